/*
 * Runs a user login: it may show a login dialog, creates and initializes a Session from typed or
 * preset credentials, and watches for that session to close. start registers a session listener.
 * When the tracked session closes, the listener either reopens the dialog or ends the process.
 * Ending removes the listener and runs runWhenDone, and cancelling the dialog ends the process the
 * same way. A login runs either directly or under a ProcessMonitor, whose completion callback
 * handles the outcome. Subclasses adapt each step through the protected hooks.
 */
package torn.util.process;

import java.awt.EventQueue;
import java.awt.Image;
import java.sql.SQLException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import torn.gui.customize.MessageDialogStyle;
import torn.stdframe.LoginDialog;
import torn.util.InitializationException;
import torn.util.Session;
import torn.util.SessionListener;

public class LoginProcess {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("torn/text/dialogs");

  private final boolean openLoginDialog;
  private final boolean openLoginDialogWhenSessionClosed;
  private final boolean useLoginMonitor;
  private final Runnable runWhenDone;
  /**
   * One-shot credentials set by attemptAutoLogon and used up by the next showLoginDialog call.
   */
  private String autoLogon_login;
  private String autoLogon_password;

  /**
   * Holds the session from the last successful login, or null; the listener compares closing
   * sessions against it by reference.
   */
  private Session session;

  private final SessionListener sessionHandler = new SessionListener() {
    public void sessionOpened(Session session) {}
    public void passwordChanged(Session session) {}
    public void sessionClosed(Session session) {
      // Closes of other sessions are ignored, including the session of a failed monitored attempt,
      // which is never stored here.
      if(session == LoginProcess.this.session) {
        finalizeSession(session);
        LoginProcess.this.session = null;

        // The dialog reopens only when both flags are set; otherwise the process ends and
        // runWhenDone runs.
        if(openLoginDialog && openLoginDialogWhenSessionClosed)
          LoginProcess.this.showLoginDialog();
        else
          LoginProcess.this.done();
      }
    }
  };

  /**
    @param openLoginDialog the Login Dialog is shown at the start of the process
    @param useLoginMonitor shows a monitor while performing the login
  */
  public LoginProcess(boolean openLoginDialog, boolean openLoginDialogWhenSessionClosed, boolean useLoginMonitor, Runnable runWhenDone)
  {
    this.openLoginDialog = openLoginDialog;
    this.openLoginDialogWhenSessionClosed = openLoginDialogWhenSessionClosed;
    this.useLoginMonitor = useLoginMonitor;
    this.runWhenDone = runWhenDone;
  }

  private void showLoginDialog()
  {
    // Auto log on?
    if(autoLogon_login != null) {
      // The credentials are cleared before the attempt, so a failed auto logon falls back to the
      // dialog instead of repeating.
      String login = autoLogon_login;
      this.autoLogon_login = null;
      String password = autoLogon_password;
      this.autoLogon_password = null;
      // A monitored login returns true as soon as it starts, so the dialog is skipped even if that
      // attempt later fails; its completion callback then reopens the dialog.
      if(login(login, password))
        return;
    }

    // The dialog is shown on the event dispatch thread. From any other thread, invokeAndWait
    // blocks until show returns, and exceptions from that handoff are dropped.
    if(EventQueue.isDispatchThread())
      getLoginDialog().show();
    else {
      try {
        SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            getLoginDialog().show();
          }
        });
      }
      catch(Exception exc) {     // Ignored
      }
    }
  }

  /**
   * Call attemptAutoLogon and the dialog setters before this, because this is where auto logon is
   * used up and the dialog may first be built.
   */
  public void start()
  {
    Session.addSessionListener(sessionHandler);

    if(openLoginDialog)
        showLoginDialog();
  }
  
  private void done() {

    Session.removeSessionListener(sessionHandler);
  
    if(runWhenDone != null)
        runWhenDone.run();
  }
  
  /**
   * For a direct login, returns whether the session is in place. For a monitored login it always
   * returns true, because the result arrives later.
   */
  private boolean login(String login, String password)
  {
    if(useLoginMonitor) {
      monitoredLogin(login, password);
      return true;
    }
    else
      return implicitLogin(login, password);
  }
  
  private void monitoredLogin(final String login, final String password)
  {
    // These one-element arrays let the worker and the completion callback share mutable results,
    // since anonymous classes can capture only final locals.
    final ProcessMonitor[] monitors = new ProcessMonitor[1];
    final boolean[] success = new boolean[1];
    final Exception[] error = new Exception[1];
    final Session[] _session = new Session[1];
    
    Runnable attempt = new Runnable() {
      public void run() {
        try {
          _session[0] = createSession(login, password);
          initializeSession(_session[0]);
          success[0] = true;
        }
        catch(RuntimeException re) {    // RuntimeExceptions are re-thrown
          // Runtime exceptions leave the worker; only checked failures are kept for reporting.
          throw re;
        }        
        catch(Exception exc) {
          error[0] = exc;
        }
      }
    };
  
    Runnable onDone = new Runnable() {
      public void run() {
        // On failure, a session created before initialization failed is closed, and any recorded
        // error is shown.
        if(success[0])
          LoginProcess.this.session = _session[0];
        else {
          if(_session[0] != null)
            _session[0].close();
          if(error[0] != null)
            showErrorMessage(error[0]);
        }
        
        loginAttemptFinished();
        
        // After a failure, the dialog is offered again only when this process uses the dialog.
        if( !success[0] && openLoginDialog )
          showLoginDialog();
      }
    };
  
    monitors[0] = createLoginMonitor(attempt);
    monitors[0].runWhenMonitoringDone(onDone);
    monitors[0].start();
    
    loginAttemptStarted();
  }
  
  private boolean implicitLogin(String login, String password)
  {
    try {
      loginAttemptStarted();
      session = createSession(login, password);
      initializeSession(session);
      loginAttemptFinished();
    }
    catch(RuntimeException re) {    // RuntimeExceptions are re-thrown
      throw re;
    }
    catch(Exception exc) {
      // Reset before the close, so the session handler does not take it for the end of a session.
      if(session != null) {
        Session failed = session;
        session = null;
        failed.close();
      }
      loginAttemptFinished();
      showErrorMessage(exc);
      return false;
    }
  
    return true;
  }  


  private LoginDialog _loginDialog;
  private String loginDialogTitle = bundle.getString("loginDialog.title");
  private Image loginDialogIcon = null;
  private boolean cancelLoginEnabled = true;

  /**
   * The dialog is built once and reused. Title, icon and cancel setting are read only when it is
   * built, so setter calls after that do not change it.
   */
  public LoginDialog getLoginDialog()
  {
    if(_loginDialog == null) {
      LoginDialog dialog = createLoginDialog();

      dialog.setDelegate(new LoginDialog.Delegate() {
          public boolean login(LoginDialog ld, String login, String password) {
            return LoginProcess.this.login(login, password);
          }

          // Cancelling disposes the dialog and ends the process, as a close does when no reopening
          // is configured.
          public void cancel(LoginDialog ld) {
            ld.dispose();
            LoginProcess.this.done();
          }
      });

      _loginDialog = dialog;
    }

    return _loginDialog;
  }

  protected LoginDialog createLoginDialog()
  {
    return new LoginDialog(loginDialogTitle, loginDialogIcon, cancelLoginEnabled);
  }

  public void setLoginDialogTitle(String title)
  {
    loginDialogTitle = title;
  }

  public void setLoginDialogIcon(Image icon)
  {
    loginDialogIcon = icon;
  }

  public void setCancelLoginEnabled(boolean value)
  {
    cancelLoginEnabled = value;
  }
  
  
  protected void loginAttemptStarted()
  {
  }

  protected void loginAttemptFinished()
  {
  }
  
  protected void finalizeSession(Session session)
  {
  }

  protected void initializeSession(Session session) throws InitializationException
  {
  }

  protected Session createSession(String login, String password) throws SQLException
  {
    return new Session(login, password);
  }

  protected void showErrorMessage(Exception e)
  {
    // _loginDialog is null when no dialog has been built yet, for example when an auto logon fails
    // before any dialog is shown.
    MessageDialogStyle.getGlobalInstance().showErrorMessage(_loginDialog, e.getMessage());
  }
  
  protected ProcessMonitor createLoginMonitor(Runnable worker)
  {
    ProcessMonitor monitor = new ProcessMonitor(1000, worker);
    monitor.setWaitDialogTitle(bundle.getString("loginWaitDialog.title"));
    monitor.setWaitDialogText(bundle.getString("loginWaitDialog.text"));

    // The wait dialog is given the login dialog as parent only when one has been created.
    if(_loginDialog != null)
      monitor.setWaitDialogParent(_loginDialog.getContentPane());

    return monitor;
  }

  public Session getSession()
  {
    return session;
  }

  /**
   * This works only for a process that shows the dialog, because the credentials are used up in
   * showLoginDialog. Both values must be non-null.
   */
  public void attemptAutoLogon(String login, String password)
  {
    if( !openLoginDialog )
        throw new RuntimeException("Cannot use attemptAutoLogon on this LoginProcess");

    if((login == null) || (password == null))
        throw new IllegalArgumentException();

    this.autoLogon_login = login;
    this.autoLogon_password = password;
  }

}
