package torn.gui;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A Swing component for typing date and time with date and time masks
 * (like <strong>YYYY-MM-DD</strong>) and spinner buttons.
 *
 * You can create a timestamp field for example like this:
 * <pre>
 * TimestampField myField = new TimestampField();
 * myField.setValue(new GregorianCalendar(2005, 8, 26).getTime());
 * </pre>
 *
 * Timestamp field typically looks like information box (example uses
 * Metal look):
 * <pre>
 *  +----------------+---+---------+---+
 *  |   2005-09-26 < | ^ | 7:48:12 | ^ |
 *  +----------------+---+---------+---+
 * </pre>
 *
 * @see DateField
 * @see TimeField
 */
public class TimestampField
  extends JComponent
{

  /** Adds spinner buttons both to date and to time fields. */
  public static final int UP_DOWN_BUTTONS = 1;

  /** Date field (YYYY-MM-DD). */
  private final DateField dateField;

  /** Hours, minutes and seconds (HH:MM:SS). */
  private final TimeField timeField;

  /** Temporary constant to store intermediate calendar, to decrease garbage created. */
  private final Calendar calendar;

  /**
   * We will repack some events, so that it seems, that timestamp field contains
   * only one component.
   */
  private ChangeListener changeDelegate = new ChangeListener () {
    // Changes from both inner fields are sent again with this component as source, so listeners
    // see one component.
    public void stateChanged (ChangeEvent e) {
      TimestampField.this.fireStateChanged();
    }
  };

  /** Is the timestamp field editable? */
  private boolean editable = true;

  /** Component cannot send events when setValue is called. */
  private boolean eventsLocked = false;


  /**
   * Creates timestamp field and sets time to current time,
   * localized short format.
   */
  public TimestampField () {
    this(DateFormat.getDateInstance(DateFormat.SHORT), Calendar.getInstance(), UP_DOWN_BUTTONS);
  }


  /**
   * Creates timestamp field with given time and date format.
   * Spinner buttons are added.
   * @param time calendar copied for the date and time components
   */
  public TimestampField (DateFormat format, Calendar time) {
    this(format, time, UP_DOWN_BUTTONS);
  }


  /**
   * Creates timestamp field with given time and date format.
   * @param time calendar copied for the date and time components
   * @param flags flags for the time component (see {@link #UP_DOWN_BUTTONS})
   */
  public TimestampField (DateFormat format, Calendar time, int flags) {
    // Separate clones keep the date part, the time part and the shared result calendar from
    // changing each other or the caller's calendar.
    this.calendar = (Calendar) time.clone();
    dateField = new DateField(format, (Calendar) time.clone());
    timeField = new TimeField((Calendar) time.clone(), flags);
    dateField.addChangeListener(changeDelegate);
    timeField.addChangeListener(changeDelegate);
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(dateField);
    add(Box.createHorizontalStrut(2));
    add(timeField);
  }


  /** Sets date and time. */
  public void setValue (Date timestamp) {
    // Both inner fields send their own changes while the value is set; the lock holds them back so
    // listeners get one event after both parts are updated.
    eventsLocked = true;
    dateField.setValue(timestamp);
    timeField.setValue(timestamp);
    eventsLocked = false;
    fireStateChanged();
  }


  /** Returns date and time or null, if date is not set. */
  public Date getValue () {
    // With no date there is no timestamp, even when a time is shown.
    if (dateField.getValue() == null) {
      return null;
    }
    // The date part is written first, then the time fields go into the same calendar, so the
    // result joins the two; the calendar is reused on each call.
    dateField.getValue(calendar);
    timeField.getValue(calendar);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }


  /** Returns whether the date field input is valid. */
  public boolean isInputValid () {
    // Only the date part is checked, since the time mask can't hold text that is not valid.
    return dateField.isInputValid();
  }


  /** Is the timestamp field editable? */
  public boolean isEditable () {
    return editable;
  }


  /** Timestamp field can be editable or not editable. */
  public void setEditable (boolean isEditable) {
    if (editable != isEditable) {
      editable = isEditable;
      timeField.setEditable(isEditable);
      dateField.setEditable(isEditable);
    }
  }


  /**
   * Add a change listener listening state changes.
   * State changes occur, when date, hours, minutes or seconds changes.
   */
  public void addChangeListener (ChangeListener l) {
    listenerList.add(ChangeListener.class, l);
  }

  /** Remove change listener. */
  public void removeChangeListener (ChangeListener l) {
    listenerList.remove(ChangeListener.class, l);
  }

  /** Notify all listeners that have registered interest for notification on this event type. */
  protected void fireStateChanged () {
    // Events are dropped while setValue updates the inner fields; setValue sends one afterward.
    if (eventsLocked) {
      return;
    }
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    ChangeEvent changeEvent = null;
    // process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length-2; i >= 0; i-=2) {
      if (listeners[i] == ChangeListener.class)
      {
        // Lazily create the event:
        if (changeEvent == null)
          changeEvent = new ChangeEvent(this);
        ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
      }
    }
  }


} // class TimestampField
