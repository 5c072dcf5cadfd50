/*
 * Builds the example form on the event thread with a stream to print to, types a name, an age and
 * a date, clicks Print and checks the printed values. It then types an age out of range and
 * expects a message dialog naming the field and its bound, with nothing printed. The frame and
 * button are kept in one-element arrays so the lambdas can store them for the second pass.
 */
package torn.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import torn.gui.DateField;
import torn.gui.NumericField;
import torn.gui.WindowProbe;
import torn.gui.frame.TornFrame;

public class FormExampleTest {

  /**
   * Selecting all first makes typing replace the whole text, so "151" later replaces "42" instead
   * of adding to it.
   */
  private static void type(JTextField field, String text) throws Exception {
    field.requestFocusInWindow();
    field.selectAll();
    WindowProbe.type(field, text);
  }

  /** X1: values typed into the example's form are printed; an out-of-range age shows the validation message. */
  @Test
  public void printsTypedValuesAndShowsValidationMessage() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TornFrame[] frame = new TornFrame[1];
    JButton[] print = new JButton[1];
    // Formatted in the default locale's short style, so the date field can read it back.
    String date = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(0));
    WindowProbe.onEdt(() -> {
      frame[0] = FormExample.createFrame(new PrintStream(out, true));
      frame[0].setVisible(true);
      type(WindowProbe.find(frame[0], JTextField.class, null), "Ann");
      type(WindowProbe.find(frame[0], NumericField.class, null).getTextComponent(), "42");
      type(WindowProbe.find(frame[0], DateField.class, null).getTextComponent(), date);
      print[0] = WindowProbe.find(frame[0], JButton.class, "Print");
      WindowProbe.click(print[0]);
    });
    String printed = out.toString();
    // No colour is typed, so red is expected as the form's own value.
    assertTrue(printed, printed.contains("name = Ann") && printed.contains("age = 42")
        && printed.contains("colour = red") && printed.contains("birthday = " + new Date(0)));

    out.reset();
    WindowProbe.onEdt(() -> type(WindowProbe.find(frame[0], NumericField.class, null).getTextComponent(), "151"));
    // The click opens a modal message, so it is queued rather than run through onEdt, and the test
    // waits for the dialog window instead.
    WindowProbe.later(() -> WindowProbe.click(print[0]));
    JDialog message = WindowProbe.waitForWindow(JDialog.class, null);
    String text = (String) WindowProbe.find(message, JOptionPane.class, null).getMessage();
    WindowProbe.onEdt(() -> message.dispose());
    assertTrue(text, text.contains("Age (0-150)") && text.contains("150"));
    // A refused value must print nothing.
    assertEquals("", out.toString());
    WindowProbe.onEdt(() -> frame[0].dispose());
  }
}
