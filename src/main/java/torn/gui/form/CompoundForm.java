/*
 * Joins subforms into one form by keeping them in registration order and forwarding every call. A
 * call about one field goes to the first subform whose getFormField finds the id; a call about the
 * whole form goes to each subform in turn. Listeners added here are remembered, so a subform
 * registered later gets them too.
 */
package torn.gui.form;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

import torn.plug.DataSource;
import torn.plug.DataTarget;
import torn.util.CollectionUtils;

/**
 * A form made of subforms: it has the fields of all of them, and each call about a field goes to
 * the subform holding it. Form listeners are added to every subform, so events come from the
 * subforms.
 */
public
abstract class CompoundForm extends Form
{
    /**
     * Registration order decides which subform answers for an id and the order of validation,
     * import and export.
     */
    private final ArrayList subforms = new ArrayList( 5 );
    /**
     * Kept only so that subforms registered after a listener was added still receive it.
     */
    private final ArrayList listeners = new ArrayList( 3 );
    /**
     * Starts empty so the first union in registerSubform has a collection to join.
     */
    private Collection fields = Collections.EMPTY_LIST;
    /**
     * Null means focusDefaultField does nothing.
     */
    private Object defaultField = null;


    /**
     * Adds the fields of the form to this one; subclasses place its pane.
     */
    protected
    void registerSubform( Form form )
    {
        subforms.add( form );
        // The field collection is replaced by a new union on each registration rather than added
        // to.
        fields = CollectionUtils.union( fields, form.getFields() );
        // Listeners added before this subform get attached to it now.
        for ( Iterator i = listeners.iterator(); i.hasNext(); )
            form.addFormListener(( FormListener ) i.next() );
    }

    /**
     * A live view of the ids of all subforms' fields.
     */
    public
    Collection getFields()
        { return Collections.unmodifiableCollection( fields ); }

    public
    FormField getFormField( Object id )
    {
        // The first subform holding the id wins; unlike formOf this returns null instead of
        // throwing for an unknown id.
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
        {
            FormField field = (( Form ) i.next()).getFormField( id );
            if ( field != null )
                return field;
        }
        return null;
    }

    /**
     * Finds the subform that owns a field; every per-field method below goes through it, so an
     * unknown id throws IllegalArgumentException before any subform is touched.
     */
    private
    Form formOf( Object id )
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
        {
            Form form = ( Form ) i.next();
            if ( form.getFormField( id ) != null )
                return form;
        }
        throw new IllegalArgumentException( "No field exists in this form with id " + id );
    }


    public
    void addFormListener( FormListener listener )
    {
        // Recorded here as well as on the subforms, so registerSubform can pass it on later.
        listeners.add( listener );
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).addFormListener( listener );
    }

    public
    void removeFormListener( FormListener listener )
    {
        listeners.remove( listener );
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).removeFormListener( listener );
    }

    public
    void addFieldValidator( Object id, FieldValidator validator )
        { formOf( id ).addFieldValidator( id, validator ); }

    public
    void removeFieldValidator( Object id, FieldValidator validator )
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).removeFieldValidator( id, validator );
    }

    /**
     * Validates the subforms in the order they were registered.
     */
    public
    void validateContents() throws FieldValidationException
    {
        // The first subform that throws stops the loop, so later subforms are not validated and
        // the exception reaches the caller unchanged.
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).validateContents();
    }


    /**
     * Each per-field method from here on looks up the owning subform and hands the call over with
     * the same id.
     */
    public
    void setFieldSetMethod( Object id, FieldSetMethod method )
        { formOf( id ).setFieldSetMethod( id, method ); }

    public
    void setFieldGetMethod( Object id, FieldGetMethod method )
        { formOf( id ).setFieldGetMethod( id, method ); }

    public
    void setFieldDescription( Object id, String description )
        { formOf( id ).setFieldDescription( id, description ); }

    public
    String getFieldDescription( Object id )
        { return formOf( id ).getFieldDescription( id ); }

    public
    Object getField( Object id )
        { return formOf( id ).getField( id ); }

    public
    void setField( Object id, Object value )
        { formOf( id ).setField( id, value ); }

    public
    void setFieldAsUser( Object id, Object value )
        { formOf( id ).setFieldAsUser( id, value ); }

    public
    void clearField( Object id )
        { formOf( id ).clearField( id ); }

    public
    void focusField( Object id )
        { formOf( id ).focusField( id ); }

    public
    void setFieldToolTipText( Object id, String text )
        { formOf( id ).setFieldToolTipText( id, text ); }

    public
    void setFieldEnabled( Object id, boolean enable )
        { formOf( id ).setFieldEnabled( id, enable ); }

    public
    void setFieldEditable( Object id, boolean set )
        { formOf( id ).setFieldEditable( id, set ); }

    public
    boolean isFieldEnabled( Object id )
        { return formOf( id ).isFieldEnabled( id ); }

    public
    boolean isFieldEditable( Object id )
        { return formOf( id ).isFieldEditable( id ); }

    public
    void addChangeListener( Object id, ChangeListener listener )
        { formOf( id ).addChangeListener( id, listener ); }

    public
    void removeChangeListener( Object id, ChangeListener listener )
        { formOf( id ).removeChangeListener( id, listener ); }

    public
    void acceptFieldContents( Object id )
        { formOf( id ).acceptFieldContents( id ); }

    public
    Object getFieldAcceptedContents( Object id )
        { return formOf( id ).getFieldAcceptedContents( id ); }


    public
    void setEnabled( boolean set )
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).setEnabled( set );
    }

    public
    void setEditable( boolean set )
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).setEditable( set );
    }

    public
    void clear()
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).clear();
    }

    public
    void importData( DataSource source )
    {
        // Every subform reads from the same source, each taking the fields it holds.
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).importData( source );
    }

    public
    void exportData( DataTarget target )
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).exportData( target );
    }

    public
    void acceptContents()
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).acceptContents();
    }

    public
    void resetToAcceptedContents()
    {
        for ( Iterator i = subforms.iterator(); i.hasNext(); )
            (( Form ) i.next()).resetToAcceptedContents();
    }


    public
    void setDefaultField( Object id )
        { defaultField = id; }

    public
    Object getDefaultField()
        { return defaultField; }

    public
    void focusDefaultField()
    {
        // An id that no subform holds makes formOf throw IllegalArgumentException here.
        if ( defaultField != null )
            focusField( defaultField );
    }
}
