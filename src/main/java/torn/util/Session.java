package torn.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A user's connection to the database whose JDBC URL the system property
 * <code>torn.session.url</code> names. Every {@link SessionListener} added with
 * {@link #addSessionListener(SessionListener)} hears when a session opens and
 * when it closes.
 */
public class Session
{
  /** The system property naming the JDBC URL of the database. */
  private static final String URL_PROPERTY = "torn.session.url";

  private static final ArrayList listeners = new ArrayList();

  private final Connection connection;

  /**
   * Opens a connection as the given user and tells the listeners.
   *
   * @exception SQLException when the database refuses the login
   */
  public Session(String login, String password) throws SQLException
  {
    connection = DriverManager.getConnection(System.getProperty(URL_PROPERTY), login, password);
    fire(true);
  }

  /**
   * Closes the connection and tells the listeners.
   */
  public void close()
  {
    try {
      connection.close();
    }
    catch (SQLException exc) {     // The session is over all the same
    }
    fire(false);
  }

  public static synchronized void addSessionListener(SessionListener listener)
  {
    listeners.add(listener);
  }

  public static synchronized void removeSessionListener(SessionListener listener)
  {
    listeners.remove(listener);
  }

  /**
   * Tells a copy of the listeners, so a listener may remove itself meanwhile.
   */
  private void fire(boolean opened)
  {
    Object[] targets;
    synchronized (Session.class) {
      targets = listeners.toArray();
    }
    for (int i = 0; i < targets.length; i++) {
      if (opened) ((SessionListener)targets[i]).sessionOpened(this);
      else ((SessionListener)targets[i]).sessionClosed(this);
    }
  }
}
