package utils.swing.dnd.treedrag;

import javax.swing.JComponent;
import javax.swing.JTree;

/** 
	Notified when a tree selection is dropped onto a target component.
**/

public interface TreeDropListener {
	/**
	 * Called only when the dropped text matches the source's ID and the listener is not an
	 * AdvancedTreeDropListener.
	 */
	public void treeSelectionDropped( JTree source, JComponent target);
}
