package torn.gui;

import java.util.Arrays;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import torn.util.SortedDataMapper;

/**
 * A sorted view of a ListModel that follows its changes, without changing
 * it. Call {@link #dispose()} when the view is no longer used, so the
 * wrapped model no longer holds it.
 */
public class ListSorter extends AbstractListModel implements ListDataListener {

  private final ListModel wrappedModel;
  private final SortedDataMapper sorter;

  public ListSorter(ListModel model) {
    wrappedModel = model;
    sorter = new SortedDataMapper(new SortedDataMapper.DataSet() {
        public int size() {
          return wrappedModel.getSize();
        }
        public Object get(int index) {
          return wrappedModel.getElementAt(index);
        }
      });
    sorter.sort();
    wrappedModel.addListDataListener(this);
  }

  public int getSize() {
    return wrappedModel.getSize();
  }

  public Object getElementAt(int index) {
    return wrappedModel.getElementAt(sorter.getRootIndex(index));
  }

  /**
   * Stops following the wrapped model.
   */
  public void dispose() {
    wrappedModel.removeListDataListener(this);
  }

  public void intervalAdded(ListDataEvent e) {
    sorter.sort();
    // The new elements are reported one by one at their sorted places, lowest first.
    int[] sortedIndices = sortedIndices(e.getIndex0(), e.getIndex1());
    for (int i = 0; i < sortedIndices.length; i++) {
      fireIntervalAdded(this, sortedIndices[i], sortedIndices[i]);
    }
  }

  public void intervalRemoved(ListDataEvent e) {
    // The sorted places are read before the order forgets the removed elements, and reported
    // highest first so that the lower places stay valid.
    int[] sortedIndices = sortedIndices(e.getIndex0(), e.getIndex1());
    sorter.removeRootInterval(e.getIndex0(), e.getIndex1());
    for (int i = sortedIndices.length - 1; i >= 0; i--) {
      fireIntervalRemoved(this, sortedIndices[i], sortedIndices[i]);
    }
  }

  public void contentsChanged(ListDataEvent e) {
    sorter.sort();
    fireContentsChanged(this, 0, Integer.MAX_VALUE);
  }

  private int[] sortedIndices(int from, int to) {
    int[] result = new int[to - from + 1];
    for (int i = from; i <= to; i++) {
      result[i - from] = sorter.getSortedIndex(i);
    }
    Arrays.sort(result);
    return result;
  }
}
