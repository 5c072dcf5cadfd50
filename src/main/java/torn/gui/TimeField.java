package torn.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A Swing component for typing hours, minutes, and seconds with a mask
 * (like <strong>HH:MM:SS</strong>).  If you want to use keyboard and
 * letters only, you can create a time field without spinner buttons.
 *
 * <p>You can create a time field for example like this:
 * <pre>
 * TimeField f = new TimeField();
 * f.setValue(new SimpleDateFormat("HH:mm:ss").parse("20:01:02"));
 * </pre>
 *
 * <p>A TimeField with spinner buttons typically looks like information
 * box (example uses Metal look):
 * <pre>
 *  +----------+---+
 *  |  11:02:00|^ v|
 *  +----------+---+
 * </pre>
 *
 * <p>You can set value to the field by typing digits or using arrow
 * buttons.  Caret is positioned to next hours, minutes or seconds,
 * when you type a digit.
 *
 * @see DateField
 * @see TimestampField
 */
public class TimeField
  extends JComponent
{

  /** Returns true, if the flag is set. */
  private boolean isFlagSet (int flag) {
    return (flags & flag) != 0;
  }

  /** Adds spinner buttons (up and down). */
  public static final int UP_DOWN_BUTTONS = 1;

  /** Textfield for typing time. */
  private JTextField timeField;

  /** Spinner for small up and down buttons. */
  private Spinner spinner;

  /** Document for time field. */
  private TimeDocument document;

  /** Keystroke for UP button */
  private static final KeyStroke KEY_UP =
    KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);

  /** Keystroke for DOWN button */
  private static final KeyStroke KEY_DOWN =
    KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

  /** Component flags */
  private int flags;

  /** Is time field editable? */
  private boolean editable = true;

  /** Is time field enabled? */
  private boolean enabled = true;

  // UP and DOWN buttons in spinner

  /** Increments the hours, minutes or seconds under the caret by one. */
  private Action upAction = new AbstractAction () {
    public void actionPerformed (ActionEvent e) {
      int caret = timeField.getCaretPosition();
      int field = document.getFieldAt(caret);
      if (field != -1) {
        document.incrementValue(field, 1);
        // Setting the text moves the caret, so it is put back to keep the same field selected for
        // repeated steps.
        timeField.setCaretPosition(caret);
      }
    }
  };

  /** Decrements the hours, minutes or seconds under the caret by one. */
  private Action downAction = new AbstractAction () {
    public void actionPerformed (ActionEvent e) {
      int caret = timeField.getCaretPosition();
      int field = document.getFieldAt(caret);
      if (field != -1) {
        // The value is only applied when isValid accepts it, so stepping down from 00 or up from
        // 59 does nothing instead of wrapping.
        document.incrementValue(field, -1);
        timeField.setCaretPosition(caret);
      }
    }
  };



  /**
   * Creates time field and sets time to <strong>12:00:00</strong>.
   * Spinner buttons are added.
   */
  public TimeField () {
    this(Calendar.getInstance(), UP_DOWN_BUTTONS);
  }



  /**
   * Creates time field and sets time to <strong>12:00:00</strong>
   * with given flags.
   * @param flags component flags (see {@link #UP_DOWN_BUTTONS})
   */
  public TimeField (int flags) {
    this(Calendar.getInstance(), flags);
  }



  /**
   * Creates time field using a copy of the given calendar; the displayed
   * time is set to <strong>12:00:00</strong>.
   * @param time calendar to copy
   * @param flags component flags (see {@link #UP_DOWN_BUTTONS})
   */
  public TimeField (Calendar time, int flags) {

    this.flags = flags;
    this.document = new TimeDocument(time);

    timeField = new JTextField();
    timeField.setDocument(document);
    add(timeField);

    if (isFlagSet(UP_DOWN_BUTTONS)) {
      // The spinner type is chosen from the look and feel at construction; updateUI swaps it when
      // the look and feel changes later.
      if ("Metal".equals(UIManager.getLookAndFeel().getID())) {
        spinner = new MetalSpinner(timeField, upAction, downAction);
      } else {
        spinner = new DefaultSpinner(timeField, upAction, downAction);
      }
      add(spinner);
      // The spinner is added a second time here; a Swing container removes a child from its old
      // parent before adding it, so the spinner is still held once.
      add(spinner);
    }

    // preferred size
    Dimension tFieldPref = timeField.getPreferredSize();
    // The width adds the field height so a square spinner of that height fits beside the text,
    // plus a 10 pixel margin; doLayout gives the spinner a square of the full height on the right.
    Dimension prefSize = new Dimension (tFieldPref.width + tFieldPref.height + 10, tFieldPref.height);
    setMinimumSize(prefSize);
    setPreferredSize(prefSize);

    // The bindings act while any child has focus, so the arrow keys step the field under the caret
    // even when there are no spinner buttons.
    GUIUtils.addKeyBinding(this, upAction, KEY_UP,
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    GUIUtils.addKeyBinding(this, downAction, KEY_DOWN,
      JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }


  /** Sets date and time fields to zero. */
  private static Calendar setNull (Calendar time) {
    time.set(Calendar.YEAR, 0);
    time.set(Calendar.MONTH, 0);
    time.set(Calendar.DAY_OF_MONTH, 0);
    time.set(Calendar.HOUR_OF_DAY, 0);
    time.set(Calendar.MINUTE, 0);
    time.set(Calendar.SECOND, 0);
    return time;
  }

  /** Sets the date part of the calendar to January 1st, 1970. */
  private static Calendar normalize (Calendar calendar) {
    // Only the time of day carries meaning in a value set through setDate.
    calendar.set(Calendar.YEAR, 1970);
    calendar.set(Calendar.MONTH, Calendar.JANUARY);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    return calendar;
  }

  /**
   * This will be called automatically by GUI.
   * Sets component size.
   */
  public void doLayout () {
    Dimension total = getSize();
    // The spinner only gets space while the field is editable; when read-only the text field takes
    // the full width.
    if (isFlagSet(UP_DOWN_BUTTONS) && editable) {
      // with buttons
      int h = total.height;
      timeField.setBounds(0, 0, total.width - h, total.height);
      spinner.setBounds(total.width - h, 0, h, total.height);
    } else {
      // without spinner
      timeField.setBounds(0, 0, total.width, total.height);
    }
  }

  /** Is time field editable? */
  public boolean isEditable () {
    return editable;
  }

  /** Is time field enabled? */
  public boolean isEnabled () {
    return enabled;
  }

  /** Time field can be editable or not editable. */
  public void setEditable (boolean edit) {
    // The text field, the flag and the spinner are only touched on a real change, so repeated
    // calls with the same value do nothing.
    if (edit != editable) {
      timeField.setEditable(edit);
      editable = edit;
      if (isFlagSet(UP_DOWN_BUTTONS)) {
        spinner.setEnabled(edit);
      }
    }
  }

  /** Time field can be enabled or disabled. */
  public void setEnabled (boolean enable) {
    // The spinner follows the enabled state only when UP_DOWN_BUTTONS was set, because otherwise
    // it is never created.
    if (enable != enabled) {
      timeField.setEnabled(enable);
      enabled = enable;
      if (isFlagSet(UP_DOWN_BUTTONS)) {
        spinner.setEnabled(enable);
      }
    }
  }

  /** Returns the date displayed in the component. */
  public Date getValue () {
    return document.getDate();
  }

  /**
   * Copies the time values to the given calendar.
   * Only fields <strong>Calendar.HOUR_OF_DAY</strong>,
   * <strong>Calendar.MINUTE</strong> and <strong>Calendar.SECOND</strong>
   * are set.
   */
  public void getValue (Calendar date) {
    document.getDate(date);
  }

  /** Sets displayed time. */
  public void setValue (Date time) {
    document.setDate(time);
  }

  /** Returns the text component used for the time editor. */
  public JTextField getTextComponent () {
    return timeField;
  }

  /**
   * Add a change listener listening state changes.
   * State changes occur, when hours, minutes or seconds change.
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


  /** Updates component UI. */
  public void updateUI () {
    if (isFlagSet(UP_DOWN_BUTTONS)) {
      // with buttons
      boolean useMetal = "Metal".equals(UIManager.getLookAndFeel().getID());
      // A new spinner is only built when the look and feel moved to or away from Metal; otherwise
      // the current one stays.
      if (useMetal != spinner instanceof MetalSpinner) {
        remove(spinner);
        if (useMetal) {
          spinner = new MetalSpinner(timeField, upAction, downAction);
        } else {
          spinner = new DefaultSpinner(timeField, upAction, downAction);
        }
        add(spinner);
        revalidate();;
      }
    }
  }


  /** Caret is moved to next seconds, minutes or hours, when user press next digits. */
  final class TimeDocument
    extends PlainDocument
  {
    // text is "HH:MM:SS"; the fields start at offsets 0, 3 and 6
    private static final int HOURS = 0;
    private static final int MINUTES = 1;
    private static final int SECONDS = 2;

    /** Calendar holding the displayed time. */
    Calendar time;

    /** Buffer for formatting time. */
    StringBuffer buf = new StringBuffer();

    /**
     * Creates document and sets given time.
     * @param time sets calendar info, only 24h informatin is used.
     */
    public TimeDocument (Calendar time) {
      // The document works on a clone, so later changes here never reach the caller's calendar.
      this.time = (Calendar) time.clone();
      setDate(null);
    }


    /** Sets hours, minutes or seconds to text field. */
    public void set (int index, int time) {
      // Each field is two digits at offset 3 * index, for example minutes at 3 and 4 in
      // "HH:MM:SS"; values must be 0 to 99 to stay two digits.
      assert index >= 0 && index <= 2;
      try {
        buf.setLength(0);
        buf.append((char) ('0' + time / 10));
        buf.append((char) ('0' + time % 10));
        // super.remove is called because this class's remove ignores every call, which keeps user
        // deletions from changing the mask.
        super.remove(3 * index, 2);
        super.insertString(3 * index, buf.toString(), null);
        if (index == 0) {
          this.time.set(Calendar.HOUR_OF_DAY, time);
        } else if (index == 1) {
          this.time.set(Calendar.MINUTE, time);
        } else if (index == 2) {
          this.time.set(Calendar.SECOND, time);
        }
        fireStateChanged();
      } catch (BadLocationException ex) {
        // can't happen
        throw new InternalError();
      }
    }


    public int get (int index) {
      assert index >= 0 && index <= 2;
      try {
        return Integer.parseInt(getText(3 * index, 2));
      } catch (BadLocationException ex) {
        throw new InternalError();  // can't happen
      }
    }


    public boolean isValid (int index, int value) {
      switch (index) {
      case HOURS:
        // Hours allow 24, so a step up from 23 shows 24:00:00 and not 00.
        return value >= 0 && value <= 24;
      case MINUTES:
      case SECONDS:
        return value >= 0 && value <= 59;
      default:
        throw new IllegalArgumentException();
      }
    }


    /** Caret is moved to next hours, minutes or seconds value. */
    public void insertString (int offset, String str, AttributeSet attr)
      throws BadLocationException
    {
      // Longer strings, such as a paste, are cut down to their last character by calling this
      // method again without the first one; an empty string ends in the single character branch
      // with no effect.
      if (str.length() == 1) {
        // test, if one character was moved to next value
        if (offset == 2) {
          offset = 3;
        } else if (offset == 5) {
          offset = 6;
        } else if (offset == 8) {
          offset = 7;
        }
        char c = str.charAt(0);
        if (c < '0' || c > '9') {
          return;
        }
        // insertChar reports a change through set, which notifies the listeners
        insertChar(offset, c);
      } else {
        // (re)call insertString for one character
        // (it will update caret position)
        insertString(offset, str.substring(1), attr);
      }
    }


    /**
     * Inserts one digit to given position.
     * Returns true, if the value has changed.
     */
    public boolean insertChar (int offset, char digit)
      throws BadLocationException
    {
      int index = getFieldAt(offset), newValue = digit - '0';
      if (index == -1) {
        return false;
      }

      // digit at the first position of a field is the tens digit
      boolean isTens = offset == 0 || offset == 3 || offset == 6;

      int prev = get(index);

      // 4 + 1 => 41
      if (isTens) {
        newValue = newValue * 10 + prev % 10;
      } else {
        newValue = prev - prev % 10 + newValue;
      }

      // validate
      if (index == HOURS) {
        if (newValue > 24) {
          if (!isTens) {
            return false;
          }
          // A tens digit that makes hours above 24 is clamped, so typing 3 over 15 gives 24; a
          // ones digit that would do this is ignored.
          newValue = 24;  // too large hours are clamped to 24
        }
      } else if (index == MINUTES) {
        if (newValue > 59) {
          return false;
        }
      } else if (index == SECONDS) {
        if (newValue > 59) {
          return false;
        }
      }

      // update value and move caret
      set(index, newValue);
      // After a ones digit the caret skips the colon, for example from 1 to 3; in the seconds
      // field it moves only one step so it stays in the text.
      if (isTens || index == SECONDS) {
        // tens or last field: move one step forward
        timeField.setCaretPosition(offset + 1);
      } else {
        // move to next hours, minutes or seconds
        timeField.setCaretPosition(offset + 2);
      }

      // set calendar not validated and return
      switch (index) {
      case HOURS:
        time.set(Calendar.HOUR_OF_DAY, newValue);
        break;
      case MINUTES:
        time.set(Calendar.MINUTE, newValue);
        break;
      case SECONDS:
        time.set(Calendar.SECOND, newValue);
        break;
      }
      return true;
    }


    /** Text field document can't be changed. */
    public void remove (int offs, int len) {
    }


    /** Sets new date for document. */
    public void setDate (Date date) {
      try {
        if (date != null) {
          time.setTime(date);
          // Only the time of day is copied from the date; its year, month and day are replaced by
          // normalize.
          time = normalize(time);
        } else {
          // no date given: 12:00:00
          time.set(Calendar.HOUR_OF_DAY, (time.getMaximum(Calendar.HOUR_OF_DAY) + 1) / 2);
          time.set(Calendar.MINUTE, 0);
          time.set(Calendar.SECOND, 0);
        }
        super.remove(0, getLength());
        super.insertString(0, formatTime(time), null);
      } catch (BadLocationException ex) {
        throw new InternalError();  // can't happen
      }
    }

    /**
     * Each value is written as two digits, so the text always has eight characters with colons at
     * 2 and 5.
     */
    private String formatTime (Calendar time) {
      int hours = time.get(Calendar.HOUR_OF_DAY);
      int mins = time.get(Calendar.MINUTE);
      int secs = time.get(Calendar.SECOND);
      buf.setLength(0);
      buf.append((char) ('0' + hours / 10));
      buf.append((char) ('0' + hours % 10));
      buf.append(':');
      buf.append((char) ('0' + mins / 10));
      buf.append((char) ('0' + mins % 10));
      buf.append(':');
      buf.append((char) ('0' + secs / 10));
      buf.append((char) ('0' + secs % 10));
      return buf.toString();
    }

    /** Returns HOURS, MINUTES, SECONDS or -1 where the caret is at. */
    public int getFieldAt (int offset) {
      // Offsets 2 and 5 are the colons but count as the field before them, so the arrow keys still
      // act with the caret just after a field.
      switch (offset) {
      case 0:
      case 1:
      case 2:
        return HOURS;
      case 3:
      case 4:
      case 5:
        return MINUTES;
      case 6:
      case 7:
      case 8:
        return SECONDS;
      default:
        return -1;
      }
    }

    /** Adds the given amount to a field, if the result is valid. */
    public void incrementValue (int index, int value) {
      int newVal = get(index) + value;
      if (isValid(index, newVal)) {
        set(index, newVal);
      }
    }


    public Date getDate () {
      return time.getTime();
    }


    /** Sets hours, minutes and seconds field to the given calendar. */
    public void getDate (Calendar time) {
      // Only the time fields are copied, so the date part of the given calendar stays as it was.
      time.set(Calendar.HOUR_OF_DAY, this.time.get(Calendar.HOUR_OF_DAY));
      time.set(Calendar.MINUTE, this.time.get(Calendar.MINUTE));
      time.set(Calendar.SECOND, this.time.get(Calendar.SECOND));
    }
  }


} // class TimeField
