/*
 * Exercises a TimeField shown in its own frame by dispatching keystrokes and key presses to its
 * text component and clicking its spinner buttons, then checks the resulting text, caret and
 * value. Each test starts from 10:20:30, which is set before the frame appears, and disposes the
 * frame afterwards.
 */
package torn.gui;

import static org.junit.Assert.assertEquals;
import static torn.gui.WindowProbe.*;

import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeFieldTest {

    private JFrame frame;
    private TimeField field;
    private JTextField text;

    @Before
    public void showField() throws Exception {
        field = new TimeField();
        field.setValue(new GregorianCalendar(2005, 8, 26, 10, 20, 30).getTime());
        frame = show(field);
        text = field.getTextComponent();
    }

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /** C3: digits overwrite HH:MM:SS and the caret moves on; Up and the spinner step the field under the caret. */
    @Test
    public void editsAndStepsTime() throws Exception {
        onEdt(() -> text.setCaretPosition(3));
        // Caret 3 is the tens digit of the minutes; a 6 there would make more than 59 minutes, so
        // the text is expected to stay unchanged.
        type(text, "6");
        assertEquals("10:20:30", text.getText());
        // 4 and 5 then overwrite positions 3 and 4, and the caret skips the colon to 6, the first
        // digit of the seconds.
        type(text, "45");
        assertEquals("10:45:30", text.getText());
        assertEquals(6, text.getCaretPosition());

        press(text, KeyEvent.VK_UP);
        assertEquals("10:45:31", text.getText());
        Spinner spinner = (Spinner) field.getComponent(1);
        // Spinner child 1 steps down: two clicks take 31 back to 29 without moving the caret.
        click(spinner.getComponent(1));
        click(spinner.getComponent(1));
        assertEquals("10:45:29", text.getText());
        assertEquals(6, text.getCaretPosition());

        Calendar c = new GregorianCalendar(2001, 0, 1);
        // getValue writes only the time of day into the given calendar and keeps that calendar's
        // own date.
        field.getValue(c);
        assertEquals(new GregorianCalendar(2001, 0, 1, 10, 45, 29), c);
    }

    /** Hours stop at 24: a tens digit over it is clamped, a ones digit over it refused, steps do not wrap. */
    @Test
    public void hoursStayWithinTwentyFour() throws Exception {
        onEdt(() -> text.setCaretPosition(0));
        type(text, "3");
        // A tens digit of 3 would exceed 24 hours, so the hours are clamped to 24.
        assertEquals("24:20:30", text.getText());
        type(text, "5");
        // A ones digit of 5 would give 25 and is refused, and an Up press leaves 24 as it is.
        press(text, KeyEvent.VK_UP);
        assertEquals("24:20:30", text.getText());
        onEdt(() -> text.setCaretPosition(6));
        type(text, "00");
        // After 00 is typed into the seconds, Down is expected to leave 24:20:00 rather than wrap
        // to 59.
        press(text, KeyEvent.VK_DOWN);
        assertEquals("24:20:00", text.getText());
    }
}
