/*
 * Shows a list whose check marks live outside Swing's selection model. The renderer asks the
 * subclass's isObjectSelected for each cell. A mouse click hands the clicked element to
 * registerSelection and then repaints that cell, so the renderer reads the updated state.
 */
package utils.swing.components.checklist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public abstract class JCheckList extends JList
{
    public JCheckList()
    {
	this.setCellRenderer(new CheckListRenderer(){
	    	@Override
	    	public boolean isObjectSelected(Object obj)
	    	{
	    	    return JCheckList.this.isObjectSelected(obj);
	    	}
	});
	this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	this.addMouseListener(new MouseAdapter()
	{
	    @Override
	    public void mouseClicked(MouseEvent event)
	    {
		JList list = (JList) event.getSource();
		int index = list.locationToIndex(event.getPoint());
		// clicks on an empty list hit no element
		if (index < 0)
		    return;
		Object obj = list.getModel().getElementAt(index);
		registerSelection(obj);
		// Only the clicked row is repainted, and the other rows keep what they last drew.
		list.repaint(list.getCellBounds(index, index));
	    }
	});
    }

    public abstract void registerSelection(Object key);

    public abstract boolean isObjectSelected(Object key);

}
