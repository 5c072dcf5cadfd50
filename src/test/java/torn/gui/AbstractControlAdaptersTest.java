/*
 * Wraps eight Swing controls in AbstractControl adapters, shows them in one frame and checks
 * through the adapters alone that each set value reads back and raises a change event. It then
 * drives real input with the WindowProbe helpers and counts the events that input raises. Every
 * listener added in the loop increments the same one-element counter, so the final count sums
 * events from all adapters. The frame field holds the shown window so the @After method can
 * dispose it.
 */
package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static torn.gui.WindowProbe.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class AbstractControlAdaptersTest {

    /**
     * Assigned by show in the test; dispose relies on that having happened.
     */
    private JFrame frame;

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /** C6: one get/set/listen interface over eight kinds of control; user input reaches it too. */
    @Test
    public void setsGetsAndHearsEveryControl() throws Exception {
        // GregorianCalendar months are zero-based, so 8 is September; the time of day is midnight,
        // as a DateField holds only a date.
        Date midnight = new GregorianCalendar(2005, 8, 26).getTime();
        // Only the time of day matters to the TimeField; it is compared below as an HH:mm:ss
        // string, so the 1970-01-01 date part drops out.
        Date time = new GregorianCalendar(1970, 0, 1, 7, 48, 12).getTime();
        NumericField numeric = new NumericField(Integer.class);
        JTextField text = new JTextField(8);
        DateField date = new DateField(DateFormat.getDateInstance());
        TimeField timeField = new TimeField();
        JCheckBox check = new JCheckBox();
        ColorField color = new ColorField(true);
        JComboBox combo = new JComboBox(new Object[] {"one", "two"});
        JRadioGroup radio = new JRadioGroup(new Object[] {"red", "green"});
        // The adapters, values and components arrays must line up index for index; index 3 is the
        // TimeField, which is special-cased below. The combo adapter gets its own value list, and
        // the value set for it, Integer 2, comes from that list and not from the combo's items.
        AbstractControl[] controls = {
            AbstractControlAdapters.asAbstractControl(numeric),
            AbstractControlAdapters.asAbstractControl(text),
            AbstractControlAdapters.asAbstractControl(date),
            AbstractControlAdapters.asAbstractControl(timeField),
            AbstractControlAdapters.asAbstractControl(check),
            AbstractControlAdapters.asAbstractControl(color),
            AbstractControlAdapters.asAbstractControl(combo, new Object[] {new Integer(1), new Integer(2)}),
            AbstractControlAdapters.asAbstractControl(radio),
        };
        Object[] values = {new Integer(5), "abc", midnight, time, Boolean.TRUE, Color.blue, new Integer(2), "green"};
        JComponent[] components = {numeric, text, date, timeField, check, color, combo, radio};
        JPanel panel = new JPanel();
        for (int i = 0; i < components.length; i++) panel.add(components[i]);
        frame = show(panel);

        // A one-element array lets the lambdas increment a counter while the local variable stays
        // effectively final.
        int[] heard = new int[1];
        for (int i = 0; i < controls.length; i++) {
            AbstractControl control = controls[i];
            Object set = values[i];
            // Snapshot per control, so each pass checks that its own setValue raised an event.
            int before = heard[0];
            onEdt(() -> {
                control.addChangeListener(e -> heard[0]++);
                control.setValue(set);
            });
            // TimeField tells of typed changes only.
            assertTrue("event from control " + i, heard[0] > before || i == 3);
            Object value = control.getValue();
            // The TimeField returns a Date; formatting it keeps only hours, minutes and seconds
            // for the comparison.
            if (i == 3) value = new SimpleDateFormat("HH:mm:ss").format((Date) value);
            assertEquals(i == 3 ? "07:48:12" : values[i], value);
        }

        // Four input actions follow, and the final assertion expects exactly one event from each.
        int before = heard[0];
        click(find(radio, AbstractButton.class, "red"));
        type(text, "d");
        // Clicking the ColorField's button with empty text clears its value, as the null check
        // below shows.
        click(find(color, AbstractButton.class, ""));
        // The Up key in the time text is a typed change, so unlike setValue it does raise an event
        // and is the fourth one counted.
        press(timeField.getTextComponent(), KeyEvent.VK_UP);
        assertEquals("red", controls[7].getValue());
        assertEquals("abcd", controls[1].getValue());
        assertNull(controls[5].getValue());
        assertEquals(before + 4, heard[0]);
    }
}
