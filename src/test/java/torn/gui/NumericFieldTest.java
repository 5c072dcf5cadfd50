/*
 * Drives NumericField through typing, arrow keys, spinner buttons and its calculator dialog, then
 * checks the value, the shown text and content validity. Each test puts a field in the frame field
 * so the @After method can dispose it. The calculator tests post clicks with later and then wait
 * for, or check for, a dialog.
 */
package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static torn.gui.WindowProbe.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import torn.util.NumberRange;

public class NumericFieldTest {

    private JFrame frame;

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /** C1: digits only, Up key and spinner arrows step within the range. */
    @Test
    public void typesDigitsAndStepsWithinRange() throws Exception {
        // Range 0 to 10, starting with no value.
        NumericField field = new NumericField(Integer.class);
        field.setRange(new NumberRange(new Integer(0), new Integer(10)));
        field.setValue(null);
        frame = show(field);
        JTextField text = field.getTextComponent();
        Spinner spinner = (Spinner) field.getComponent(1);

        // "x" and "-" are refused, leaving 8.
        type(text, "x8-");
        assertEquals(new Integer(8), field.getValue());
        press(text, KeyEvent.VK_UP);
        assertEquals(new Integer(9), field.getValue());
        // Spinner child 0 steps up: 9 becomes 10, and the second click stays at 10, the range
        // maximum; child 1 then steps down to 9.
        click(spinner.getComponent(0));
        click(spinner.getComponent(0));
        assertEquals("10", text.getText());
        click(spinner.getComponent(1));
        assertEquals(new Integer(9), field.getValue());

        try {
            // A Long in an Integer field is refused and the shown text is kept.
            field.setValue(new Long(1));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("9", text.getText());
        }
    }

    /** C2: the icon opens the calculator; OK writes its result into the field. */
    @Test
    public void calculatorResultGoesIntoTheField() throws Exception {
        // The combined flags allow editing and add the calculator button as child 1.
        NumericField field = new NumericField(Integer.class, NumericField.ALLOW_EDIT | NumericField.CALCULATOR);
        field.setValue(new Integer(12));
        frame = show(field);

        // Posted with later rather than onEdt, so the test thread stays free to wait for the
        // dialog.
        later(() -> click(field.getComponent(1)));
        JDialog dialog = waitForWindow(JDialog.class, null);
        CalculatorPane pane = find(dialog, CalculatorPane.class, null);
        // The calculator starts from the field's 12: 12 * 3 = 36, then + 6 = 42.
        for (String key : new String[] {"*", "3", "+", "6", "="}) {
            click(find(pane, AbstractButton.class, key));
        }
        click(find(dialog, AbstractButton.class, "OK"));
        // The value is read only after the dialog has closed.
        waitFor(() -> !dialog.isShowing());

        assertFalse(dialog.isShowing());
        assertEquals(new Integer(42), field.getValue());
    }

    /** A disabled or read-only calculator field does not open its calculator. */
    @Test
    public void lockedCalculatorFieldStaysShut() throws Exception {
        NumericField field = new NumericField(Integer.class, NumericField.ALLOW_EDIT | NumericField.CALCULATOR);
        frame = show(field);
        AbstractButton button = (AbstractButton) field.getComponent(1);

        onEdt(() -> field.setEnabled(false));
        later(() -> click(button));
        assertFalse(onEdt(() -> waitingDialog()));
        onEdt(() -> {
            field.setEnabled(true);
            // Read-only: the width check below shows the text component then fills the whole
            // field.
            field.setEditable(false);
            frame.validate();
        });
        assertEquals(field.getWidth(), field.getTextComponent().getWidth());
        later(() -> click(button));
        assertFalse(onEdt(() -> waitingDialog()));
    }

    /**
     * Looks through all windows for a showing JDialog; callers run it on the event thread.
     */
    private static boolean waitingDialog() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing()) return true;
        return false;
    }

    /** Changing the decimal digits or point shows the value anew, so typing goes on from it. */
    @Test
    public void formatChangesRefreshTheText() throws Exception {
        NumericField field = new NumericField(BigDecimal.class);
        field.setValue(new BigDecimal("3.14159"));
        frame = show(field);
        JTextField text = field.getTextComponent();

        // Cutting to two decimals reformats 3.14159 as "3.14"; typing 1 at caret 0 then gives
        // 13.14.
        onEdt(() -> field.setMaxDecimalDigits(2));
        assertEquals("3.14", text.getText());
        onEdt(() -> text.setCaretPosition(0));
        type(text, "1");
        assertEquals(new BigDecimal("13.14"), field.getValue());

        onEdt(() -> {
            // With a comma, zero padding and three decimals, 13.14 is shown as "13,140".
            field.setDecimalPointCharacter(',');
            field.setPadWithZeros(true);
            field.setMaxDecimalDigits(3);
        });
        assertEquals("13,140", text.getText());
        assertTrue(field.isContentValid());
    }

    /** The digit limit cuts the shown text and the value alike, typed in the middle or set in exponent form. */
    @Test
    public void digitLimitKeepsTextAndValueAlike() throws Exception {
        NumericField field = new NumericField(BigDecimal.class);
        field.setMaxDecimalDigits(2);
        field.setValue(new BigDecimal("3.14"));
        frame = show(field);
        JTextField text = field.getTextComponent();

        // The caret sits after "3."; typing 5 gives 3.514, cut to 3.51 in both text and value.
        onEdt(() -> text.setCaretPosition(2));
        type(text, "5");
        assertEquals("3.51", text.getText());
        assertEquals(new BigDecimal("3.51"), field.getValue());

        NumericField small = new NumericField(Double.class);
        small.setMaxDecimalDigits(4);
        // Four decimals cut 0.00012345 to 0.0001 in both text and value, even though the Double is
        // set in exponent form.
        small.setValue(new Double(0.00012345));
        assertEquals("0.0001", small.getTextComponent().getText());
        assertEquals(new Double(0.0001), small.getValue());
    }
}
