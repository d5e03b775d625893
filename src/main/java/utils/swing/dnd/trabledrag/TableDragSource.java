/*
 * Lets rows of a JTable be dragged onto other components, notifying a listener when such a drag is
 * dropped there. The constructor registers a gesture recognizer on the table; a drag starts only
 * while a row is selected and carries this instance's ID string. Each target added through
 * addDropTarget gets a TableDrop that compares the dropped string with ID and, on a match, hands
 * the source table and target to the listener, which reads the selection itself.
 */
package utils.swing.dnd.trabledrag;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;
import javax.swing.JTable;

public class TableDragSource implements DragGestureListener{
	
	JTable srcTable;
	DragSource dsource;	
	/**
	 * Built from this instance's hash code so that targets can recognise drags carrying this exact
	 * string.
	 */
	String ID="tabledrag"+hashCode();
	
	public TableDragSource(JTable table){
		this.srcTable=table;
		dsource=new DragSource();
		dsource.createDefaultDragGestureRecognizer(srcTable, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	
	public void addDropTarget(JComponent target,TableDropListener listener){
		TableDrop tdrop=new TableDrop(srcTable,target,listener);
		new DropTarget(target,tdrop);
	}
	
	@Override
	public void dragGestureRecognized(DragGestureEvent e) {
		
		int row=srcTable.getSelectedRow();
		
		if (row!=-1){
			
			Transferable src=new StringSelection(ID);
			
			e.startDrag(null, src);
		}
		
		
		
	}
	
	class TableDrop implements DropTargetListener{
		
		JTable srcTable;
		JComponent target;
		TableDropListener listener;
		
		public TableDrop(JTable table,JComponent target,TableDropListener listener){
			this.srcTable=table;
			this.target=target;
			this.listener=listener;
		}
		
		@Override
		public void dragEnter(DropTargetDragEvent e) {
			
		}

		@Override
		public void dragExit(DropTargetEvent e) {
			
		}

		@Override
		public void dragOver(DropTargetDragEvent e) {
			
		}

		@Override
		public void drop(DropTargetDropEvent e) {
			
			// The drop is accepted and marked complete before the data is read, so a mismatched or
			// failed read still counts as a completed drop.
			e.acceptDrop(DnDConstants.ACTION_LINK);
			
		    Transferable tf = e.getTransferable();
		    
		    e.dropComplete(true);
		    
			try{
				String txt = tf.getTransferData(DataFlavor.stringFlavor).toString();
				
				// only react to drags started by this source
				if (txt.equals(ID)){
				
					
					listener.tableSelectionDropped(srcTable, target);
					
				}
			}
			catch(Exception ex){ex.printStackTrace();}
			
		}

		@Override
		public void dropActionChanged(DropTargetDragEvent e) {
			
		}
		
	}

}
