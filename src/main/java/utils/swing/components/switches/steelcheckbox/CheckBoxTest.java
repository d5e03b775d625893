/*
 * Demo program that fills a frame with two SteelCheckBox instances per ColorDef colour, one of
 * them built with the extra true argument. It then cycles every box through its states forever.
 */
package utils.swing.components.switches.steelcheckbox;

import java.awt.GridLayout;

import javax.swing.JPanel;

import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

public class CheckBoxTest
{
    public static void main(String[] args) throws InterruptedException
    {
	SimpleHelpLiquidLnfFrame testFrame = SimpleHelpLiquidLnfFrame.getTestFrame();
	testFrame.setSize(500, 500);
	// Two columns put each colour's pair on one row, so the 24 boxes give 12 rows.
	JPanel test = new JPanel(new GridLayout(0, 2));
	
	SteelCheckBox[] boxes = {
		new SteelCheckBox(ColorDef.BLUE),
		new SteelCheckBox(ColorDef.BLUE, true),
		new SteelCheckBox(ColorDef.CYAN),
		new SteelCheckBox(ColorDef.CYAN, true),		
		new SteelCheckBox(ColorDef.GRAY),
		new SteelCheckBox(ColorDef.GRAY, true),	
		new SteelCheckBox(ColorDef.GREEN),
		new SteelCheckBox(ColorDef.GREEN, true),
		new SteelCheckBox(ColorDef.GREEN_LCD),
		new SteelCheckBox(ColorDef.GREEN_LCD, true),		
		new SteelCheckBox(ColorDef.JUG_GREEN),
		new SteelCheckBox(ColorDef.JUG_GREEN, true),
		new SteelCheckBox(ColorDef.MAGENTA),
		new SteelCheckBox(ColorDef.MAGENTA, true),		
		new SteelCheckBox(ColorDef.ORANGE),
		new SteelCheckBox(ColorDef.ORANGE, true),
		new SteelCheckBox(ColorDef.RAITH),
		new SteelCheckBox(ColorDef.RAITH, true),
		new SteelCheckBox(ColorDef.RED),
		new SteelCheckBox(ColorDef.RED, true),
		new SteelCheckBox(ColorDef.WHITE),
		new SteelCheckBox(ColorDef.WHITE, true),
		new SteelCheckBox(ColorDef.YELLOW),
		new SteelCheckBox(ColorDef.YELLOW, true)		
	};
	
	for (SteelCheckBox box: boxes)
	{
	    test.add(box);
	}
	testFrame.getContentPane().add(test);
	testFrame.setVisible(true);
	
	// After a first 2-second pause, each pass sets all boxes undefined, then selected, deselected,
	// disabled and enabled, with a repaint and a 2-second pause between steps.
	Thread.sleep(2000);
	while(true)
	{
	    for (SteelCheckBox box: boxes)
	    {
		box.setUndefined();
	    }
	    testFrame.repaint();

	    Thread.sleep(2000);
	    for (SteelCheckBox box: boxes)
	    {
		box.setSelected(true);
	    }
	    testFrame.repaint();

	    Thread.sleep(2000);
	    for (SteelCheckBox box: boxes)
	    {
		box.setSelected(false);
	    }
	    testFrame.repaint();

	    Thread.sleep(2000);
	    for (SteelCheckBox box: boxes)
	    {
		box.setEnabled(false);
	    }
	    testFrame.repaint();

	    Thread.sleep(2000);
	    // Enabling is followed straight away by setUndefined at the top of the next pass, with no
	    // pause between them. The loop only ends when the process is stopped.
	    for (SteelCheckBox box: boxes)
	    {
		box.setEnabled(true);
	    }
	}
    }
}
