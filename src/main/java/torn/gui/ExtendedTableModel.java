package torn.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This implementation of TableModel can be used to augment the 
 * data displayed by another TableModel, e.g. with an extra column
 * of checkboxes displayed before the wrapped model's data. An extra
 * column is added to the left of the wrapped model's. The values 
 * of cells in this column are stored in a simple List of objects 
 * (which defaults to the given default extension value). The column
 * is given a name and a type using constructor arguments.
 * 
 * This model listens to row insertions and deletions in the wrapped
 * model, and if they occur it adjusts the list of extension column
 * values accordingly (and then fires its own change event).
 */

public class ExtendedTableModel extends AbstractTableModel implements TableModelListener {

  private final TableModel wrappedModel;
  private final String     extensionName;
  private final Class      extensionClass;
  private final Object     defaultExtensionValue;
  private final List       extensionValues;

  /**
   * Construct a new extended table model
   * @param wrappedModel is the data source for the table model.
   * @param extensionName a name for the extra column
   * @param extensionClass a class for the extra column
   * @param defaultExtensionValue is the default value for the extension column's cells
   */
  public ExtendedTableModel(TableModel wrappedModel, String extensionName, Class extensionClass, Object defaultExtensionValue) {
    this.wrappedModel = wrappedModel;
    this.extensionName = extensionName;
    this.extensionClass = extensionClass;
    this.defaultExtensionValue = defaultExtensionValue;
    // The list is filled with nulls to match the row count and then set to the default; the copy
    // into an ArrayList lets rows be inserted and removed later.
    this.extensionValues = new ArrayList(Arrays.asList(new Object[wrappedModel.getRowCount()]));
    Collections.fill(extensionValues, defaultExtensionValue);
    // Listening from the start keeps the list aligned with rows changed before any view listens.
    wrappedModel.addTableModelListener(this);
  }

  /**
   * @return the wrapped TableModel
   */
  public TableModel getWrappedModel() {
    return wrappedModel;
  }

  public int getRowCount() {
    return wrappedModel.getRowCount();
  }

  public int getColumnCount() {
    return wrappedModel.getColumnCount() + 1;
  }

  public String getColumnName(int column) {
    return column == 0? extensionName : wrappedModel.getColumnName(column - 1);
  }
  public Class getColumnClass(int column) {
    return column == 0? extensionClass : wrappedModel.getColumnClass(column - 1);
  }

  public boolean isCellEditable(int row, int column) {
    // The extension column is always editable, whatever the wrapped model allows.
    return column == 0? true : wrappedModel.isCellEditable(row, column - 1);
  }

  public Object getValueAt(int row, int column) {
    return column == 0? extensionValues.get(row) : wrappedModel.getValueAt(row, column - 1);
  }

  public void setValueAt(Object value, int row, int column) {
    if (column == 0)
      extensionValues.set(row, value);
    else
      wrappedModel.setValueAt(value, row, column - 1);
  }

  // TableModelListener method

  public void tableChanged(TableModelEvent event) {
    final int start = event.getFirstRow();
    final int end   = event.getLastRow();
    switch (event.getType()) {
      // Updates need no bookkeeping here, since the extension values are indexed by row only, but a
      // data or structure change may bring a new row count: the list is cut or padded at its end.
      // They are passed on with the column moved past the extension column.
      case TableModelEvent.UPDATE:
	while (extensionValues.size() > wrappedModel.getRowCount())
	  extensionValues.remove(extensionValues.size() - 1);
	while (extensionValues.size() < wrappedModel.getRowCount())
	  extensionValues.add(defaultExtensionValue);
	int column = event.getColumn();
	fireTableChanged(new TableModelEvent(this, start, end,
	    column == TableModelEvent.ALL_COLUMNS ? column : column + 1, TableModelEvent.UPDATE));
	break;
      case TableModelEvent.INSERT:
	// Ascending inserts at i place the defaults at rows start to end and push later values down.
	for (int i = start; i <= end; ++i)
	  extensionValues.add(i, defaultExtensionValue);
        fireTableRowsInserted(start, end);
	break;
      case TableModelEvent.DELETE:
	// Rows are removed from the top index down so that lower indices stay valid.
	for (int i = end; i >= start; --i)
	  extensionValues.remove(i);
        fireTableRowsDeleted(start, end);
	break;
    }
  }

}
