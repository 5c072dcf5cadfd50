package torn.util;

/**
 * A growable list of int values, kept without boxing.
 */
public class IntList
{
  private int[] values = new int[8];
  private int size = 0;

  public IntList()
  {
  }

  public int size()
  {
    return size;
  }

  public int get(int index)
  {
    checkIndex(index);
    return values[index];
  }

  public void set(int index, int value)
  {
    checkIndex(index);
    values[index] = value;
  }

  /**
   * Appends the value at the end of the list.
   */
  public void add(int value)
  {
    if (size == values.length) {
      int[] grown = new int[size * 2];
      System.arraycopy(values, 0, grown, 0, size);
      values = grown;
    }
    values[size++] = value;
  }

  /**
   * Removes the first occurrence of the value.
   *
   * @return the position the value had, or -1 if it was not in the list
   */
  public int remove(int value)
  {
    int index = indexOf(value);
    if (index != -1) {
      removeAt(index);
    }
    return index;
  }

  /**
   * Removes the value at the given position; later values move down by one.
   */
  public void removeAt(int index)
  {
    checkIndex(index);
    System.arraycopy(values, index + 1, values, index, size - index - 1);
    size--;
  }

  public int indexOf(int value)
  {
    for (int i = 0; i < size; i++) {
      if (values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  public boolean contains(int value)
  {
    return indexOf(value) != -1;
  }

  public void clear()
  {
    size = 0;
  }

  private void checkIndex(int index)
  {
    if (index < 0 || index >= size) {
      throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
    }
  }
}
