/*
 * Positions the popup so it fits on the invoker's screen, then animates its colours. show moves
 * the requested point up or left when the menu would cross the bottom or right edge of that
 * screen. It then gives the menu and its child components starting colours taken from the
 * invoker's background. After the popup is shown, a separate thread steps those colours toward the
 * menu's own colours, applying each step on the event thread.
 */
package utils.swing.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Standard <code>JPopupMenu</code> extended to have an intelligent <code>show()</code> method in that it
 * calculates the visible area of the invoker's screen and shifts the menu up or left if it would not
 * fit, then fades its colours in from the invoker's background
 */
public class JSmartPopupMenu extends JPopupMenu
{
	public JSmartPopupMenu()
	{
		super();
	}

	public JSmartPopupMenu(String string)
	{
		super(string);
	}

	@Override
	public void show(Component invoker, int x, int y)
	{
		int smartX = x;
		int smartY = y;
		int offsetY = 0;

		if (invoker != null)
		{
			// These bounds belong to the invoker's screen device, and their origin may be non-zero
			// when there are several screens.
			Rectangle screenBounds = invoker.getGraphicsConfiguration().getBounds();

			// resolution
			Dimension screenSize = screenBounds.getSize();
			double screenWidth = screenSize.getWidth();
			double screenHeight = screenSize.getHeight();
			double invokerX = invoker.getLocationOnScreen().getX();
			double invokerY = invoker.getLocationOnScreen().getY();
			double popupX = x;
			double popupY = y;

			// convert to screen coordinates
			double screenPopupX = invokerX + popupX;
			double screenPopupY = invokerY + popupY;
			double popupHeight = getPreferredSize().getHeight();
			double popupWidth = getPreferredSize().getWidth();

			// if popup doesn't fit on the screen
			if (screenPopupY + popupHeight - screenBounds.getY() > screenHeight)
			{
				// shift it up
				smartY = (int) (screenBounds.getY() + screenHeight - popupHeight - invokerY);
			}

			if (screenPopupX + popupWidth - screenBounds.getX() > screenWidth)
			{
				// The same correction along x, moving the menu left so its right edge meets the
				// screen's right edge.
				smartX = (int) (screenBounds.getX() + screenWidth - popupWidth - invokerX);
			}
		}

		// Without an invoker, the start background is the menu's own background, so only the
		// foreground visibly fades.
		Color startBackgroundColor = invoker != null ? invoker.getBackground() : getBackground();
		Color startForegroundColor = getAverage(startBackgroundColor,getForeground());
		Color endBackgroundColor = getBackground();
		Color endForegroundColor = getForeground();
		
		// The children are coloured too, because menu items paint their own backgrounds and would
		// otherwise hide the fade.
		setBackground(startBackgroundColor);
		setForeground(startForegroundColor);
		for(int i = 0; i < getComponentCount();i++)
		{
			Component c = getComponent(i);
			c.setBackground(startBackgroundColor);
			c.setForeground(startForegroundColor);
		}
		super.show(invoker, smartX, smartY - offsetY);
		Thread transition = new Thread(){
			public void run()
            {
				// Steps 4 to 9 of a 0 to 9 scale: the first frame is already 4/9 of the way, and
				// the last lands exactly on the end colours. Six frames 60 ms apart take roughly
				// 360 ms.
				for(int transIndex=4;transIndex<10;transIndex++)
				{
					final Color fg = interpolateColor(0, 9, transIndex, startForegroundColor, endForegroundColor);
					final Color bg = interpolateColor(0, 9, transIndex, startBackgroundColor, endBackgroundColor);
					// The colours are set on the event thread, where Swing paints.
					SwingUtilities.invokeLater(new Runnable() { public void run() {
						setBackground(bg);
						setForeground(fg);
						for(int i = 0; i < getComponentCount();i++)
						{
							Component c = getComponent(i);
							c.setBackground(bg);
							c.setForeground(fg);
						}
					}});
					try{Thread.sleep(60);}catch(Exception e){};
				}
			};
		};
		transition.start();
	}
	
	private Color interpolateColor(int startIndex,int endIndex,int currentIndex,Color startColor,Color endColor)
	{
		// Linear blend weighted by distance from each end. Example: red 0 to 90, index 4 of 0 to 9
		// gives (0*5+90*4)/9 = 40.
		double r = (double)(startColor.getRed()*(endIndex-currentIndex)+endColor.getRed()*(currentIndex-startIndex))/(double)(endIndex-startIndex);
		double g = (double)(startColor.getGreen()*(endIndex-currentIndex)+endColor.getGreen()*(currentIndex-startIndex))/(double)(endIndex-startIndex);
		double b = (double)(startColor.getBlue()*(endIndex-currentIndex)+endColor.getBlue()*(currentIndex-startIndex))/(double)(endIndex-startIndex);
		return new Color((int)r,(int)g,(int)b);
	}

	public Color getAverage(Color c1, Color c2)
	{
		// Integer division truncates, so 255 and 0 average to 127.
		int r = (c1.getRed() + c2.getRed()) / 2;
		int g = (c1.getGreen() + c2.getGreen()) / 2;
		int b = (c1.getBlue() + c2.getBlue()) / 2;
		return new Color(r, g, b);
	}
	
}
