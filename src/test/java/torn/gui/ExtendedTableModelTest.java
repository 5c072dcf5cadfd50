/*
 * Wraps a DefaultTableModel in an ExtendedTableModel that adds a leading Boolean column. It checks
 * that the extra values stay with their rows as the wrapped model inserts, removes and replaces
 * rows, and that the wrapped model's events come out with the column shifted by one.
 */
package torn.gui;

import static org.junit.Assert.*;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class ExtendedTableModelTest {

  /** L6: a leading column over the wrapped model; inserts, deletes and updates pass on. */
  @Test
  public void extraColumnFollowsWrappedModel() {
    DefaultTableModel root = new DefaultTableModel(new Object[][] {{"a"}, {"b"}}, new Object[] {"name"});
    // Rows get FALSE in the added column until set.
    ExtendedTableModel model = new ExtendedTableModel(root, "sel", Boolean.class, Boolean.FALSE);
    final StringBuffer events = new StringBuffer();
    model.addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          // Types follow TableModelEvent: 1 is INSERT, -1 DELETE and 0 UPDATE; column -1 is
          // ALL_COLUMNS.
          events.append(" " + e.getType() + ":" + e.getFirstRow() + "-" + e.getLastRow() + "@" + e.getColumn());
        }
      });
    assertEquals("sel", model.getColumnName(0));
    assertEquals("name", model.getColumnName(1));
    // Marks row 1, "b".
    model.setValueAt(Boolean.TRUE, 1, 0);

    // The insert moves "b" and its TRUE to row 2, and removing row 1 ("a") brings them back to row
    // 1; the root's column 0 is column 1 here, hence "@1".
    root.insertRow(0, new Object[] {"z"});
    root.removeRow(1);
    root.setValueAt("B", 1, 0);
    assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
    assertEquals(Boolean.TRUE, model.getValueAt(1, 0));
    assertEquals("B", model.getValueAt(1, 1));
    assertEquals(" 1:0-0@-1 -1:1-1@-1 0:1-1@1", events.toString());
  }

  /** Rows change in the wrapped model before any view listens; a new data set brings a new row count. */
  @Test
  public void extraColumnFollowsRowCount() {
    DefaultTableModel root = new DefaultTableModel(new Object[][] {{"a"}}, new Object[] {"name"});
    ExtendedTableModel model = new ExtendedTableModel(root, "sel", Boolean.class, Boolean.FALSE);
    // No listener is registered in this test.
    model.setValueAt(Boolean.TRUE, 0, 0);
    root.insertRow(0, new Object[] {"z"});
    assertEquals(Boolean.FALSE, model.getValueAt(0, 0));
    assertEquals(Boolean.TRUE, model.getValueAt(1, 0));

    Object[][] rows = {{"p"}, {"q"}, {"r"}};
    // Three fresh rows, each starting at FALSE.
    root.setDataVector(rows, new Object[] {"name"});
    assertEquals(Boolean.FALSE, model.getValueAt(2, 0));
    model.setValueAt(Boolean.TRUE, 2, 0);
    // Shrinking to one row and growing back leaves row 2 FALSE, so the mark on a dropped row is
    // not brought back.
    root.setDataVector(new Object[][] {{"p"}}, new Object[] {"name"});
    root.setDataVector(rows, new Object[] {"name"});
    assertEquals(Boolean.FALSE, model.getValueAt(2, 0));
  }
}
