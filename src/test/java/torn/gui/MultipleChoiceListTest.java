package torn.gui;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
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

  static ArrayList items(ListModel model) {
    return (ArrayList)GUIUtils.collectAll(model, new ArrayList());
  }

  void clickRow(ListsRobot r, JList list, int row) throws Exception {
    Rectangle cell = list.getCellBounds(row, row);
    r.click(list, cell.x + 5, cell.y + cell.height / 2);
  }

  /** L1: Add picks an item from the popup; the Delete key (before any popup) and button move items back. */
  @Test
  public void addAndDeleteItems() throws Exception {
    ListsRobot r = new ListsRobot();
    final MultipleChoiceList mcl = new MultipleChoiceList(listModel(new String[] {"c", "a", "b"}), 5, true);
    mcl.addMultipleSelectionListener(recorder);
    r.show(mcl, 200, 200);
    JList selected = (JList)((JScrollPane)mcl.getComponent(0)).getViewport().getView();
    Container buttons = (Container)mcl.getComponent(1);
    ListsRobot.edt(new Runnable() { public void run() {
      mcl.setSelectedItems(new Object[] {"c", "a"});
    }});
    assertEquals(Arrays.asList(new Object[] {"a", "c"}), items(selected.getModel()));

    clickRow(r, selected, 1);
    r.key(KeyEvent.VK_DELETE);
    assertEquals(Arrays.asList(new Object[] {"a"}), items(selected.getModel()));

    r.clickCenter(buttons.getComponent(1));
    JWindow popup = (JWindow)r.frame.getOwnedWindows()[0];
    JList unselected = (JList)ListsRobot.find(popup.getContentPane(), JList.class);
    assertEquals(Arrays.asList(new Object[] {"b", "c"}), items(unselected.getModel()));
    clickRow(r, unselected, 1);
    assertFalse(popup.isShowing());
    assertEquals(Arrays.asList(new Object[] {"a", "c"}), items(selected.getModel()));

    clickRow(r, selected, 0);
    r.clickCenter((JButton)buttons.getComponent(3));
    assertEquals(Arrays.asList(new Object[] {"c"}), GUIUtils.collectAll(selected.getModel(), new ArrayList()));
    assertEquals(" changed desel:c sel:c desel:a", events.toString());
    r.dispose();
  }

  /** Inserts and removals in the item list keep the selection; a changed selected item is deselected. */
  @Test
  public void selectionFollowsItemListChanges() {
    DefaultListModel all = listModel(new String[] {"a", "b", "c", "d"});
    DefaultMultipleChoiceModel model = new DefaultMultipleChoiceModel(all);
    model.addMultipleSelectionListener(recorder);
    model.selectItem("d");
    model.selectItem("b");
    all.add(0, "x");
    all.removeElement("a");
    assertEquals(Arrays.asList(new Object[] {"d", "b"}), items(model.getSelectedItems()));
    assertEquals(Arrays.asList(new Object[] {"c", "x"}), items(model.getUnselectedItems()));

    all.set(all.indexOf("b"), "z");
    assertEquals(Arrays.asList(new Object[] {"d"}), items(model.getSelectedItems()));
    assertEquals(Arrays.asList(new Object[] {"c", "x", "z"}), items(model.getUnselectedItems()));
    assertFalse(model.isItemSelected("z"));
    assertEquals(" sel:d sel:b changed changed", events.toString());
  }
}
