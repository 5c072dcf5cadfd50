/*
 * Counts ChangeEvents from a DefaultItemSelectionModel for two listeners, one slot each in the
 * shared counts array. The counts show that an event follows each change of the selected instance,
 * even an equal one, and none follows re-setting the same instance.
 */
package torn.gui;

import static org.junit.Assert.*;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class DefaultItemSelectionModelTest {

  int[] counts = new int[2];

  /**
   * The index picks the counts slot this listener increments.
   */
  ChangeListener counter(final int i) {
    return new ChangeListener() {
        public void stateChanged(ChangeEvent e) { counts[i]++; }
      };
  }

  /** L3: each listener hears of each change of the selected instance, and only of changes. */
  @Test
  public void changeEventsWhenSelectionChanges() {
    DefaultItemSelectionModel model = new DefaultItemSelectionModel();
    ChangeListener first = counter(0);
    model.addChangeListener(first);
    model.setSelectedItem("x");
    model.addChangeListener(counter(1));
    // Equal to "x" but a different instance, so it counts as a change: the first listener reaches
    // 2 here, and re-setting the same object on the next line adds nothing.
    model.setSelectedItem(new String("x"));
    model.setSelectedItem(model.getSelectedItem());
    model.removeChangeListener(first);
    // Only the second listener is still registered, so it alone reaches 2.
    model.setSelectedItem(null);
    assertNull(model.getSelectedItem());
    assertEquals(2, counts[0]);
    assertEquals(2, counts[1]);
  }
}
