package torn.stdframe;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class LoginDialogTest {

  public interface Condition { boolean holds() throws Exception; }

  public static void waitFor(Condition condition) throws Exception {
    for(long end = System.currentTimeMillis() + 5000; !condition.holds(); Thread.sleep(20))
      assertTrue("timed out", System.currentTimeMillis() < end);
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** The first component of the type, in the order they were added. */
  static Component find(Container c, Class type, String text) {
    for(Component child : c.getComponents()) {
      if(type.isInstance(child) && (text == null || text.equals(((AbstractButton)child).getText())))
        return child;
      if(child instanceof Container) {
        Component found = find((Container)child, type, text);
        if(found != null)
          return found;
      }
    }
    return null;
  }

  static void type(JTextComponent field, String text) {
    for(char ch : text.toCharArray())
      field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, ch));
  }

  /** Types the credentials into the shown dialog and presses Enter; later, on the event thread. */
  public static void enterCredentials(final LoginDialog dialog, final String login, final String password) {
    SwingUtilities.invokeLater(() -> {
      type((JTextComponent)find(dialog, JTextField.class, null), login);
      JTextComponent passwordField = (JTextComponent)find(dialog, JPasswordField.class, null);
      type(passwordField, password);
      passwordField.dispatchEvent(new KeyEvent(passwordField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
    });
  }

  static void click(Component button) {
    int x = button.getWidth() / 2, y = button.getHeight() / 2;
    long now = System.currentTimeMillis();
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, now, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  public void typedCredentialsReachDelegateAndCancelCallsCancel() throws Exception {
    final List calls = new ArrayList();
    final LoginDialog dialog = new LoginDialog("Log in", null);
    dialog.setDelegate(new LoginDialog.Delegate() {
      public boolean login(LoginDialog d, String login, String password) {
        calls.add(login + "/" + password);
        return true;
      }
      public void cancel(LoginDialog d) {
        calls.add("cancel");
      }
    });
    onEdt(dialog::show);
    waitFor(dialog::isShowing);

    enterCredentials(dialog, "bob", "secret");
    waitFor(() -> !dialog.isShowing());
    assertEquals("[bob/secret]", calls.toString());
    assertEquals("", dialog.getLogin());

    onEdt(() -> {
      dialog.show();
      click(find(dialog, JButton.class, "Cancel"));
    });
    assertEquals("[bob/secret, cancel]", calls.toString());
    onEdt(dialog::dispose);
  }
}
