package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static torn.gui.Gestures.*;

import java.awt.Window;
import java.text.DateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimestampFieldTest {

    private JFrame frame;
    private TimestampField field;
    private DateField dateField;
    private final Date date = new Date(new GregorianCalendar(2005, 8, 26, 7, 48, 12).getTime().getTime() + 345);

    @Before
    public void showField() throws Exception {
        field = new TimestampField();
        field.setValue(date);
        frame = show(field);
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
        assertEquals(date.getTime() / 1000 * 1000, field.getValue().getTime());

        JTextField time = ((TimeField) field.getComponent(2)).getTextComponent();
        onEdt(() -> time.setCaretPosition(6));
        type(time, "34");
        assertEquals(new GregorianCalendar(2005, 8, 26, 7, 48, 34).getTime(), field.getValue());
    }

    /** The date button opens a calendar; a double-clicked day goes into the field. Text not a date is invalid. */
    @Test
    public void calendarPopupSetsTheDate() throws Exception {
        click(dateField.getComponent(1));
        JWindow popup = null;
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            if (windows[i] instanceof JWindow && windows[i].isShowing()) popup = (JWindow) windows[i];
        CalendarEditor.CalendarView view = (CalendarEditor.CalendarView) find(popup, CalendarEditor.CalendarView.class);
        doubleClick(view, view.getCellRectangleForDay(20));

        assertFalse(popup.isShowing());
        assertEquals(new GregorianCalendar(2005, 8, 20, 7, 48, 12).getTime(), field.getValue());

        type(dateField.getTextComponent(), "x");
        assertFalse(field.isInputValid());
        assertNull(field.getValue());
        onEdt(() -> dateField.setValue(null));
        assertTrue(field.isInputValid());
    }
}
