/*
 * Lets a JTree's selection be dragged onto other components and reports each drop to a listener.
 * The constructor registers a drag gesture recognizer on the tree. addDropTarget wraps a listener
 * in an inner TreeDrop bound to the target, so it should be called before the user drags. When a
 * drag starts, the selected paths are saved in srcPath and a string token is placed on the
 * transfer. TreeDrop reads srcPath during hover and on the drop.
 */
package utils.swing.dnd.treedrag;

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
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/** 
	TreeDragSource.java<br>
	<br>
	Drag tree selection and drop into another component<br>
**/

public class TreeDragSource implements DragGestureListener {
	JTree srcTree;
	DragSource dsource;
	/**
	 * Token carried by the drag; a drop notifies the listener only if the received string equals
	 * it, so text dragged from elsewhere is ignored.
	 */
	String ID = "treedrag" + hashCode();
	/**
	 * Written at each drag start and read by every TreeDrop of this source; it keeps the last
	 * selection until the next drag.
	 */
	TreePath[] srcPath;
	
	public TreeDragSource(JTree tree) {
		this.srcTree = tree;
		this.srcTree.setDragEnabled(true);
		this.dsource = new DragSource();
		dsource.createDefaultDragGestureRecognizer(
			this.srcTree, DnDConstants.ACTION_COPY_OR_MOVE, this);
	}
	/**
	 * action is a DnDConstants mask, for example ACTION_COPY, limiting which drag actions the
	 * recognizer starts.
	 */
	public TreeDragSource(JTree tree, int action) {
		this.srcTree = tree;
		this.srcTree.setDragEnabled(true);
		this.dsource = new DragSource();
		dsource.createDefaultDragGestureRecognizer(this.srcTree, action, this);
	}		
	public void addDropTarget( JComponent target, TreeDropListener listener) {
		TreeDrop tdrop = new TreeDrop(srcTree, target, listener);
		new DropTarget(target, tdrop);
	}

	public void dragGestureRecognized(DragGestureEvent e) {
		TreePath path = srcTree.getSelectionPath();
		// With no selection no drag starts; otherwise all selected paths, not just the lead one,
		// are saved before startDrag.
		if (path!=null) {
			srcPath = srcTree.getSelectionPaths();
			Transferable src = new StringSelection(ID);
			e.startDrag(null, src);
		}
	}

	class TreeDrop implements DropTargetListener {
		JTree srcTree;
		JComponent target;
		TreeDropListener listener;
		
		public TreeDrop(JTree tree, JComponent target, TreeDropListener listener) {
			this.srcTree = tree;
			this.target = target;
			this.listener = listener;
		}
		public void dragEnter(DropTargetDragEvent e) {
			if (listener instanceof AdvancedTreeDropListener)
				((AdvancedTreeDropListener)listener).treeSelectionDragged(srcTree, target, srcPath, e);
		}
		public void dragOver(DropTargetDragEvent e) {
			if (listener instanceof AdvancedTreeDropListener)
				((AdvancedTreeDropListener)listener).treeSelectionDragged(srcTree, target, srcPath, e);					
		}
		public void dropActionChanged(DropTargetDragEvent e) {}

		public void drop(DropTargetDropEvent e) {
			// The drop is accepted as a copy and marked complete before the data is read, so the
			// token check happens afterwards.
			e.acceptDrop(DnDConstants.ACTION_COPY);
			Transferable tf = e.getTransferable();
			e.dropComplete(true);
			try {
				String txt = tf.getTransferData(DataFlavor.stringFlavor).toString();
				// Advanced listeners get the saved paths and the event; plain ones get only the
				// source and the target.
				if (txt.equals(ID))
					if (listener instanceof AdvancedTreeDropListener)
						((AdvancedTreeDropListener)listener).treeSelectionDropped(srcTree, target, srcPath, e);
					else
						listener.treeSelectionDropped(srcTree, target);
			} catch (Exception x) { x.printStackTrace(); }
		}
		public void dragExit(DropTargetEvent e) {}
	}
}
