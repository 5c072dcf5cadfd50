/*
 * Drives LoginProcess end to end against an in-memory H2 database that holds one user, bob, whose
 * open sessions are counted through INFORMATION_SCHEMA. Credentials are typed into the real
 * LoginDialog, and any modal message box is found among the open windows, read and closed. The
 * login path is run with and without the process monitor: a wrong password shows an error and
 * leaves no session, the right one opens a session reported to a SessionListener and hides the
 * dialog, and closing that session brings the dialog back. A failing initializeSession must close
 * the session it was given and keep the dialog open.
 */
package torn.util.process;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;
import static torn.stdframe.LoginDialogTest.enterCredentials;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

import torn.stdframe.LoginDialog;
import torn.stdframe.WaitDialog;
import torn.util.InitializationException;
import torn.util.Session;
import torn.util.SessionListener;

public class LoginProcessTest {

  static final String URL = "jdbc:h2:mem:loginprocess";
  /** Keeps the in-memory database alive. */
  static Connection admin;

  /**
   * Runs once before the tests: it points session connections at the test database and creates bob
   * with the password secret.
   */
  @BeforeClass
  public static void createUser() throws SQLException {
    System.setProperty("torn.session.url", URL);
    admin = DriverManager.getConnection(URL, "sa", "");
    PreparedStatement create = admin.prepareStatement("CREATE USER bob PASSWORD ?");
    create.setString(1, "secret");
    create.execute();
  }

  /**
   * H2 stores unquoted user names in upper case, so the count filters on BOB; the result is the
   * number of bob's open connections.
   */
  static int bobSessions() throws SQLException {
    PreparedStatement query = admin.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS WHERE USER_NAME = ?");
    query.setString(1, "BOB");
    ResultSet result = query.executeQuery();
    result.next();
    return result.getInt(1);
  }

  /**
   * Walks the component tree depth first, appending option-pane messages and label texts in the
   * order found.
   */
  static void collectText(Component c, StringBuffer text) {
    if(c instanceof JOptionPane)
      text.append(((JOptionPane)c).getMessage());
    if(c instanceof JLabel)
      text.append(((JLabel)c).getText());
    if(c instanceof Container)
      for(Component child : ((Container)c).getComponents())
        collectText(child, text);
  }

  /** Waits for the modal message box, closes it and returns its text. */
  static String closeMessageBox() throws Exception {
    final JDialog[] box = new JDialog[1];
    // Wait dialogs are excluded so that only the message box can match.
    waitFor(() -> {
      for(Window w : Window.getWindows())
        if(w instanceof JDialog && !(w instanceof WaitDialog) && w.isShowing() && ((JDialog)w).isModal())
          box[0] = (JDialog)w;
      return box[0] != null;
    });
    StringBuffer text = new StringBuffer();
    collectText(box[0], text);
    // Disposing on the event thread closes the modal box and lets the code that showed it carry
    // on.
    onEdt(box[0]::dispose);
    return text.toString();
  }

  /**
   * Runs one full login cycle; monitor selects whether the process monitors session creation with
   * a wait dialog.
   */
  void login(final boolean monitor) throws Exception {
    // One-element arrays let the lambdas and the anonymous subclass set flags that are read later.
    final boolean[] done = new boolean[1], waitDialogShown = new boolean[1];
    final List opened = new Vector();
    SessionListener listener = new SessionListener() {
      public void sessionOpened(Session session) { opened.add(session); }
      public void passwordChanged(Session session) {}
      public void sessionClosed(Session session) {}
    };
    final LoginProcess process = new LoginProcess(true, true, monitor, () -> done[0] = true) {
      protected Session createSession(String login, String password) throws SQLException {
        if(monitor) {   // slower than the monitor's delay
          // Blocking until the wait dialog shows proves that a slow session creation brings up the
          // dialog.
          try { waitFor(ProcessMonitorTest::waitDialogShowing); } catch(Exception e) { throw new RuntimeException(e); }
          waitDialogShown[0] = true;
        }
        return super.createSession(login, password);
      }
    };
    Session.addSessionListener(listener);
    process.start();
    final LoginDialog dialog = process.getLoginDialog();
    assertTrue(dialog.isShowing());

    enterCredentials(dialog, "bob", "wrong");
    assertTrue(closeMessageBox().contains("Wrong user name or password"));
    // The login dialog returns only after the error box is closed, so wait for it before checking
    // further.
    waitFor(dialog::isShowing);
    // With the monitor on, the wait dialog appeared during the failed attempt and is gone by now;
    // without the monitor the hook never waits.
    assertEquals(monitor, waitDialogShown[0]);
    assertFalse(ProcessMonitorTest.waitDialogShowing());
    assertNull(process.getSession());
    assertEquals(0, bobSessions());

    enterCredentials(dialog, "bob", "secret");
    // The session is set off the test thread, so poll until it appears.
    waitFor(() -> process.getSession() != null);
    onEdt(() -> {});   // the event that set the session also hides the dialog
    assertEquals(1, bobSessions());
    assertEquals(1, opened.size());
    assertSame(process.getSession(), opened.get(0));
    assertFalse(dialog.isShowing());

    // Closing the session ends bob's connection, and the assertions below expect the login dialog
    // to show again.
    process.getSession().close();
    assertEquals(0, bobSessions());
    assertTrue(dialog.isShowing());

    // Closing the dialog window ends the process and runs the completion callback passed to the
    // constructor.
    onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    assertTrue(done[0]);
    assertFalse(dialog.isShowing());
    // The listener is registered statically, so removing it keeps it out of later tests.
    Session.removeSessionListener(listener);
  }

  @Test
  public void failedInitializationClosesTheSessionAndKeepsTheDialog() throws Exception {
    final boolean[] done = new boolean[1];
    // The overridden initializeSession rejects every session, so even the correct password fails.
    final LoginProcess process = new LoginProcess(true, false, false, () -> done[0] = true) {
      protected void initializeSession(Session session) throws InitializationException {
        throw new InitializationException("No rights");
      }
    };
    process.start();
    LoginDialog dialog = process.getLoginDialog();
    enterCredentials(dialog, "bob", "secret");
    assertTrue(closeMessageBox().contains("No rights"));
    assertEquals(0, bobSessions());
    assertTrue(dialog.isShowing());
    // The completion callback is not run when login fails.
    assertFalse(done[0]);
    // Disposes the dialog that stays open so it does not remain for later tests.
    onEdt(dialog::dispose);
  }

  @Test
  public void loginWithMonitor() throws Exception {
    login(true);
  }

  @Test
  public void loginWithoutMonitor() throws Exception {
    login(false);
  }
}
