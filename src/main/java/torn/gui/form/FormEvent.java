package torn.gui.form;

import java.util.EventObject;

import torn.util.ListenerList;

/**
 * Event sent by a form to its {@link FormListener}s.
 */
public
class FormEvent extends EventObject
{
    public static final int FIELD_ADDED = 3;
    public static final int DATA_CHANGED = 4;

    /**
     * Sends a FormEvent to a FormListener.
     */
    public static final ListenerList.Dispatcher dispatcher = new ListenerList.Dispatcher()
    {
        public
        void dispatch( Object listener, Object event )
            { (( FormListener ) listener ).formChanged(( FormEvent ) event ); }
    };

    private final int id;
    private final boolean adjusting;
    private final Object fieldId;


    public
    FormEvent( Object source, int id, boolean adjusting )
        { this( source, id, adjusting, null ); }

    public
    FormEvent( Object source, int id, boolean adjusting, Object fieldId )
    {
        super( source );
        this.id = id;
        this.adjusting = adjusting;
        this.fieldId = fieldId;
    }


    /**
     * Returns FIELD_ADDED or DATA_CHANGED.
     */
    public
    int getID()
        { return id; }

    /**
     * True while the user is still editing, false for changes made through the form.
     */
    public
    boolean isAdjusting()
        { return adjusting; }

    /**
     * The field concerned, or null when the whole form changed.
     */
    public
    Object getFieldId()
        { return fieldId; }
}
