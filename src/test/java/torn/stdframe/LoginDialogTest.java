/*
 * Shows a LoginDialog with a Delegate that records its calls, then types credentials and Enter to
 * check that the login reaches the delegate and the login field is cleared. It then clicks Cancel
 * to check that the delegate's cancel is called.
 */
package torn.stdframe;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.Test;

public class LoginDialogTest {

  /** Types the credentials into the shown dialog and presses Enter; later, on the event thread. */
  public static void enterCredentials(final LoginDialog dialog, final String login, final String password) {
    // The lookups and typing run through later on the event thread; the newline after the password
    // submits the dialog.
    later(() -> {
      type(find(dialog, JTextField.class, null), login);
      type(find(dialog, JPasswordField.class, null), password + "\n");
    });
  }

  @Test
  public void typedCredentialsReachDelegateAndCancelCallsCancel() throws Exception {
    final List calls = new ArrayList();
    final LoginDialog dialog = new LoginDialog("Log in", null);
    dialog.setDelegate(new LoginDialog.Delegate() {
      public boolean login(LoginDialog d, String login, String password) {
        calls.add(login + "/" + password);
        // Returning true accepts the login, after which the dialog is expected to hide.
        return true;
      }
      public void cancel(LoginDialog d) {
        calls.add("cancel");
      }
    });
    onEdt(() -> dialog.show());
    waitFor(dialog::isShowing);

    enterCredentials(dialog, "bob", "secret");
    waitFor(() -> !dialog.isShowing());
    assertEquals("[bob/secret]", calls.toString());
    // After a successful login the dialog's login value is expected to be empty.
    assertEquals("", dialog.getLogin());

    onEdt(() -> {
      dialog.show();
      click(find(dialog, JButton.class, "Cancel"));
    });
    assertEquals("[bob/secret, cancel]", calls.toString());
    onEdt(dialog::dispose);
  }
}
