package torn.gui;

import java.util.EventListener;

/**
 * Listens to the selection of a {@link MultipleChoiceModel}.
 */
public interface MultipleSelectionListener extends EventListener {

  /**
   * One item was selected.
   */
  public void itemSelected(MultipleSelectionEvent event);

  /**
   * One item was deselected.
   */
  public void itemDeselected(MultipleSelectionEvent event);

  /**
   * Several items changed at once; the event carries no item.
   */
  public void selectionChanged(MultipleSelectionEvent event);
}
