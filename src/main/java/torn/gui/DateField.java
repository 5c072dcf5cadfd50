package torn.gui;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import torn.util.ResourceManager;

/**
 * A text field for a date in the given format, with a button that opens a
 * calendar in a popup. Double-clicking a day in the calendar puts that date
 * into the field. Every change of the text is reported to change listeners.
 *
 * @see CalendarEditor
 * @see TimestampField
 */
public class DateField extends JComponent {

    private final DateFormat format;
    private final Calendar calendar;
    private final JTextField textField = new JTextField(8);
    private final JButton calendarButton;
    private final CalendarEditor calendarEditor;
    private final PopupPane popup;
    private boolean editable = true;

    public DateField(DateFormat format) {
        this(format, Calendar.getInstance());
    }

    /**
     * @param calendar calendar copied for the calendar popup and for
     *        {@link #getValue(Calendar)}; its time zone is the format's
     */
    public DateField(DateFormat format, Calendar calendar) {
        // Non-lenient, so text such as 2005-02-31 does not parse.
        this.format = (DateFormat) format.clone();
        this.format.setLenient(false);
        // The format works in the calendar's time zone, as getValue(Calendar) does.
        this.format.setTimeZone(calendar.getTimeZone());
        this.calendar = (Calendar) calendar.clone();

        textField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged();
            }
            public void removeUpdate(DocumentEvent e) {
                fireStateChanged();
            }
            public void changedUpdate(DocumentEvent e) {
            }
        });

        calendarEditor = new CalendarEditor(calendar);
        calendarEditor.setDelegate(new CalendarEditor.Delegate() {
            public void dateAccepted(Date d) {
                setValue(d);
                popup.hide();
                textField.requestFocus();
            }
        });
        popup = new PopupPane(this, calendarEditor);
        // The button shows and hides the popup, so its presses must not hide it first.
        popup.setIgnoreOwnerClicked(true);

        calendarButton = new AuxiliaryButton(textField, ResourceManager.getIcon("calendar.gif"));
        calendarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (popup.isVisible()) {
                    popup.hide();
                } else {
                    Date date = getValue();
                    calendarEditor.setDate(date != null ? date : new Date());
                    Point location = new Point(0, getHeight());
                    SwingUtilities.convertPointToScreen(location, DateField.this);
                    popup.show(location);
                }
            }
        });

        setLayout(new BorderLayout());
        add(textField, BorderLayout.CENTER);
        add(calendarButton, BorderLayout.EAST);
    }

    /** Shows the date; null empties the field. */
    public void setValue(Date date) {
        textField.setText(date == null ? "" : format.format(date));
    }

    /** @return the date typed, or null when the field is empty or does not hold a date. */
    public Date getValue() {
        String text = textField.getText().trim();
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(text, pos);
        return date != null && pos.getIndex() == text.length() ? date : null;
    }

    /**
     * Writes the year, month and day of the date typed into the given
     * calendar; nothing is written when there is no date.
     */
    public void getValue(Calendar c) {
        Date date = getValue();
        if (date != null) {
            calendar.setTime(date);
            c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                  calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** @return false when the field holds text that is not a date. */
    public boolean isInputValid() {
        return textField.getText().trim().length() == 0 || getValue() != null;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        textField.setEditable(editable);
        calendarButton.setEnabled(editable);
    }

    public JTextField getTextComponent() {
        return textField;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        ChangeEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                if (e == null) {
                    e = new ChangeEvent(this);
                }
                ((ChangeListener) listeners[i + 1]).stateChanged(e);
            }
        }
    }
}
