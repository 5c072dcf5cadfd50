/*
 * Builds a CalendarEditor set to 31 January 2024 and finds its month combo, year field and day
 * grid in the shown frame. It checks that changing month or year clamps the day, that clicks and
 * arrow keys move the selected day, and that a double click hands the date to the delegate. The
 * delegate stores the accepted date in a one-element array.
 */
package torn.gui;

import static org.junit.Assert.assertEquals;
import static torn.gui.WindowProbe.*;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class CalendarEditorTest {

    private JFrame frame;

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /**
     * Months are zero-based, as in GregorianCalendar.
     */
    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }

    /**
     * C5: month and year controls keep the day within the month; clicks and arrow keys select a
     * day, a double click accepts it.
     */
    @Test
    public void selectsAndAcceptsDays() throws Exception {
        CalendarEditor editor = new CalendarEditor();
        Date[] accepted = new Date[1];
        editor.setDelegate(d -> accepted[0] = d);
        editor.setDate(day(2024, 0, 31));
        frame = show(editor);
        JComboBox month = find(editor, JComboBox.class, null);
        NumericField year = find(editor, NumericField.class, null);
        CalendarEditor.CalendarView view = find(editor, CalendarEditor.CalendarView.class, null);

        // Typing F picks February; day 31 clamps to 29, since 2024 is a leap year.
        type(month, "F");
        assertEquals(day(2024, 1, 29), editor.getDate());
        // Up steps the year to 2025, whose February has 28 days, so 29 becomes 28.
        press(year.getTextComponent(), KeyEvent.VK_UP);
        assertEquals(day(2025, 1, 28), editor.getDate());

        // A single click 5 px inside the cell for day 10 selects it; Right then gives 11 and Down
        // a week later gives 18.
        click(view, view.getCellRectangleForDay(10).x + 5, view.getCellRectangleForDay(10).y + 5, 1);
        press(view, KeyEvent.VK_RIGHT);
        press(view, KeyEvent.VK_DOWN);
        assertEquals(day(2025, 1, 18), editor.getDate());
        // The first Down gives 25; the second would pass day 28, and the expected 24 after Left
        // shows that the day stays at 25.
        press(view, KeyEvent.VK_DOWN);
        press(view, KeyEvent.VK_DOWN);
        press(view, KeyEvent.VK_LEFT);
        assertEquals(day(2025, 1, 24), editor.getDate());

        Rectangle cell = view.getCellRectangleForDay(3);
        // A double click at the centre of day 3 accepts the date, not just selects it.
        click(view, cell.x + cell.width / 2, cell.y + cell.height / 2, 2);
        assertEquals(day(2025, 1, 3), accepted[0]);
    }
}
