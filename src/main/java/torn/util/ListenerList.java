package torn.util;

import java.util.ArrayList;

/**
 * A list of listeners to which events are sent through a {@link Dispatcher}.
 */
public class ListenerList
{
  /**
   * Calls the listener method that fits the event.
   */
  public interface Dispatcher
  {
    public void dispatch(Object listener, Object event);
  }

  private final ArrayList listeners = new ArrayList(3);
  private final boolean unique;

  /**
   * @param unique if true, a listener already in the list is not added again.
   */
  public ListenerList(boolean unique)
  {
    this.unique = unique;
  }

  public void add(Object listener)
  {
    if (!unique || !listeners.contains(listener))
      listeners.add(listener);
  }

  public void remove(Object listener)
  {
    listeners.remove(listener);
  }

  /**
   * Sends the event to every listener, in the order they were added. Listeners
   * added or removed meanwhile take effect at the next event.
   */
  public void dispatchEvent(Dispatcher dispatcher, Object event)
  {
    Object[] all = listeners.toArray();
    for (int i = 0; i < all.length; ++i)
      dispatcher.dispatch(all[i], event);
  }
}
