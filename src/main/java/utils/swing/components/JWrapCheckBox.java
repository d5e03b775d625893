/*
 * A plain object, not a component, that builds a GbPanel holding a check box and a wrapping label;
 * callers add getRootComponent() to their layout. Releasing a single click on the label calls
 * doClick on the check box. Clicking the text therefore toggles the box and fires its item
 * listeners the same way a direct click does.
 */
package utils.swing.components;

import java.awt.GridBagConstraints;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import utils.swing.layout.GbPanel;

/**
 * Custom composite container that has a wrapping label, checkbox, and a getCheckBoxComponent() method so
 * that the whole assembly can be treated as a checkbox widget with wrapping label
 */
public class JWrapCheckBox implements MouseListener
{
	private GbPanel rootComponent =  new GbPanel();
	private JCheckBox checkBox = new JCheckBox();
	private JLabel label;
	
	public JPanel getRootComponent()
    {
    	return rootComponent;
    }
	
	public JWrapCheckBox(String labelText)
	{
		// The text goes inside html tags so the label can wrap across lines.
		label = new JWrapLabel("<html>"+labelText+"</html>");
		// The check box keeps its natural size in column 0, while the label's weight of 1 gives it
		// all the spare width.
		rootComponent.add(checkBox,0,0,1,1,0,1,GridBagConstraints.WEST,GridBagConstraints.NONE);
		rootComponent.add(label,1,0,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.BOTH);
		label.addMouseListener(this);
	}
	
	public void setEnabled(boolean enabled)
	{
		checkBox.setEnabled(enabled);
		label.setEnabled(enabled);
	}
	
	public void mouseExited(MouseEvent e)
	{
		
	}
	
	public void mouseClicked(MouseEvent e)
	{
		
	}
	public void mouseEntered(MouseEvent e)
	{
		
	}
	public void mousePressed(MouseEvent e)
	{
		
	}
	public void addItemListener(ItemListener listener)
	{
		checkBox.addItemListener(listener);
	}
	
	public JCheckBox getCheckBoxComponent()
	{
		return checkBox;
	}
	
	public boolean isSelected()
	{
		return checkBox.isSelected();
	}
	
	public void setSelected(boolean b)
	{
		checkBox.setSelected(b);
	}

	public void mouseReleased(MouseEvent e)
    {
		// Only a release with a click count of 1 toggles. The second release of a double click
		// reports 2, so a double click changes the box once, not twice.
		if(e.getClickCount() == 1)
		{
			checkBox.doClick();
		}
    }
}
