/*
 * Implements a form's shared behaviour on top of its fields. Every per-field call resolves the id
 * through getFormFieldImpl, which rejects unknown ids with IllegalArgumentException. setField,
 * clearField, clear, importData and resetToAcceptedContents set dataChangeEventsLocked while
 * fields change, so any fireDataChanged call made meanwhile is dropped, and then fire one
 * DATA_CHANGED event themselves. Validators run in registration order, and accepted values form a
 * snapshot that resetToAcceptedContents restores. The listener list, the validator list and the
 * snapshot map are each created on first use.
 */
package torn.gui.form;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

import torn.plug.DataSource;
import torn.plug.DataTarget;
import torn.util.ListenerList;

public
abstract class AbstractForm extends Form
{
    private ListenerList listeners = null;
    /**
     * While true, both fireDataChanged overloads do nothing; FIELD_ADDED events from
     * fireFieldAdded are not affected by it.
     */
    private boolean dataChangeEventsLocked = false;
    private ArrayList validatorsList = null;
    /**
     * Snapshot of field contents by field id, written by acceptContents and acceptFieldContents;
     * null until one of them runs.
     */
    private HashMap acceptedValues = null;
    private Object defaultField = null;


    protected
    abstract Collection getFormFields();


    protected
    void fireDataChanged( boolean adjusting )
    {
        if ( !dataChangeEventsLocked && listeners != null )
            listeners.dispatchEvent(

                FormEvent.dispatcher,
                new FormEvent( this,
                               FormEvent.DATA_CHANGED,
                               adjusting ));
    }

    protected
    void fireDataChanged( boolean adjusting, Object fieldId )
    {
        if ( !dataChangeEventsLocked && listeners != null )
            listeners.dispatchEvent(

                FormEvent.dispatcher,
                new FormEvent( this,
                               FormEvent.DATA_CHANGED,
                               adjusting,
                               fieldId ));
    }


    protected
    void fireFieldAdded( Object fieldId )
    {
        if ( listeners != null )
            listeners.dispatchEvent(

                FormEvent.dispatcher,
                new FormEvent( this,
                               FormEvent.FIELD_ADDED,
                               false, fieldId ));
    }

    public
    void addFormListener( FormListener toAdd )
    {
        // Created on the first registration, so a form without listeners never builds event
        // objects.
        if ( listeners == null )
            listeners = new ListenerList( true );

        listeners.add( toAdd );
    }

    public
    void removeFormListener( FormListener toRemove )
    {
        if ( listeners != null )
            listeners.remove( toRemove );
    }


    public
    void addFieldValidator( Object fieldId, FieldValidator validator )
    {
        if ( validatorsList == null )
            validatorsList = new ArrayList( 11 );

        // The field is resolved at registration, so an unknown id fails here, and the entry holds
        // the field object itself. Adding the same validator twice creates two entries that both
        // run.
        FormField field = getFormFieldImpl( fieldId );
        validatorsList.add(
            new ValidationEntry( fieldId, field, validator ));
    }


    public
    void removeFieldValidator( Object fieldId, FieldValidator validator )
    {
        // Every entry with an equal validator added for this field is removed; the same validator
        // added for other fields stays.
        if ( validatorsList != null ) for ( Iterator i = validatorsList.iterator();
                                                      i.hasNext(); )
        {
            ValidationEntry entry = ( ValidationEntry ) i.next();
            if ( entry.validator.equals( validator ) && fieldId.equals( entry.fieldId ))
                i.remove();
        }
    }


    public
    void validateContents() throws FieldValidationException
    {
        // Entries run in the order they were added. The first validator that throws stops the
        // loop: its field gets the focus, and the same exception propagates, so later validators
        // do not run.
        if ( validatorsList != null ) for ( Iterator i = validatorsList.iterator();
                                                      i.hasNext(); )
        {
            ValidationEntry entry = ( ValidationEntry ) i.next();
            FormField field = entry.field;
            FieldValidator validator = entry.validator;
            try
                { validator.validate( field ); }
            catch ( FieldValidationException e )
                { focusField( entry.fieldId ); throw e; }
        }
    }


    private
    FormField getFormFieldImpl( Object id )
    {
        // A null result means the id names no field here; it is turned into an exception so
        // callers never receive null.
        FormField field = getFormField( id );
        if ( field == null )
            throw new IllegalArgumentException( "No field exists in this form with id " + id );
        return field;
    }



    // -- Field Manipulation  / Querying ------------------------------



    public
    void setFieldSetMethod( Object id, FieldSetMethod method )
        { getFormFieldImpl( id ).setFieldSetMethod( method ); }

    public
    void setFieldGetMethod( Object id, FieldGetMethod method )
        { getFormFieldImpl( id ).setFieldGetMethod( method ); }

    public
    void setFieldDescription( Object id, String descr)
        { getFormFieldImpl( id ).setDescription( descr ); }

    public
    String getFieldDescription( Object id )
        { return getFormFieldImpl( id ).getDescription(); }


    /**
     *  Returns the current contents of a field.
     */
    public
    Object getField( Object id )
        { return getFormFieldImpl( id ).getContents(); }

    public
    void setField( Object id, Object value )
    {
        // The previous lock state is restored rather than cleared, and the finally block restores
        // it even if setContents throws. The event that follows names this field and goes out only
        // when no outer operation still holds the lock.
        boolean locked = dataChangeEventsLocked;
        dataChangeEventsLocked = true;
        try
            { getFormFieldImpl( id ).setContents( value ); }
        finally
            { dataChangeEventsLocked = locked; }
        fireDataChanged( false, id );
    }


    /**
     * Unlike setField, this does not lock data change events, so any fireDataChanged calls made
     * while the field changes reach listeners.
     */
    public
    void setFieldAsUser( Object id, Object value )
        { getFormFieldImpl( id ).setContents( value ); }


    /**
     *  Reset a field to its cleared value.
     */
    public
    void clearField( Object id )
    {
        boolean locked = dataChangeEventsLocked;
        dataChangeEventsLocked = true;
        try
            { getFormFieldImpl( id ).clear(); }
        finally
            { dataChangeEventsLocked = locked; }
        fireDataChanged( false, id );
    }


    public
    void focusField( Object id )
        { getFormFieldImpl( id ).focusField(); }


    public
    void setFieldToolTipText( Object id, String toolTipText )
        { getFormFieldImpl( id ).setToolTipText( toolTipText ); }


    public
    void setFieldEnabled( Object id, boolean enable )
        { getFormFieldImpl( id ).setEnabled( enable ); }

    /**
     *  Field editability.
     */
    public
    void setFieldEditable( Object id, boolean set )
        { getFormFieldImpl( id ).setEditable( set ); }


    public
    boolean isFieldEnabled( Object id )
        { return getFormFieldImpl( id ).isEnabled(); }

    public
    boolean isFieldEditable( Object id )
        { return getFormFieldImpl( id ).isEditable(); }



    public
    void addChangeListener( Object id, ChangeListener listener )
        { getFormFieldImpl( id ).addChangeListener( listener ); }

    public
    void removeChangeListener( Object id, ChangeListener listener )
        { getFormFieldImpl( id ).removeChangeListener( listener ); }


    // -- Form manipulation -------------------------------------------


    public
    void setEnabled( boolean set )
    {
        // Applies to every field that getFormFields returns, with no events fired.
        for ( Iterator i = getFormFields().iterator(); i.hasNext(); )
            (( FormField ) i.next()).setEnabled( set );
    }

    public
    void setEditable( boolean set )
    {
        for ( Iterator i = getFormFields().iterator(); i.hasNext(); )
            (( FormField ) i.next()).setEditable( set );
    }


    /**
     *  Clears all the fields, then fires a single data change event.
     */
    public
    void clear()
    {
        // Fields are cleared under the lock so listeners see one event for the whole form rather
        // than one per field.
        boolean locked = dataChangeEventsLocked;
        dataChangeEventsLocked = true;
        try
        {
            for ( Iterator i = getFormFields().iterator(); i.hasNext(); )
            {
                (( FormField ) i.next()).clear();
            }
        }
        finally
            { dataChangeEventsLocked = locked; }
        fireDataChanged( false );
    }


    public
    void importData( DataSource source )
    {
        boolean locked = dataChangeEventsLocked;
        dataChangeEventsLocked = true;
        try
        {
            // Only ids known to both the source and this form are copied. Ids this form lacks are
            // skipped silently instead of throwing as setField would.
            for ( Object id : source.getFields() )
            {
                FormField field = getFormField( id );
                if ( field != null )
                    field.setContents( source.getField( id ));
            }
        }
        finally
            { dataChangeEventsLocked = locked; }
        // A single event without a field id covers the whole import.
        fireDataChanged( false );
    }

    public
    void exportData( DataTarget target )
    {
        // Driven by the target's list of ids: ids with no matching field are left untouched in the
        // target, and no event is fired.
        for ( Object id : target.getFields() )
        {
            FormField field = getFormField( id );
            if ( field != null )
                target.setField( id, field.getContents() );
        }
    }


    // -- Extended Functionality --------------------------------------


    public
    void acceptContents()
    {
        // The map is created once, with capacity derived from getFields().size(), and reused
        // afterwards, so entries for ids no longer in getFields() remain in it.
        if ( acceptedValues == null )
            acceptedValues = new HashMap( 2 * getFields().size() + 3 );

        for ( Iterator i = getFields().iterator(); i.hasNext(); )
        {
            Object fieldId = i.next();
            acceptedValues.put( fieldId,
                   getFormField( fieldId ).getContents() );
        }
    }


    public
    void resetToAcceptedContents()
    {
        // With no snapshot there is nothing to restore, and no event is fired.
        if ( acceptedValues == null )
            return;

        boolean locked = dataChangeEventsLocked;
        dataChangeEventsLocked = true;
        // Each field in getFields() is set to its accepted value; a field that was never accepted
        // gets null from the map.
        for ( Iterator i = getFields().iterator(); i.hasNext(); )
        {
            Object fieldId = i.next();
            getFormFieldImpl( fieldId ).setContents(
                   acceptedValues.get( fieldId ));
        }
        dataChangeEventsLocked = locked;
        fireDataChanged( false );
    }


    public
    void acceptFieldContents( Object id )
    {
        if ( acceptedValues == null )
            acceptedValues = new HashMap( 2 * getFields().size() + 3 );

        // Records only this field; an unknown id throws before the map is touched.
        acceptedValues.put( id, getFormFieldImpl( id ).getContents() );
    }


    public
    Object getFieldAcceptedContents( Object id )
        { return ( acceptedValues == null ) ? null : acceptedValues.get( id ); }


    /**
     *  Specify a default field, the one focused by focusDefaultField().
     */
    public
    void  setDefaultField( Object id )
        { defaultField = id; }

    public
    Object getDefaultField()
        { return defaultField; }

    public
    void focusDefaultField()
    {
        // Does nothing when no default is set; an id that no longer names a field throws
        // IllegalArgumentException from focusField.
        if ( defaultField != null )
            focusField( defaultField );
    }


    // -- Embedded Classes --------------------------------------------

    private static
    final class ValidationEntry
    {
        /**
         * The id is kept alongside the field so removeFieldValidator can match entries and
         * validateContents can focus the failing field.
         */
        final Object fieldId;
        final FormField field;
        final FieldValidator validator;

        public
        ValidationEntry( Object fieldId, FormField field, FieldValidator validator )
            { this.fieldId = fieldId; this.field = field; this.validator = validator; }
    }
}
