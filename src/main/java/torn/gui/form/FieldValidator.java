package torn.gui.form;

/**
 * Checks the contents of a form field.
 */
public
interface FieldValidator
{
    /**
     * @exception FieldValidationException with a message for the user, if the contents are wrong.
     */
    public
    void validate( FormField field ) throws FieldValidationException;
}
