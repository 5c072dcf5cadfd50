package torn.gui;

import javax.swing.event.ChangeListener;

/**
 * A model holding one selected item; listeners are told when it changes.
 *
 * @see DefaultItemSelectionModel
 */
public interface ItemSelectionModel {

  /**
   * @return the selected item or null if none.
   */
  public Object getSelectedItem();

  /**
   * Change the selected item.
   */
  public void setSelectedItem(Object item);

  public void addChangeListener(ChangeListener l);

  public void removeChangeListener(ChangeListener l);
}
