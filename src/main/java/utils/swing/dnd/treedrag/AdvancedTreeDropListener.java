/*
 * Widens the basic drop callback: implementers get the selected tree paths and the raw AWT event,
 * both while hovering and on the drop.
 */
package utils.swing.dnd.treedrag;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public interface AdvancedTreeDropListener extends TreeDropListener {
	public void treeSelectionDropped( JTree source, JComponent target, TreePath[] paths, 
		DropTargetDropEvent e);
	/**
	 * Called on every drag enter and drag over, so it should stay cheap.
	 */
	public void treeSelectionDragged( JTree source, JComponent target, TreePath[] paths,
		DropTargetDragEvent e);
}
/** 
	AdvancedTreeDropListener extends TreeDropListener<br>
	<br>
	Provides path information to the tree.

**/
