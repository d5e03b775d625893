package utils.swing.dnd.trabledrag;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Only the table and target are passed; the selected rows are read from the table.
 */
public interface TableDropListener {

	//called when the table selection is dropped on the target component.
	public void tableSelectionDropped(JTable table,JComponent target);
	
}
