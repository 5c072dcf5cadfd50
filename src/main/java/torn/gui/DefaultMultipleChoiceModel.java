/*
 * Keeps a fixed source list split into two live list views, one of selected and one of unselected
 * items, and reports selection changes to listeners. Each view is a Sublist that holds only
 * integer positions into the source model and looks up the element when asked, so both views
 * always show the source's current objects. The select and deselect methods move a position from
 * one sublist to the other and then fire a selection event. A listener on the source shifts, drops
 * or resets the stored positions when rows are inserted, removed or changed, so positions stay
 * valid.
 */
package torn.gui;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import torn.util.CollectionUtils;
import torn.util.IntList;

public class DefaultMultipleChoiceModel implements MultipleChoiceModel {

  private ListModel  selectableItems;
  private final Sublist       selectedItems   = new Sublist();
  private final Sublist       unselectedItems = new Sublist();

  /**
   * Forwards the source's list events to the resync methods below; a contents change ending at
   * Integer.MAX_VALUE is taken as "whole list changed", the same convention
   * Sublist.fireContentsChanged uses.
   */
  private ListDataListener selectableItemsHandler = new ListDataListener() {
      public void intervalAdded(ListDataEvent event) {
	selectableItemsInserted(event.getIndex0(), event.getIndex1());
      }
      public void intervalRemoved(ListDataEvent event) {
	selectableItemsRemoved(event.getIndex0(), event.getIndex1());

      }
      public void contentsChanged(ListDataEvent event) {
	int start = event.getIndex0();
	int end = event.getIndex1();
	if (end == Integer.MAX_VALUE) {
	  selectableItemsChanged();
	} else {
	  selectableItemsChanged(start, end);
	}
      }
    };

  public DefaultMultipleChoiceModel(ListModel selectableItems) {
    this.selectableItems = selectableItems;
    // The field must be assigned before this call, because addAllItems reads the source size; at
    // the start every item is unselected.
    unselectedItems.addAllItems();
    selectableItems.addListDataListener(selectableItemsHandler);
  }

  public ListModel getSelectedItems() {
    return selectedItems;
  }

  public ListModel getUnselectedItems() {
    return unselectedItems;
  }

  public void selectItem(Object item) {
    int  index = GUIUtils.indexOf(selectableItems, item);
    if (index != -1 && !selectedItems.contains(index)) {
      // Removing from unselected before adding to selected means list views see the item leave one
      // list before it shows up in the other.
      unselectedItems.remove(index);
      selectedItems.add(index);
      fireItemSelected(item);
    }
  }

  public void deselectItem(Object item) {
    int  index = GUIUtils.indexOf(selectableItems, item);
    if (index != -1 && !unselectedItems.contains(index)) {
      unselectedItems.add(index);
      selectedItems.remove(index);
      fireItemDeselected(item);
    }
  }

  public void selectItems(Object[] items) {
    int length = items.length;

    if (length == 0) {
      return;
    } else if (length == 1) {
      Object item = items[0];
      int  index = GUIUtils.indexOf(selectableItems, item);
      if (index != -1 && !selectedItems.contains(index)) {
	selectedItems.add(index);
	unselectedItems.remove(index);
      }
      fireItemSelected(item);
    } else {
      for (int i = 0; i < length; i++) {
	Object item = items[i];
	int  index = GUIUtils.indexOf(selectableItems, item);
	if (index != -1 && !selectedItems.contains(index)) {
	  selectedItems.add(index);
	  unselectedItems.remove(index);
	}
      }
      fireSelectionChanged();
    }
  }

  public void deselectItems(Object[] items) {
    int length = items.length;

    if (length == 0) {
      return;
    } else if (length == 1) {
      Object item = items[0];
      int  index = GUIUtils.indexOf(selectableItems, item);
      if (index != -1 && !unselectedItems.contains(index)) {
	unselectedItems.add(index);
	selectedItems.remove(index);
      }
      fireItemDeselected(item);
    } else {
      for (int i = 0; i < length; i++) {
	Object item = items[i];
	int  index = GUIUtils.indexOf(selectableItems, item);
	if (index != -1 && !unselectedItems.contains(index)) {
	  unselectedItems.add(index);
	  selectedItems.remove(index);
	}
      }
      fireSelectionChanged();
    }
  }

  public void selectAll() {
    // Does nothing and fires nothing when nothing is left to select, so repeated calls cause no
    // events.
    if (unselectedItems.getSize() > 0) {
      selectedItems.addAllItems();
      unselectedItems.clear();
      fireSelectionChanged();
    }
  }

  public void deselectAll() {
    if (selectedItems.getSize() > 0) {
      unselectedItems.addAllItems();
      selectedItems.clear();
      fireSelectionChanged();
    }
  }

  public void setSelectedItems(Object[]  items) {
    // The underscored Sublist methods change the position lists without firing per-item events;
    // one contents-changed event per list and one selectionChanged follow the rebuild, and both
    // lists end up in source order.
    unselectedItems._clear();
    selectedItems._clear();

    int size = selectableItems.getSize();
    for (int index = 0; index < size; index++) {
      if (CollectionUtils.contains(items, selectableItems.getElementAt(index))) {
	selectedItems._add(index);
      } else {
	unselectedItems._add(index);
      }
    }
    unselectedItems.fireContentsChanged();
    selectedItems.fireContentsChanged();
    fireSelectionChanged();
  }

  public boolean isItemSelected(Object item) {
    int index = GUIUtils.indexOf(selectableItems, item);
    // An item not found in the source counts as not selected.
    return index == -1 ? false : selectedItems.contains(index);
  }

  protected EventListenerList listenerList = new EventListenerList();

  public void addMultipleSelectionListener(MultipleSelectionListener l) {
    listenerList.add(MultipleSelectionListener.class, l);
  }

  public void removeMultipleSelectionListener(MultipleSelectionListener l) {
    listenerList.remove(MultipleSelectionListener.class, l);
  }

  protected void fireItemSelected(Object item) {
    MultipleSelectionEvent event = new MultipleSelectionEvent(this, 1000, item);
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultipleSelectionListener.class) {
	((MultipleSelectionListener)listeners[i + 1]).itemSelected(event);
      }
    }
  }

  protected void fireItemDeselected(Object item) {
    MultipleSelectionEvent event = new MultipleSelectionEvent(this, 1001, item);
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultipleSelectionListener.class) {
	((MultipleSelectionListener)listeners[i + 1]).itemDeselected(event);
      }
    }
  }

  protected void fireSelectionChanged() {
    MultipleSelectionEvent event = new MultipleSelectionEvent(this, 1002, null);
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying
    // those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == MultipleSelectionListener.class) {
	((MultipleSelectionListener)listeners[i + 1]).selectionChanged(event);
      }
    }
  }



  /**
   * Both lists are shifted before either fires, so no view reads a list whose positions still
   * point past the shortened source.
   */
  private void selectableItemsRemoved(int start, int end) {
    selectedItems.handleIntervalRemoved(start, end);
    unselectedItems.handleIntervalRemoved(start, end);
    selectedItems.fireContentsChanged();
    unselectedItems.fireContentsChanged();
    fireSelectionChanged();
  }

  private void selectableItemsInserted(int start, int end) {
    selectedItems.handleIntervalAdded(start, end);
    unselectedItems.handleIntervalAdded(start, end);
    // The inserted rows are added to the unselected list only after existing positions are
    // shifted; otherwise the new positions would themselves be shifted.
    for (int i = start; i <= end; ++i) {
      unselectedItems._add(i);
    }
    unselectedItems.fireContentsChanged();
  }

  private void selectableItemsChanged() {
    selectedItems.clear();
    unselectedItems.addAllItems();
    fireSelectionChanged();
  }

  /**
   * A changed row loses its selection and is appended to the end of the unselected list, not put
   * back in source order.
   */
  private void selectableItemsChanged(int start, int end) {
    // Changed items lose their selection and go back to unselectedItems.
    for (int i = start; i <= end; ++i) {
      if (selectedItems.contains(i)) {
	selectedItems._remove(i);
	unselectedItems._add(i);
      }
    }
    selectedItems.fireContentsChanged();
    unselectedItems.fireContentsChanged();
    fireSelectionChanged();
  }

  /**
   * An AbstractListModel whose entries are positions in the source model; the public add, remove
   * and clear fire list events, while the underscored versions change refList silently and leave
   * the event to the caller.
   */
  final class Sublist extends AbstractListModel {

    IntList    refList   = new IntList();

    Sublist() {
    }

    public int getSize() {
      return refList.size();
    }

    public Object getElementAt(int index) {
      return selectableItems.getElementAt(refList.get(index));
    }

    public void add(int index) {
      refList.add(index);

      int newIndex = refList.size() - 1;
      fireIntervalAdded(this, newIndex, newIndex);
    }

    public boolean remove(int index) {
      // The value passed is a source position; the returned value is the sublist row that held it,
      // and -1 means it was not present, so no event fires and false is returned.
      int deletedIndex = refList.remove(index);

      if (deletedIndex != -1) {
	fireIntervalRemoved(this, deletedIndex, deletedIndex);
	return true;
      }
      return false;
    }


    public void clear() {
      if (refList.size() > 0) {
	refList.clear();
	fireContentsChanged();
      }
    }


    public void addAllItems() {
      // Replaces any existing content with positions 0 to size-1, in source order.
      refList.clear();

      int size = selectableItems.getSize();
      for (int i = 0; i < size; ++i) {
	refList.add(i);
      }

      fireContentsChanged();
    }


    public void _clear() {
      refList.clear();
    }


    public void _add(int index) {
      refList.add(index);
    }

    public void _remove(int index) {
      refList.remove(index);
    }

    public void fireContentsChanged() {
      fireContentsChanged(this, 0, Integer.MAX_VALUE);
    }


    public boolean contains(int index) {
      return refList.contains(index);
    }


    public void handleIntervalAdded(int start, int end) {
      // Every stored position at or after start moves down by the inserted count; for example
      // positions [0,2,5] with rows 2 to 3 inserted (delta 2) become [0,4,7].
      int delta = end - start + 1;
      int size = refList.size();

      for (int i = 0; i < size; ++i) {
	int index = refList.get(i);
	if (index >= start) {
	  refList.set(i, index + delta);
	}
      }
    }


    public void handleIntervalRemoved(int start, int end) {
      // Positions past the removed range move up by its length, and positions inside it are
      // dropped; for example [1,3,6] with rows 2 to 4 removed (delta 3) give [1,3], since 3 is
      // dropped and 6 becomes 3.
      int delta = end - start + 1;
      int size = refList.size();

      for (int i = 0; i < size; ++i) {
	int index = refList.get(i);
	if (index > end) {
	  refList.set(i, index - delta);
	} else if (index >= start) {
	  refList.removeAt(i);
	  // fix-up loop
	  --i;
	  --size;
	}
      }
    }


  }
}
