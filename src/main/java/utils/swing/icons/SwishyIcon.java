package utils.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import utils.swing.WeakReferenceTimer;
import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

/**
 * This Icon variant will paint a fast-sweeping highlight from left to right
 * over the graphics of the parent icon, at intervals. Only the portion of the
 * highlight that lies inside the solid portion of the icon's bounding rectangle
 * will actually show.
 */
public class SwishyIcon implements Icon, ActionListener {
	int REPEAT = 25;
	int NFRAMES = 16;
	int frame = 0;
	Icon icon;
	Component c;

	public SwishyIcon(Icon parent) {
		icon = parent;
		new WeakReferenceTimer(this, 40).start();
	}

	/**
	 * 
	 * @param parent
	 *            the icon to highlight
	 * @param repeatSecs
	 *            how long between highlighter swishes
	 * @param swishSecs
	 *            how long it takes the swish to complete
	 */
	public SwishyIcon(Icon parent, double repeatSecs, double swishSecs) {
		icon = parent;
		// Seconds become frame counts at 25 per second, so repeatSecs 2 and swishSecs 1 give
		// REPEAT 50 and NFRAMES 25.
		REPEAT = (int) (repeatSecs * 25);
		NFRAMES = (int) (swishSecs * 25);
		// Both caches need one slot per frame index, because frame runs from 0 to REPEAT-1.
		frames = new BufferedImage[REPEAT];
		masks = new BufferedImage[REPEAT];
		new WeakReferenceTimer(this, 40).start();
	}

	/**
	 * Set the component to call repaint() on for each animation frame.
	 */
	public void setUpdateComponent(Component c) {
		this.c = c;
	}

	public static void main(String[] args) throws Exception {
		SimpleHelpLiquidLnfFrame frame = new SimpleHelpLiquidLnfFrame();
		frame.setBounds(0, 0, 100, 200);
		JPanel tmp = new JPanel();
		frame.getContentPane().add(tmp);
		tmp.setLayout(new GridLayout(6, 1));
		tmp.add(new JButton("Hit me!", new SwishyIcon(new MultiIcon(
				new ImageIcon("blue6.png"), new ImageIcon("blue6.png")), 2, 1)));
		tmp.invalidate();
		tmp.revalidate();
		tmp.repaint();
		frame.setVisible(true);
	}
	
	  @Override
	    public int getIconHeight() {
	        return icon.getIconHeight();
	    }

	    @Override
	    public int getIconWidth() {
	        return icon.getIconWidth();
	    }

	Color alphasm = new Color(255, 255, 255, 32);
	/**
	 * The default size 25 matches the default REPEAT; the three-argument constructor replaces
	 * these arrays.
	 */
	BufferedImage[] frames = new BufferedImage[25];
	BufferedImage[]  masks = new BufferedImage[25];

	private BufferedImage newImage() {
		return new BufferedImage(getIconWidth(), getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
	}

	@Override
	public void paintIcon(Component c, Graphics graphics, int x, int y) {
		// Falls back to the first component that paints this icon when none was set.
		if (this.c == null) {
			this.c = c;
		}
		// Each frame's overlay is built once on first paint and reused, so later changes in icon
		// size are not picked up.
		if (frames[frame] == null) {
			if (masks[frame] == null) {
				masks[frame] = newImage();
				icon.paintIcon(c, masks[frame].getGraphics(), 0, 0);
			}
			int W = icon.getIconWidth();
			int H = icon.getIconHeight();
			// With W 64 and NFRAMES 16, span is 4: the band moves 4 pixels per frame and is off
			// the right edge from frame 25, so frames up to REPEAT show nothing.
			int span = Math.max(1, W / NFRAMES);
			BufferedImage full = newImage();
			Graphics g = full.getGraphics();
			int elements = 9;
			g.setColor(alphasm);
			int start = (frame * span) - (span * elements);
			int end = (span * elements);
			int top = 0;
			int bottom = H;
			// Five nested rectangles 9, 7, 5, 3 and 1 spans wide, each inset one span per side, so
			// the translucent fills stack to a brighter centre.
			for (int i = 0; i < elements / 2 + 1; i++) {
				g.fillRect(start, top, end, bottom);
				start += span;
				end -= span * 2;
			}
			BufferedImage combo = newImage();
			int[] mask = masks[frame].getRGB(0, 0, W, H, null, 0, W);
			int[] data = full.getRGB(0, 0, W, H, null, 0, W);
			for (int i = 0; i < mask.length; i++) {
				// The highlight survives only where the parent icon's pixel is not exactly 0.
				if (mask[i] == 0) {
					data[i] = 0;
				}
			}
			combo.setRGB(0, 0, W, H, data, 0, W);
			frames[frame] = combo;
		}
		icon.paintIcon(c, graphics, x, y);
		graphics.drawImage(frames[frame], x, y, null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame++;
		if (frame >= REPEAT) {
			frame = 0;
		}
		if (c != null) {
			c.repaint();
		}
	}
}
