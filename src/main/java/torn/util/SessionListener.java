package torn.util;

/**
 * Hears what happens to the sessions; registered with
 * {@link Session#addSessionListener(SessionListener)}.
 */
public interface SessionListener
{
  public void sessionOpened(Session session);

  public void passwordChanged(Session session);

  public void sessionClosed(Session session);
}
