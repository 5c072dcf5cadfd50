/*
 * Checks that a TimestampField, made of a date part and a time part, returns the instant it was
 * given at one-second precision and combines edits from both parts. It also checks that a date
 * picked in the calendar popup is taken over, and that the date is read in a given calendar's time
 * zone. The shared fixture shows one field whose value carries 345 extra milliseconds.
 */
package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static torn.gui.WindowProbe.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimestampFieldTest {

    private JFrame frame;
    private TimestampField field;
    private DateField dateField;
    /**
     * The 345 milliseconds make the truncation to whole seconds visible in getValue.
     */
    private final Date date = new Date(new GregorianCalendar(2005, 8, 26, 7, 48, 12).getTime().getTime() + 345);

    @Before
    public void showField() throws Exception {
        field = new TimestampField();
        field.setValue(date);
        frame = show(field);
        // Child 0 is the date part and child 2 the time part of the field.
        dateField = (DateField) field.getComponent(0);
    }

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /** C4: setValue then getValue gives the same instant to the second; typed seconds join the date. */
    @Test
    public void givesBackTheInstant() throws Exception {
        assertEquals(DateFormat.getDateInstance(DateFormat.SHORT).format(date), dateField.getTextComponent().getText());
        // Dividing by 1000 and multiplying back drops the 345 ms, which gives the value getValue
        // is expected to return.
        assertEquals(date.getTime() / 1000 * 1000, field.getValue().getTime());

        JTextField time = ((TimeField) field.getComponent(2)).getTextComponent();
        // Caret 6 is the start of the seconds, so typing 34 replaces 12 while the date part is
        // kept.
        onEdt(() -> time.setCaretPosition(6));
        type(time, "34");
        assertEquals(new GregorianCalendar(2005, 8, 26, 7, 48, 34).getTime(), field.getValue());
    }

    /** C4 with a calendar in another time zone: the date is read in the zone it was shown in. */
    @Test
    public void givesBackTheInstantInTheCalendarsZone() throws Exception {
        TimestampField zoned = new TimestampField(new SimpleDateFormat("yyyy-MM-dd"),
            Calendar.getInstance(TimeZone.getTimeZone("America/New_York")), 0);
        Date instant = new Date(1127720892000L); // 2005-09-26 07:48:12 UTC
        onEdt(() -> zoned.setValue(instant));
        // The instant has whole seconds only, so it can be compared exactly after the round trip
        // through the zoned calendar.
        assertEquals(instant, zoned.getValue());
    }

    /** The date button opens a calendar; a double-clicked day goes into the field. Text not a date is invalid. */
    @Test
    public void calendarPopupSetsTheDate() throws Exception {
        // Child 1 of the date field is the button that opens the calendar popup.
        click(dateField.getComponent(1));
        Window popup = null;
        Window[] windows = Window.getWindows();
        // The popup is found among all windows as a showing one that contains a CalendarEditor; if
        // several match, the last one wins.
        for (int i = 0; i < windows.length; i++)
            if (windows[i].isShowing() && find(windows[i], CalendarEditor.class, null) != null) popup = windows[i];
        CalendarEditor.CalendarView view = find(popup, CalendarEditor.CalendarView.class, null);
        Rectangle cell = view.getCellRectangleForDay(20);
        // A click count of 2 at the centre of the cell for day 20 makes a double click.
        click(view, cell.x + cell.width / 2, cell.y + cell.height / 2, 2);

        assertFalse(popup.isShowing());
        // Only the day changes; the time of day from the fixture is kept.
        assertEquals(new GregorianCalendar(2005, 8, 20, 7, 48, 12).getTime(), field.getValue());

        type(dateField.getTextComponent(), "x");
        // Text that is not a date makes the whole field invalid and its value null.
        assertFalse(field.isInputValid());
        assertNull(field.getValue());
        onEdt(() -> dateField.setValue(null));
        // Setting the date part to null counts as valid input again.
        assertTrue(field.isInputValid());
    }
}
