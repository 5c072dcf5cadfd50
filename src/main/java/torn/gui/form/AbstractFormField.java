/*
 * Subclasses supply storage and state through getContentsImpl, setContentsImpl, isEnabled and
 * isEditable, and report their own changes by calling fireStateChanged; this base adds the
 * optional converters, a description and the change listener list, and gives no-op defaults for
 * focus, tool tip and enabling.
 */
package torn.gui.form;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Base of form fields: contents go through the field's get and set methods, if any, to
 * getContentsImpl and setContentsImpl.
 */
public
abstract class AbstractFormField implements FormField
{
    private FieldGetMethod getMethod = null;
    private FieldSetMethod setMethod = null;
    private String description = null;
    private final EventListenerList listeners = new EventListenerList();


    public
    abstract Object getContentsImpl();

    public
    abstract void setContentsImpl( Object value );

    public
    abstract boolean isEnabled();

    public
    abstract boolean isEditable();


    public
    Object getContents()
    {
        Object value = getContentsImpl();
        // With no get method the raw field value is returned as is; the converter never sees a
        // value on the way in.
        return ( getMethod == null ) ? value : getMethod.convert( value );
    }

    public
    void setContents( Object value )
        { setContentsImpl(( setMethod == null ) ? value : setMethod.convert( value )); }

    /**
     * Sets null past the set method.
     */
    public
    void clear()
        { setContentsImpl( null ); }

    public
    boolean areContentsValid()
        { return true; }

    public
    FieldValidator createGenericValidator()
        { return null; }

    public
    void setFieldSetMethod( FieldSetMethod method )
        { setMethod = method; }

    public
    void setFieldGetMethod( FieldGetMethod method )
        { getMethod = method; }

    public
    void setDescription( String description )
        { this.description = description; }

    public
    String getDescription()
        { return description; }

    public
    void focusField()
        {}

    public
    void setToolTipText( String text )
        {}

    public
    void setEnabled( boolean enabled )
        {}

    public
    void setEditable( boolean editable )
        { setEditableImpl( editable ); }

    protected
    void setEditableImpl( boolean editable )
        {}

    public
    void addChangeListener( ChangeListener listener )
        { listeners.add( ChangeListener.class, listener ); }

    public
    void removeChangeListener( ChangeListener listener )
        { listeners.remove( ChangeListener.class, listener ); }


    protected
    void fireStateChanged()
    {
        // The listener array is a snapshot, so a listener that adds or removes listeners during
        // dispatch does not change this round.
        ChangeListener[] all = ( ChangeListener[] ) listeners.getListeners( ChangeListener.class );
        // One event object is shared by all listeners, with this field as source.
        ChangeEvent event = new ChangeEvent( this );
        for ( int i = 0; i < all.length; ++i )
            all[i].stateChanged( event );
    }

    /**
     * @exception IllegalArgumentException always, naming the class of the value.
     */
    protected
    void illegalContentType( Object value )
    {
        throw new IllegalArgumentException( "Illegal content type for this field: "
                                            + value.getClass().getName() );
    }
}
