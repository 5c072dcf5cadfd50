package torn.gui.form;

import java.awt.event.FocusListener;

/**
 * Added as focus listener to the controls of the fields of a {@link StandardForm}.
 * @see StandardForm#FOCUS_HANDLER
 */
public
interface FocusHandler extends FocusListener
{
}
