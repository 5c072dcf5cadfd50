/*
 * Checks a ListSorter view over a DefaultListModel of Integers: it orders by numeric value and
 * reports the wrapped list's changes at their sorted positions. After dispose it reports nothing
 * more.
 */
package torn.gui;

import static org.junit.Assert.*;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class ListSorterTest {

  /** Numbers sort by value, not text; changes of the wrapped list arrive at sorted places. */
  @Test
  public void followsWrappedListAtSortedPlaces() {
    DefaultListModel model = new DefaultListModel();
    model.addElement(new Integer(10));
    model.addElement(new Integer(2));
    model.addElement(new Integer(33));
    ListSorter sorter = new ListSorter(model);
    final StringBuffer events = new StringBuffer();
    sorter.addListDataListener(new ListDataListener() {
        public void intervalAdded(ListDataEvent e) { events.append(" +" + e.getIndex0()); }
        public void intervalRemoved(ListDataEvent e) { events.append(" -" + e.getIndex0()); }
        public void contentsChanged(ListDataEvent e) { events.append(" ~"); }
      });
    // Ordered by text the list would read 10, 2, 33.
    assertEquals("[2, 10, 33]", GUIUtils.collectAll(sorter, new java.util.ArrayList()).toString());

    // 5 lands at sorted index 1 (2, 5, 10, 33), then 10 goes from sorted index 2; replacing the 2
    // at model index 0 with 1 is reported as a contents change.
    model.addElement(new Integer(5));
    model.removeElement(new Integer(10));
    model.set(0, new Integer(1));
    assertEquals("[1, 5, 33]", GUIUtils.collectAll(sorter, new java.util.ArrayList()).toString());
    assertEquals(" +1 -2 ~", events.toString());

    // After dispose, changes to the wrapped list reach no listener.
    sorter.dispose();
    model.addElement(new Integer(0));
    assertEquals(" +1 -2 ~", events.toString());
  }
}
