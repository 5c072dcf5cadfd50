package torn.gui.form;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import torn.plug.DataSource;
import torn.plug.DataTarget;

/**
 * A set of fields, each with an id, shown in one pane. Methods taking a field id throw
 * IllegalArgumentException for an id the form has no field for.
 * @see StandardForm
 * @see CompoundForm
 */
public
abstract class Form
{
    /**
     * Returns the component showing the form.
     */
    public
    abstract JComponent getPane();

    /**
     * Returns the ids of the fields, in the order they were added.
     */
    public
    abstract Collection getFields();

    /**
     * Returns the field with the given id, or null.
     */
    public
    abstract FormField getFormField( Object id );


    public
    abstract void addFormListener( FormListener listener );

    public
    abstract void removeFormListener( FormListener listener );

    public
    abstract void addFieldValidator( Object id, FieldValidator validator );

    public
    abstract void removeFieldValidator( Object id, FieldValidator validator );

    /**
     * Runs the validators; the first one failing focuses its field and its exception is thrown.
     */
    public
    abstract void validateContents() throws FieldValidationException;


    public
    abstract void setFieldSetMethod( Object id, FieldSetMethod method );

    public
    abstract void setFieldGetMethod( Object id, FieldGetMethod method );

    public
    abstract void setFieldDescription( Object id, String description );

    public
    abstract String getFieldDescription( Object id );

    public
    abstract Object getField( Object id );

    public
    abstract void setField( Object id, Object value );

    public
    abstract void setFieldAsUser( Object id, Object value );

    public
    abstract void clearField( Object id );

    public
    abstract void focusField( Object id );

    public
    abstract void setFieldToolTipText( Object id, String text );

    public
    abstract void setFieldEnabled( Object id, boolean enable );

    public
    abstract void setFieldEditable( Object id, boolean set );

    public
    abstract boolean isFieldEnabled( Object id );

    public
    abstract boolean isFieldEditable( Object id );

    public
    abstract void addChangeListener( Object id, ChangeListener listener );

    public
    abstract void removeChangeListener( Object id, ChangeListener listener );


    public
    abstract void setEnabled( boolean set );

    public
    abstract void setEditable( boolean set );

    public
    abstract void clear();

    public
    abstract void importData( DataSource source );

    public
    abstract void exportData( DataTarget target );

    /**
     * Remembers the current contents, to be restored by resetToAcceptedContents.
     */
    public
    abstract void acceptContents();

    public
    abstract void resetToAcceptedContents();

    public
    abstract void acceptFieldContents( Object id );

    public
    abstract Object getFieldAcceptedContents( Object id );

    public
    abstract void setDefaultField( Object id );

    public
    abstract Object getDefaultField();

    public
    abstract void focusDefaultField();
}
