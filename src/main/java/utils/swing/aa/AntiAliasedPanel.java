/*
 * Panel that turns on text anti-aliasing, shape anti-aliasing, or both, before painting its child
 * components, as two constructor flags choose.
 */
package utils.swing.aa;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class AntiAliasedPanel extends JPanel {

	boolean text;
	boolean norm;

	public AntiAliasedPanel() {
		this(true, false);
	}

	public AntiAliasedPanel(boolean text, boolean norm) {
		this.text = text;
		this.norm = norm;
	}

	@Override
	protected void paintChildren(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		if (text) {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		if (norm) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		// The hints set above stay on this Graphics, so every child painted here inherits them.
		super.paintChildren(g);
	}
}
