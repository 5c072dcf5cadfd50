/*
 * Runs InputDialog.getUserInput through later, finds the dialog by its title and types into its
 * text field. The test checks that Enter returns the typed text only once the validator accepts
 * it, and that Escape returns null.
 */
package torn.gui.input;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

public class InputDialogTest {

  /**
   * Holds the value returned by getUserInput; it starts as "unset" so that a returned null can be
   * told apart from no return at all.
   */
  private final Object[] result = {"unset"};
  private final JFrame owner = new JFrame("owner");

  private JTextField field(InputDialog dialog) {
    return find(dialog, JTextField.class, null);
  }

  /** W2 */
  @Test
  public void typedTextWithEnterIsReturnedEmptyFieldIsRefusedEscapeGivesNull() throws Exception {
    int[] validations = {0};
    // Counts each call and accepts any value except the empty string; the count shows that Enter
    // on the empty field ran validation exactly once.
    InputValidator notEmpty = e -> ++validations[0] > 0 && !"".equals(e.getValue());
    later(() -> result[0] = InputDialog.getUserInput(owner, "Name", "Your name:", InputElements.createStringInput(), notEmpty));
    InputDialog dialog = waitForWindow(InputDialog.class, "Name");
    onEdt(() -> {
      type(field(dialog), "\n");
      assertEquals(1, validations[0]);
      assertTrue("an empty field keeps the dialog open", dialog.isShowing());
      type(field(dialog), "Al\n");
    });
    // Checked in a separate onEdt call, after the typed Enter has been handled and the result
    // stored.
    onEdt(() -> assertEquals("Al", result[0]));

    later(() -> result[0] = InputDialog.getUserInput(owner, "Other"));
    InputDialog other = waitForWindow(InputDialog.class, "Other");
    onEdt(() -> {
      type(field(other), "b");
      press(field(other), KeyEvent.VK_ESCAPE);
    });
    onEdt(() -> assertNull(result[0]));
    onEdt(owner::dispose);
  }
}
