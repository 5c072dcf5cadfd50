/*
 * Exercises MultipleChoiceList through robot-driven mouse and key input, and its
 * DefaultMultipleChoiceModel through direct calls. The selected and unselected item lists must
 * follow selection calls and changes in the underlying item list. One recorder appends every
 * selection event to the shared events buffer, so each expected string lists the events in order.
 */
package torn.gui;

import static org.junit.Assert.*;
import static torn.gui.WindowProbe.*;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.ListModel;

import org.junit.Test;

public class MultipleChoiceListTest {

  final StringBuffer events = new StringBuffer();
  final MultipleSelectionListener recorder = new MultipleSelectionListener() {
      public void itemSelected(MultipleSelectionEvent e) { events.append(" sel:" + e.getItem()); }
      public void itemDeselected(MultipleSelectionEvent e) { events.append(" desel:" + e.getItem()); }
      public void selectionChanged(MultipleSelectionEvent e) { events.append(" changed"); }
    };

  static DefaultListModel listModel(String[] items) {
    DefaultListModel model = new DefaultListModel();
    for (int i = 0; i < items.length; i++) model.addElement(items[i]);
    return model;
  }

  /**
   * collectAll fills and returns the list it is given, so the cast holds.
   */
  static ArrayList items(ListModel model) {
    return (ArrayList)GUIUtils.collectAll(model, new ArrayList());
  }

  /**
   * Clicks 5 px in from the row's left edge at its vertical middle.
   */
  void clickRow(JList list, int row) throws Exception {
    Rectangle cell = list.getCellBounds(row, row);
    robotClick(list, cell.x + 5, cell.y + cell.height / 2);
  }

  /** L1: Add picks an item from the popup; the Delete key (before any popup) and button move items back. */
  @Test
  public void addAndDeleteItems() throws Exception {
    // Items c, a, b with 5 visible rows; the list shows a before c although they are set in the
    // order c, a.
    final MultipleChoiceList mcl = new MultipleChoiceList(listModel(new String[] {"c", "a", "b"}), 5, true);
    mcl.addMultipleSelectionListener(recorder);
    JFrame frame = show(mcl, new Dimension(200, 200));
    idle();
    // Child 0 is a scroll pane around the selected list and child 1 the button panel; its button 1
    // opens the popup and button 3 moves the chosen item back.
    JList selected = (JList)((JScrollPane)mcl.getComponent(0)).getViewport().getView();
    Container buttons = (Container)mcl.getComponent(1);
    onEdt(() -> mcl.setSelectedItems(new Object[] {"c", "a"}));
    assertEquals(Arrays.asList(new Object[] {"a", "c"}), items(selected.getModel()));

    // Row 1 is "c"; Delete then moves it back, logged as desel:c.
    clickRow(selected, 1);
    robotKey(KeyEvent.VK_DELETE);
    assertEquals(Arrays.asList(new Object[] {"a"}), items(selected.getModel()));

    robotClick(buttons.getComponent(1));
    // The popup is the frame's first owned window.
    JWindow popup = (JWindow)frame.getOwnedWindows()[0];
    JList unselected = find(popup.getContentPane(), JList.class, null);
    assertEquals(Arrays.asList(new Object[] {"b", "c"}), items(unselected.getModel()));
    // Row 1 is "c"; clicking it selects it (sel:c) and closes the popup.
    clickRow(unselected, 1);
    assertFalse(popup.isShowing());
    assertEquals(Arrays.asList(new Object[] {"a", "c"}), items(selected.getModel()));

    // Row 0 is "a"; button 3 deselects it, the last event logged.
    clickRow(selected, 0);
    robotClick((JButton)buttons.getComponent(3));
    assertEquals(Arrays.asList(new Object[] {"c"}), GUIUtils.collectAll(selected.getModel(), new ArrayList()));
    assertEquals(" changed desel:c sel:c desel:a", events.toString());
    onEdt(frame::dispose);
  }

  /** Inserts and removals in the item list keep the selection; a changed selected item is deselected. */
  @Test
  public void selectionFollowsItemListChanges() {
    DefaultListModel all = listModel(new String[] {"a", "b", "c", "d"});
    DefaultMultipleChoiceModel model = new DefaultMultipleChoiceModel(all);
    model.addMultipleSelectionListener(recorder);
    model.selectItem("d");
    model.selectItem("b");
    // Neither "x" nor "a" is selected, and both lists keep the selected order d, b.
    all.add(0, "x");
    all.removeElement("a");
    assertEquals(Arrays.asList(new Object[] {"d", "b"}), items(model.getSelectedItems()));
    assertEquals(Arrays.asList(new Object[] {"c", "x"}), items(model.getUnselectedItems()));

    // Replacing the selected "b" with "z" drops it from the selection and puts "z" among the
    // unselected; the log shows no desel event for it.
    all.set(all.indexOf("b"), "z");
    assertEquals(Arrays.asList(new Object[] {"d"}), items(model.getSelectedItems()));
    assertEquals(Arrays.asList(new Object[] {"c", "x", "z"}), items(model.getUnselectedItems()));
    assertFalse(model.isItemSelected("z"));
    assertEquals(" sel:d sel:b changed changed", events.toString());
  }

  /** Selecting a selected item or deselecting an unselected one keeps a single copy of it. */
  @Test
  public void repeatedSelectionKeepsOneCopy() {
    DefaultMultipleChoiceModel model = new DefaultMultipleChoiceModel(listModel(new String[] {"a", "b"}));
    // Each repeated select or deselect below must leave a single copy in its list.
    model.selectItem("b");
    model.selectItem("b");
    model.selectItems(new Object[] {"b"});
    model.selectItems(new Object[] {"b", "b"});
    model.deselectItem("a");
    model.deselectItems(new Object[] {"a"});
    model.deselectItems(new Object[] {"a", "a"});
    assertEquals(Arrays.asList(new Object[] {"b"}), items(model.getSelectedItems()));
    assertEquals(Arrays.asList(new Object[] {"a"}), items(model.getUnselectedItems()));
  }
}
