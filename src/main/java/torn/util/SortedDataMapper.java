package torn.util;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Maps the indices of a data set to the indices of its sorted order and
 * back, without changing the data set. The order is only built again by
 * {@link #sort()}. The sort is stable: equal elements keep their order in
 * the data set. By default Comparable elements of one class are sorted by
 * their natural order, other elements by their toString().
 */
public class SortedDataMapper
{
  /**
   * The elements to be sorted.
   */
  public interface DataSet
  {
    public int size();

    public Object get(int index);
  }

  private static final Comparator defaultComparator = new Comparator() {
      public int compare(Object a, Object b) {
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
          return ((Comparable)a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
      }
    };

  private final DataSet data;
  private Comparator comparator = defaultComparator;

  /**
   * The data set index of the element at each sorted position.
   */
  private final IntList rootIndices = new IntList();

  /**
   * The sorted position of each data set index; the inverse of rootIndices.
   */
  private int[] sortedIndices = new int[0];

  public SortedDataMapper(DataSet data)
  {
    this.data = data;
  }

  /**
   * Takes effect on the next {@link #sort()}.
   */
  public void setComparator(Comparator comparator)
  {
    this.comparator = comparator;
  }

  /**
   * Sorts the current elements of the data set.
   */
  public void sort()
  {
    int size = data.size();
    final Object[] elements = new Object[size];
    Integer[] order = new Integer[size];
    for (int i = 0; i < size; i++) {
      elements[i] = data.get(i);
      order[i] = new Integer(i);
    }
    // Arrays.sort of objects is a stable merge sort.
    Arrays.sort(order, new Comparator() {
        public int compare(Object a, Object b) {
          return comparator.compare(elements[((Integer)a).intValue()], elements[((Integer)b).intValue()]);
        }
      });
    rootIndices.clear();
    for (int i = 0; i < size; i++) {
      rootIndices.add(order[i].intValue());
    }
    updateSortedIndices();
  }

  /**
   * @return the data set index of the element at the sorted position
   */
  public int getRootIndex(int sortedIndex)
  {
    return rootIndices.get(sortedIndex);
  }

  /**
   * @return the sorted position of the data set index, -1 for -1
   */
  public int getSortedIndex(int rootIndex)
  {
    return rootIndex == -1 ? -1 : sortedIndices[rootIndex];
  }

  /**
   * Drops the data set indices from..to (removed from the data set) from the
   * order; later indices move down and the others keep their sorted order.
   */
  public void removeRootInterval(int from, int to)
  {
    int delta = to - from + 1;
    for (int i = rootIndices.size() - 1; i >= 0; i--) {
      int index = rootIndices.get(i);
      if (index > to) {
        rootIndices.set(i, index - delta);
      } else if (index >= from) {
        rootIndices.removeAt(i);
      }
    }
    updateSortedIndices();
  }

  private void updateSortedIndices()
  {
    int size = rootIndices.size();
    sortedIndices = new int[size];
    for (int i = 0; i < size; i++) {
      sortedIndices[rootIndices.get(i)] = i;
    }
  }
}
