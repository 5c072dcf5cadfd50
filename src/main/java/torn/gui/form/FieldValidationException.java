package torn.gui.form;

/**
 * Thrown when a form field holds wrong contents; the message is meant for the user.
 */
public
class FieldValidationException extends Exception
{
    public
    FieldValidationException( String message )
        { super( message ); }
}
