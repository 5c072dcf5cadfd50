package torn.gui.form;

/**
 * Converts a value set in the form into the value the field holds.
 * @see FormField#setFieldSetMethod
 */
public
interface FieldSetMethod
{
    public
    Object convert( Object value );
}
