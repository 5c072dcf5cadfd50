package torn.gui.form;

import javax.swing.JComponent;

/**
 * A field made by the caller, added to a {@link StandardForm} with addExternalField. It reports
 * changes of its contents through fireStateChanged.
 */
public
abstract class ExternalFormField extends AbstractFormField
{
    /**
     * Returns the component the form lays out for this field.
     */
    public
    abstract JComponent getPane();
}
