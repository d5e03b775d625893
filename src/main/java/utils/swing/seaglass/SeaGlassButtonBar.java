/*
 * Marks each added component as a segmented button and rewrites segment positions so the bar reads
 * first, middle…, last; a lone component stays marked first.
 */
package utils.swing.seaglass;

import java.util.ArrayList;

import javax.swing.JComponent;

public class SeaGlassButtonBar
{
	ArrayList list = new ArrayList();
	
	public void addButton ( JComponent comp )
	{
		list.add(comp);
		comp.putClientProperty("JButton.buttonType", "segmented");
		if ( list.size() == 1 )
		{
			comp.putClientProperty("JButton.segmentPosition", "first");
		}
		else if ( list.size() == 2 )
		{
			comp.putClientProperty("JButton.segmentPosition", "last");
		}
		else
		{
			((JComponent)list.get(list.size() -2)).putClientProperty("JButton.segmentPosition", "middle");
			// The former last button becomes middle; e.g. a third add gives first, middle, last.
			comp.putClientProperty("JButton.segmentPosition", "last");
		}
	}
	
}
