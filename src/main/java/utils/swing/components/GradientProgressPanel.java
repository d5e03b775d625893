package utils.swing.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Paints a horizontal gradient through the colour stops, then covers the top part with the empty
 * colour, so progress fills from the bottom up.
 */
public class GradientProgressPanel extends JPanel
{

	Color empty;
	Color[] cols;
	protected double pro = 0;

	public GradientProgressPanel(Color[] cols, Color empty)
	{
		//sets the colour scheme.
		this.empty = empty;
		// A single colour is doubled to make a flat gradient. Otherwise the given array is kept as
		// passed.
		if (cols.length == 1)
		{
			//if the user doesn't supply two colours, just use the one they provide for both.
			this.cols = new Color[2];
			this.cols[0] = cols[0];
			this.cols[1] = cols[0];
		}
		else
		{
			this.cols = cols;
		}
	}

	//sets the progress level, a double ranging from 0-1.
	public void setProgress(double uptoone)
	{
		pro = uptoone;
		repaint();
	}

	//sets the progress level, this time testing against a max.
	public void setProgress(double cur, double max)
	{
		// A max of zero gives Infinity or NaN, and both paint the bar full.
		setProgress(cur / max);
	}

	//does the actual painting.
	public void paint(Graphics g1)
	{
		super.paint(g1);
		Graphics2D g = (Graphics2D) g1;
		//panel dimensions.
		double width = this.getWidth();
		double height = this.getHeight();
		//variables to keep track on which we are.
		double secwidth = width / (cols.length - 1);
		double x = 0;
		double xend = secwidth;
		//actually draws it.
		for (int i = 0; i < cols.length - 1; i++)
		{
			//create and define gradient.
			GradientPaint gp = new GradientPaint((int) x, 0, cols[i], (int) (xend + 1), 0, cols[i + 1]);
			g.setPaint(gp);
			//fill the space with that gradient.
			g.fillRect((int) x, 0, (int) (xend + 1), (int) height);
			x = xend;
			xend = xend + secwidth;
		}
		//hide the part which should be hidden due to progress.
		height = height * (1 - pro);
		if ((int) height > 0)
		{
			g.setPaint(empty);
			g.setColor(empty);
			g.fillRect(0, 0, (int) width, (int) height);
		}
	}
}
