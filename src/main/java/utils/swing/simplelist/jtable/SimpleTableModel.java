/*
 * Adapts an EventList to a JTable model. The TableStructure supplies the column count, names,
 * classes and editability, and reads or writes each cell's value on the row's element. The model
 * listens to the list and turns each change block into the matching table event on the event
 * thread.
 */
package utils.swing.simplelist.jtable;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import utils.swing.simplelist.EventList;
import utils.swing.simplelist.listener.ListEvent;
import utils.swing.simplelist.listener.ListListener;

/** Shows an EventList in a JTable, a row an element, the columns as the TableStructure says. */
public class SimpleTableModel extends AbstractTableModel implements ListListener
{
    private final EventList list;
    private final TableStructure structure;

    public SimpleTableModel(EventList list, TableStructure structure)
    {
        this.list = list;
        this.structure = structure;
        // From here on the list calls listAltered for each change block, which is what keeps the
        // table's rows in step with it.
        list.addListListener(this);
    }

    public int getRowCount()
    {
        return list.size();
    }

    public int getColumnCount()
    {
        return structure.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return structure.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
        return structure.getColumnClass(column);
    }

    public Object getValueAt(int row, int column)
    {
        // A row past the end yields null rather than an exception, since the list can shrink
        // before the queued event that tells the table so has run.
        return row < list.size() ? structure.getValue(column, list.get(row)) : null;
    }

    public boolean isCellEditable(int row, int column)
    {
        return structure.isColumnEditable(column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        structure.setValue(value, list.get(row), column);
        // Writing through the structure changes the element, not the list, so no list event
        // follows; the cell update is fired here instead.
        fireTableCellUpdated(row, column);
    }

    /** Tells the table of the change on the event thread. */
    public void listAltered(final ListEvent event)
    {
        Runnable fire = new Runnable()
        {
            public void run()
            {
                // Both block ends are included, as the fire methods expect: an insert block 3-5
                // becomes rows 3, 4 and 5 inserted.
                if (event.getBlockType() == ListEvent.INSERT) fireTableRowsInserted(event.getBlockStart(), event.getBlockEnd());
                else if (event.getBlockType() == ListEvent.REMOVE) fireTableRowsDeleted(event.getBlockStart(), event.getBlockEnd());
                else fireTableRowsUpdated(event.getBlockStart(), event.getBlockEnd());
            }
        };
        if (EventQueue.isDispatchThread()) fire.run();
        else SwingUtilities.invokeLater(fire);
    }
}
