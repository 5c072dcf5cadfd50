package torn.gui;

import java.util.EventObject;

/**
 * Tells a {@link MultipleSelectionListener} of a change in a multiple selection.
 * The id is 1000 for a selected item, 1001 for a deselected item and 1002 for
 * a general change, which has no item.
 */
public class MultipleSelectionEvent extends EventObject {

  private final int id;
  private final Object item;

  public MultipleSelectionEvent(Object source, int id, Object item) {
    super(source);
    this.id = id;
    this.item = item;
  }

  /**
   * @return the kind of change: 1000, 1001 or 1002.
   */
  public int getID() {
    return id;
  }

  /**
   * @return the item selected or deselected, or null for a general change.
   */
  public Object getItem() {
    return item;
  }
}
