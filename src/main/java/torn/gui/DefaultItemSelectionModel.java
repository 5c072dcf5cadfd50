package torn.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A general implementation of the ItemSelectionModel interface.
 * **Warning**: This implementation is not thread-safe!
 */
public class DefaultItemSelectionModel implements ItemSelectionModel {

  /**
   * The selected item.
   */
  protected Object item;

  /**
   * Either a single listener or an EventListenerList holding several listeners.
   */
  private Object listener;

  /**
   * @return the selected item or null if none.
   */
  public Object getSelectedItem() {
    return item;
  }

  /**
   * Change a selected item to another item.
   */
  public void setSelectedItem(Object item) {
    // The check is by identity, so setting an equal but distinct object still notifies listeners,
    // while setting the same instance again does not.
    if (this.item != item) {
      this.item = item;
      fireStateChanged();
    }
  }

  /**
   * @param l to add to the listener list.
   */
  public void addChangeListener(ChangeListener l) {

    // The first listener is stored bare; a list is only allocated once a second listener arrives.
    if (listener == null) {
      listener = l;
    }
    else {
      if (listener instanceof EventListenerList) {
        ((EventListenerList)listener).add(ChangeListener.class, l);
      }
      else {
        // Converting to a list keeps the existing single listener first, so notification order
        // stays last-added first.
        EventListenerList listeners = new EventListenerList();
        listeners.add(ChangeListener.class, (ChangeListener)listener);
        listeners.add(ChangeListener.class, l);
        listener = listeners;
      }
    }
  }


  /**
   * @param l to remove of the listener list.
   */

  public void removeChangeListener(ChangeListener l) {
    // Removing the bare single listener empties the model; once a list exists it is kept even if
    // it shrinks to one entry or none.
    if (listener == l) {
      listener = null;
    }
    else {
      if (listener instanceof EventListenerList) {
        ((EventListenerList)listener).remove(ChangeListener.class, l);
      }
    }
  }

  /**
   * Notify state change listeners of change in the state of this model.
   */

  protected void fireStateChanged() {

    if (listener == null) {
      return;
    }

    if (listener instanceof EventListenerList) {
      ChangeEvent event = new ChangeEvent(this);

      Object[] listeners = ((EventListenerList)listener).getListenerList();

      // The listener list holds class and listener in alternating slots, so stepping back by two
      // visits the newest listener first.
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == ChangeListener.class) {
          ((ChangeListener)listeners[i + 1]).stateChanged(event);
        }
      }
    }
    else {
      ChangeEvent event = new ChangeEvent(this);
      ((ChangeListener)listener).stateChanged(event);

    }

  }



}
