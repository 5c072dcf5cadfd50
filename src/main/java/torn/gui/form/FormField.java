package torn.gui.form;

import javax.swing.event.ChangeListener;

/**
 * One field of a {@link Form}.
 */
public
interface FormField
{
    public
    Object getContents();

    public
    void setContents( Object value );

    /**
     * Resets the field to its empty value.
     */
    public
    void clear();

    /**
     * Tells whether the contents can be read as a proper value of the field.
     */
    public
    boolean areContentsValid();

    /**
     * Returns a validator the form runs for this field, or null.
     */
    public
    FieldValidator createGenericValidator();

    public
    void setFieldSetMethod( FieldSetMethod method );

    public
    void setFieldGetMethod( FieldGetMethod method );

    public
    void setDescription( String description );

    /**
     * The name of the field shown to the user, for example in validation messages.
     */
    public
    String getDescription();

    public
    void focusField();

    public
    void setToolTipText( String text );

    public
    void setEnabled( boolean enabled );

    public
    boolean isEnabled();

    public
    void setEditable( boolean editable );

    public
    boolean isEditable();

    public
    void addChangeListener( ChangeListener listener );

    public
    void removeChangeListener( ChangeListener listener );
}
