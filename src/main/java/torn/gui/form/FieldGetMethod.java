package torn.gui.form;

/**
 * Converts the value held by a field into the value the form returns for it.
 * @see FormField#setFieldGetMethod
 */
public
interface FieldGetMethod
{
    public
    Object convert( Object fieldValue );
}
