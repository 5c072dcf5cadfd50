package torn.gui.form;

import javax.swing.text.JTextComponent;

/**
 * Sets up the text controls a {@link StandardForm} creates.
 * @see StandardForm#TEXT_FIELD_CONTROL_STYLE
 */
public
interface ControlStyle
{
    /**
     * @param flags the flags the field was added with.
     */
    public
    void setupComponent( JTextComponent component, int flags );
}
