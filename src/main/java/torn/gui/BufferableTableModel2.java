package torn.gui;

import java.util.ArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
* TableModel valores que puede tener o puede tomarlos del modelo que
* usa por debajo. Los cambios se guardan en el buffer; el TableModel al cual
* se conecta no se modifica.
*/
public class BufferableTableModel2 extends AbstractTableModel
   implements TableModelListener
{

    /**
     * Indica un objecto que no puede ser almacenado en la matrix
     */
    public static final Object NOT_MODIFIED = "BufferedTableModel2$NOT_MODIFIED";

    /**
     * TableModel al que se conecta el buffer
     */
    private TableModel model;

    /**
     * Cantidad de columnas que contiene el modelo
     */
    private int columnCount;

    /**
     * Cantidad de filas añadidas al final del modelo.
     */
    private int addedRowCount = 0;

    /**
     * Valores modificados por fila; null si la fila no tiene cambios.
     */
    private final ArrayList modifiedValues = new ArrayList();

    /**
     * @param model TableModel subyacente.
     */
    public BufferableTableModel2(TableModel model) {
        // The wrapped model is kept and never written to; every edit goes to modifiedValues only.
        this.model = model;
        // The column count is read once here and sizes every per-row buffer, so columns added to
        // the model later are not covered by the buffer.
        this.columnCount = model.getColumnCount();

        // Registering as listener keeps the buffer rows aligned when the model inserts or deletes
        // rows.
        model.addTableModelListener( this );
    }

    public TableModel getRootModel() {
        return model;
    }


    // Inf. sobre columnas

    public String getColumnName(int column) {
        return model.getColumnName( column );
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass( column );
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }


    // Inf. sobre filas

    public int getRowCount() {
        // Added rows always sit after the model's rows, so with 5 model rows and 2 added rows the
        // indexes run 0 to 6.
        return model.getRowCount() + addedRowCount;
    }

    public boolean isCellEditable(int row, int column) {
        // Editability always comes from the wrapped model, also for added row indexes.
        return model.isCellEditable( row, column );
    }


    // Funcionalidad especifica de la clase BufferableTableModel2

    public Object getValueAt(int row, int column) {
        Object value = getCellModifiedValue(row, column );
        int rowCount = model.getRowCount();

        // Rows at or past the model's row count exist only in the buffer and must never reach
        // model.getValueAt.
        if (addedRowCount > 0 && row >= rowCount) {
            if (row >= rowCount + addedRowCount) {
                throw new IndexOutOfBoundsException("Illegal row index");
            }
            if (column < 0 || column > columnCount) {
                throw new IndexOutOfBoundsException("Illegal column index");
            }
            // An added row that was never set reads as null.
            return value != NOT_MODIFIED? value : null;
        }

        // A buffered value wins over the model's value, even when the buffered value is null.
        return (value != NOT_MODIFIED)? value : model.getValueAt( row, column );
    }

    /**
     * Cambia los valores de <code>row</code> <code>column</code> a <code>value</code>
     */
    public void setValueAt(Object value, int row, int column) {
        // NOT_MODIFIED is the marker for an unset cell, so storing it would make the cell fall
        // back to the model's value.
        assert value != NOT_MODIFIED;
        setCellModifiedValue( value, row, column );
        fireTableCellUpdated(row, column);
        // ChangeListeners are told after the table event, so they see the cell already updated.
        fireStateChanged();
    }

    /**
     * Borra todos los cambios efectuados sobre este TableModel, y lleva el
     * modelo a su forma primitiva.<p>
     * Funciona de la sgte. manera:
     * 1.Se examina la lista modifiedValues en busca de un valor que se halla
     * insertado en una posición valida. Como esto implica que esa posición
     * fue modificada, se actualiza el valor superior e inferior de la posición
     * del listado.
     */
    public void cancelChanges() {
        int firstModifiedRow = -1;
        int lastModifiedRow  = -1;
        // The scan covers the whole buffer, added rows included, and only rows holding an array
        // count as modified.
        int modifiedPage = modifiedValues.size();

        for (int i = 0; i < modifiedPage; i++) {
            if (modifiedValues.get( i ) != null) {
                if (firstModifiedRow == -1) {
                    firstModifiedRow = i;
                }
                lastModifiedRow = i;
            }
        }

        // Se borran los elementos
        modifiedValues.clear();

        // With no modified row nothing has changed, so nothing is told; clearing also drops the
        // slots kept for added rows.
        if (firstModifiedRow == -1) {
            return;
        }
        fireTableChanged( new TableModelEvent(this,
                                              firstModifiedRow,
                                              lastModifiedRow,
                                              TableModelEvent.ALL_COLUMNS,
                                              TableModelEvent.UPDATE) );
        fireStateChanged();
    }

    public Object getCellModifiedValue(int row, int column) {
        // A row beyond the buffer has never been written, so it counts as unchanged.
        if (modifiedValues.size() <= row) {
            return NOT_MODIFIED;
        }
        Object[] values = (Object[])modifiedValues.get( row );
        // The column index is not checked here; a column outside 0..columnCount-1 throws from the
        // array access.
        return values == null? NOT_MODIFIED : values[column];
    }

    /**
     *   Primero: utiliza enseurSize para hacer modifiedValues del tamaño
     *   suficiente para contener un vector que este en la posición 'row+1'.
     *   Es decir, el tamaño de modifiedValues será de row+1. <br>
     *   Segundo: utiliza el vector ubucado en row de modifiedValues.
     *   <br>
     *   Tercero: en caso de que la posición row no contenga ningún vector
     *   entonces la solucionara instanciando un vec.tor de tamaño igual a
     *   la la cantidad de columnas, y asignandole uno en la posición row de
     *   modifiedValues.
     *   <br>
     *   Cuarto: la posición column del vector que se halla en la posición
     *   row será value.
     */
    public void setCellModifiedValue(Object value, int row, int column) {
        // For example row 7 grows the list to 8 slots, so get and set at index 7 are valid.
        ensureSize( modifiedValues, row+1 );

        Object[] values = (Object[])modifiedValues.get( row );

        if (values == null) {
            // Marking every cell NOT_MODIFIED keeps the other columns of the row reading from the
            // model.
            values = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                values[i] = NOT_MODIFIED;
            }
            modifiedValues.set( row, values );
        }
        values[column] = value;
    }

    private static void ensureSize(ArrayList list, int size) {
        if (list.size() < size) {
            // Capacity is reserved once so the loop of single adds does not reallocate more than
            // once.
            list.ensureCapacity( size );
            do {
                list.add( null );
            } while (list.size() < size);
        }
    }

    private static void delete(ArrayList list, int from, int to) {
        // Removing at from each time shifts the next row into place; the size check stops early
        // when the buffer is shorter than the range.
        while (to >= from && list.size() > from) {
            list.remove(from);
            to --;
        }
    }

    /**
     * Inserta una cantjidad indefinida de elementos null
     * desde <code>from</code> hasta <code>to</code>
     */
    private static void insert(ArrayList list, int from, int to) {
        // A buffer that ends before from needs no shifting, since rows past its end already count
        // as unchanged.
        if (list.size() > from) {
            for (int i = from; i <= to; i++) {
                // Inserting at from each time pushes the existing rows down, so from 2 to 4 adds
                // three nulls at index 2.
                list.add( from, null );
            }
        }
    }

    private static void clear(ArrayList list, int from, int to) {
        // Bounds are clipped to the list, so a range outside the buffer does nothing.
        int firstRow = Math.max( from, 0 );
        int lastRow  = Math.min( to, list.size()-1 );

        for (int i = firstRow; i <= lastRow; i++) {
            list.set( i, null );
        }
    }

    private static void clear(ArrayList list, int from, int to, int column) {
        int firstRow = Math.max( from, 0 );
        int lastRow  = Math.min( to, list.size() );

        for (int i = firstRow; i <= lastRow; i++) {
            ArrayList values = (ArrayList)list.get( i );
            if (values != null && values.size() > column) {
                values.set( column, null );
            }
        }
    }

   /**
    * Para mantener sincronizado el buffer con el tableModel subyacente.
    * Esto responde
    *    a eventos cambiados en el modelo. En principio se ocupa del modelo
    *    primitivo de eventos. Para que decadene los eventos de esta clase
    *    debe registrase esta clase como listener de eventos en el modelo
    */
    public void tableChanged(TableModelEvent e) {
        // Coje las filas afectadas...
        int from = e.getFirstRow();
        int to   = e.getLastRow();

        switch (e.getType()) {

            case TableModelEvent.DELETE:
                // Cuidado se pueden producir inconcistencias
                delete(modifiedValues, from, to);
                // The buffer is trimmed before listeners are told, so a redraw during the event
                // reads the shifted rows.
                fireTableRowsDeleted(from, to);
                break;

            case TableModelEvent.INSERT:
                // Se insertan elementos null en las posiciones from to
                insert(modifiedValues, from, to);
                // Listeners are told only after the empty slots are in place, so later buffered
                // rows keep their place.
                fireTableRowsInserted(from, to);
                break;

            case TableModelEvent.UPDATE:
                int column = e.getColumn();
                // The event is fired again with this model as source so views see the change here
                // and not in the wrapped model.
                fireTableChanged(
                  new TableModelEvent(this, from, to, column, TableModelEvent.UPDATE)
                );
                break;

            default:
                break;

        }
    }

    // Event handling

    public void addChangeListener(ChangeListener l) {
        listenerList.add( ChangeListener.class , l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList.remove( ChangeListener.class ,l);
    }

   /**
    * Notify all listeners when the state of this model changes.
    * This implementation creates a ChangeEvent each time it is called,
    * but it is probably safer to create a new ChangeEvent for each listener.
    */
    protected void fireStateChanged() {
      Object[] listeners = listenerList.getListenerList();
      ChangeEvent e = null;
      // The listener list holds class and listener in pairs, so the walk steps by two from the
      // end.
      for (int i = listeners.length-2; i>=0; i-=2)
        if (listeners[i] == ChangeListener.class)
        {
          // One event is made lazily and shared by all listeners, and none is made when there are
          // no listeners.
          if (e == null)
            e = new ChangeEvent(this);
          ((ChangeListener)listeners[i+1]).stateChanged(e);
        }
    }

   /**
    * Fija la cantidad de filas añadidas al final del modelo.
    * @param   rowCount La cantidad total de filas añadidas.
    */
    public void setAddedRowsCount(int rowCount) {
        if (rowCount < 0) {
            throw new IllegalArgumentException("Row count must be non-negative");
        }

        // Setting the same count again fires nothing.
        if (addedRowCount != rowCount) {
            int oldCount = addedRowCount;

            addedRowCount = rowCount;

            // The model's row count is read after addedRowCount is updated, and the added rows
            // start at this count.
            int count  = model.getRowCount();

            // Las filas añadidas ocupan los indices count .. count+addedRowCount-1
            if (addedRowCount < oldCount) {
                // Shrinking from 3 to 1 added rows on a 10-row model removes rows 11 and 12;
                // listeners are told before the buffer is trimmed.
                fireTableRowsDeleted( count + addedRowCount, count + oldCount - 1 );
                delete( modifiedValues, count + addedRowCount, count + oldCount - 1 );
            } else {
                // Growing from 1 to 3 on a 10-row model inserts rows 11 and 12, and the buffer
                // gets slots up to index 12.
                fireTableRowsInserted( count + oldCount, count + addedRowCount - 1 );
                ensureSize(modifiedValues, count + addedRowCount);
            }
        }
    }

    public int getAddedRowsCount() {
        return addedRowCount;
    }
}
