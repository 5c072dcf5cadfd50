/*
 * Drives a CalculatorPane by clicking its buttons through WindowProbe, then reads the result both
 * from getDisplayedValue and from the display text field. Buttons are found by their one-character
 * labels, so keys spells out input one key at a time.
 */
package torn.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static torn.gui.WindowProbe.*;

import java.math.BigDecimal;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class CalculatorPaneTest {

    private JFrame frame;
    private CalculatorPane pane;

    @After
    public void dispose() throws Exception {
        onEdt(() -> frame.dispose());
    }

    /**
     * Each character must equal a button label exactly; "." names the decimal key even though the
     * display uses ','.
     */
    private void keys(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) click(find(pane, AbstractButton.class, keys.substring(i, i + 1)));
    }

    /** Operators act left to right; division keeps the allowed decimal digits; a division by zero gives no value until C. */
    @Test
    public void computesWithinDigitsAndRefusesDivisionByZero() throws Exception {
        pane = new CalculatorPane();
        pane.setMaxDecimalDigits(2);
        pane.setDecimalPointCharacter(',');
        frame = show(pane);

        // Left to right: (1.5 + 2) * 2 = 7, where precedence would give 5.5.
        keys("1.5+2*2=");
        assertEquals(new BigDecimal("7"), pane.getDisplayedValue());
        // 1 / 3 is cut to the two allowed decimals, 0.33, and shown as "0,33".
        keys("1/3=");
        assertEquals(new BigDecimal("0.33"), pane.getDisplayedValue());
        assertEquals("0,33", find(pane, JTextField.class, null).getText());
        // Digits past the second decimal are dropped, so 1.2345 becomes 1.23.
        keys("1.2345");
        assertEquals(new BigDecimal("1.23"), pane.getDisplayedValue());

        // After dividing by zero the value stays null, a further digit does not revive it, and C
        // leaves it null; only the fresh 5 - 7 that follows gives -2.
        keys("/0=");
        assertNull(pane.getDisplayedValue());
        keys("5");
        assertNull(pane.getDisplayedValue());
        keys("C");
        assertNull(pane.getDisplayedValue());
        keys("5-7=");
        assertEquals(new BigDecimal("-2"), pane.getDisplayedValue());
    }
}
