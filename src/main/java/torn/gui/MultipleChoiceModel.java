package torn.gui;

import javax.swing.ListModel;

/**
 * Splits a set of items into selected and unselected ones, each seen as a
 * ListModel.
 *
 * @see DefaultMultipleChoiceModel
 */
public interface MultipleChoiceModel {

  public ListModel getSelectedItems();

  public ListModel getUnselectedItems();

  public void selectItem(Object item);

  public void deselectItem(Object item);

  public void deselectItems(Object[] items);

  public void selectAll();

  public void deselectAll();

  /**
   * Select the given items and deselect all others.
   */
  public void setSelectedItems(Object[] items);

  public boolean isItemSelected(Object item);

  public void addMultipleSelectionListener(MultipleSelectionListener l);

  public void removeMultipleSelectionListener(MultipleSelectionListener l);
}
