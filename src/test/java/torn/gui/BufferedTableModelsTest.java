/*
 * Runs one buffering scenario against three table-model classes over a single shared
 * DefaultTableModel root. Methods that the classes share only by name are called through
 * reflection. Each pass edits a cell and adds a row, checks that the root is untouched, then
 * cancels twice and checks the restored values and the logged events. The events field is cleared
 * at the start of each pass.
 */
package torn.gui;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class BufferedTableModelsTest {

  /**
   * Shared by all passes and emptied with setLength(0) before each one.
   */
  final StringBuffer events = new StringBuffer();

  /** Calls a method the three buffer classes share by name only. */
  static void call(Object target, String name, Class type, Object arg) throws Throwable {
    // getMethod needs the exact parameter type, so callers pass int.class for primitives; a null
    // type selects the no-argument overload.
    try {
      target.getClass().getMethod(name, type == null ? new Class[0] : new Class[] {type})
        .invoke(target, type == null ? new Object[0] : new Object[] {arg});
    } catch (InvocationTargetException e) {
      // Unwraps the reflective wrapper so the caller catches the method's own exception, such as
      // IllegalArgumentException for a negative count.
      throw e.getCause();
    }
  }

  /** L5: edits and added rows are buffered over the root; cancelChanges restores and tells listeners. */
  @Test
  public void editsAreBufferedAndCancelled() throws Throwable {
    // The root is shared, but the buffers never write to it (cell 0,1 stays "b"), so each pass
    // starts from the same data.
    DefaultTableModel root = new DefaultTableModel(new Object[][] {{"a", "b"}, {"c", "d"}}, new Object[] {"x", "y"});
    AbstractTableModel[] buffers = {
      new BufferTableModel2(root), new BufferableTableModel(root), new BufferableTableModel2(root)};
    for (int i = 0; i < buffers.length; i++) {
      AbstractTableModel buffer = buffers[i];
      events.setLength(0);
      buffer.setValueAt("B", 0, 1);
      // Gives the buffer 3 rows, the 2 from the root plus 1 added, so row 2 is the added row.
      call(buffer, "setAddedRowsCount", int.class, new Integer(1));
      buffer.setValueAt("new", 2, 0);
      assertEquals("B", buffer.getValueAt(0, 1));
      assertEquals("b", root.getValueAt(0, 1));
      assertEquals(3, buffer.getRowCount());
      assertEquals("new", buffer.getValueAt(2, 0));

      // Listeners are added after the edits, so the log holds only what cancelling reports.
      buffer.addTableModelListener(new TableModelListener() {
          public void tableChanged(TableModelEvent e) {
            events.append(" rows " + e.getFirstRow() + "-" + e.getLastRow());
          }
        });
      call(buffer, "addChangeListener", ChangeListener.class, new ChangeListener() {
          public void stateChanged(ChangeEvent e) { events.append(" state"); }
        });
      call(buffer, "cancelChanges", null, null);
      // The second cancel has nothing to undo; the expected log holds a single "rows 0-2 state",
      // so it reports nothing.
      call(buffer, "cancelChanges", null, null);
      assertEquals("b", buffer.getValueAt(0, 1));
      assertNull(buffer.getValueAt(2, 0));
      // Rows 0-2 span the three rows the buffer had before cancelling.
      assertEquals(" rows 0-2 state", events.toString());
      try {
        // A negative added-row count is refused.
        call(buffer, "setAddedRowsCount", int.class, new Integer(-1));
        fail();
      } catch (IllegalArgumentException expected) {
      }
    }
  }
}
