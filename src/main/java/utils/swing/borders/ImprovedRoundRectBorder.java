package utils.swing.borders;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

import utils.swing.components.TitleBorderPanel;
import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

public class ImprovedRoundRectBorder implements Border {

	/**
	 * Radius of the curves
	 */
	protected int radius = 4;

	/**
	 * Width of the stroke used to draw border
	 */
	protected int strokeWidth = 4;

	/**
	 * Override color that can be painted, if null then regular colors are used
	 */
	protected Paint overridePaint = null;

	/**
	 * Color used to draw the border
	 */
	protected Color borderColor;

	/**
	 * Color of the fill just inside the border
	 */
	protected Color innerColor;

	/**
	 * Color of the fill just outside the border
	 */
	protected Color outerColor;

	/**
	 * Color of the shadow if the shadow is set
	 */
	protected Color shadowColor;

	/**
	 * Thickness of the shadow in any direction
	 */
	protected Insets shadowInsets = new Insets(0, 0, 0, 0);

	/**
	 * Twice the largest shadow inset; zero means no shadow is painted.
	 */
	protected int shadowWidth = 0;

	/**
	 * Constructs a new border with the given colors. If inner and outer are set to
	 * null then the border is drawn with no background fill
	 * 
	 * @param borderColor
	 * @param outerColor
	 * @param innerColor
	 */
	public ImprovedRoundRectBorder(Color borderColor, Color outerColor, Color innerColor) {
		this.innerColor = innerColor;
		this.outerColor = outerColor;
		this.borderColor = borderColor;
	}

	/**
	 * Sets the shadow, pass insets of 0 to disable the shadow
	 * 
	 * @param i
	 * @param c
	 */
	public void setShadow(Insets i, Color c) {
		shadowInsets = i;
		shadowWidth = i.top;
		shadowWidth = Math.max(shadowWidth, i.bottom);
		shadowWidth = Math.max(shadowWidth, i.left);
		shadowWidth = Math.max(shadowWidth, i.right);
		// Example: Insets(10, 5, 0, 3) gives a shadow width of 20. All-zero insets give 0, which
		// turns the shadow off.
		shadowWidth *= 2;
		shadowColor = c;
	}

	/**
	 * Override the border with a pattern or gradient paint
	 * 
	 * @param c
	 */
	public void overrideWithPaint(Paint c) {
		overridePaint = c;
	}

	/**
	 * Sets the radius of the border curve.
	 * 
	 * @param rad - radius to set
	 */
	public void setRadius(int rad) {
		radius = rad;
	}

	/**
	 * Sets the strokes thickness. Strokes are drawn centered the given location
	 * 
	 * @param w - width of stroth
	 */
	public void setWidth(int w) {
		strokeWidth = w;
	}

	/**
	 * @see javax.swing.border.Border#getBorderInsets(Component)
	 */
	public Insets getBorderInsets(Component c) {
		// Each side reserves the stroke plus half the radius, plus that side's shadow inset.
		// Example: stroke 10, radius 60 and shadow 10 give 50.
		int value = strokeWidth + (radius / 2);
		return new Insets(shadowInsets.top + value, shadowInsets.left + value, shadowInsets.bottom + value, shadowInsets.right + value);
	}

	/**
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * Blends the two colors component by component, alpha included. The weights are expected to
	 * sum to 1, and both colors are read as four components.
	 */
	private static Color getMixedColor(Color c1, float pct1, Color c2, float pct2) {
		float[] clr1 = c1.getComponents(null);
		float[] clr2 = c2.getComponents(null);
		for (int i = 0; i < clr1.length; i++) {
			clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
		}
		return new Color(clr1[0], clr1[1], clr1[2], clr1[3]);
	}

	private static void paintBorderShadow(Graphics2D g2, int shadowWidth, Shape clipShape, Color fromColor, Color toColor) {
		int sw = shadowWidth * 2;
		for (int i = sw; i >= 2; i -= 2) {
			// Strokes go from widest to narrowest, so each narrower one paints over the last. With
			// shadowWidth 20, sw is 40: the 40-pixel stroke is pure toColor (pct 0) and the
			// 2-pixel stroke is about 97% fromColor (38/39). A shadow therefore needs a non-null
			// outer color.
			float pct = (float) (sw - i) / (sw - 1);
			g2.setColor(getMixedColor(fromColor, pct, toColor, 1.0f - pct));
			g2.setStroke(new BasicStroke(i));
			g2.draw(clipShape);
		}
	}

	private boolean shadowExists() {
		if (shadowWidth > 0)
			return true;
		else
			return false;
	}

	/**
	 * @see javax.swing.border.Border#paintBorder(Component, Graphics, int, int,
	 * int, int)
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		// Get the size of the border
		Insets insets = this.getBorderInsets(c);
		// RoundRectangle2D takes the full arc width and height, here three times the radius.
		int arc = radius * 3;
		Graphics2D g2 = (Graphics2D) g;
		// Force anti-aliasing mode
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		// Store the border shape size
		int offset = 0;
		// Integer division drops half a pixel when the stroke is odd. The offset gives that pixel
		// back to the size, e.g. stroke 5 insets by 2 but shrinks by 5.
		if (strokeWidth % 2 != 0)
			offset = 1;
		// The stroke is centered on this outline. Insetting by half the stroke keeps the whole
		// line inside the shadow insets.
		Shape borderShape = new RoundRectangle2D.Double(x + (strokeWidth / 2) + shadowInsets.left, y + (strokeWidth / 2) + shadowInsets.top, width - strokeWidth - shadowInsets.left - shadowInsets.right - 1 + offset, height - strokeWidth
																																- shadowInsets.top - shadowInsets.bottom - 1 + offset, arc, arc);
		// Fill in the outer area of the border
		if (outerColor != null) {
			g2.setColor(outerColor);
			// Only the inset strips are filled, so the content area is left to the component.
			g2.fillRect(x, y, insets.left, height);
			g2.fillRect(x, y, width, insets.top);
			g2.fillRect(x, height - insets.bottom, width, insets.bottom);
			g2.fillRect(width - insets.right, y, insets.right, height);
		}
		if (shadowExists()) {
			// The shadowInsets terms cancel out, so the shadow outline sits half the stroke plus
			// half shadowWidth in from the edge on every side.
			Shape shadowShape = new RoundRectangle2D.Double(x + (strokeWidth / 2) + shadowInsets.left + (shadowWidth / 2) - shadowInsets.left, y + (strokeWidth / 2) + shadowInsets.top + (shadowWidth / 2) - shadowInsets.top,
																												width - strokeWidth - shadowInsets.left - shadowInsets.right - 1 + offset - shadowWidth + shadowInsets.left + shadowInsets.right, height - strokeWidth - shadowInsets.top
																																																												- shadowInsets.bottom - 1 + offset - shadowWidth + shadowInsets.top + shadowInsets.bottom, arc, arc);
			// Each clip covers one border strip, so the wide shadow strokes never reach the
			// content area. setClip replaces any clip set before it.
			g2.setClip(0, 0, width, insets.top);
			paintBorderShadow(g2, shadowWidth, shadowShape, shadowColor, outerColor);
			g2.setClip(0, insets.top, insets.left, height - insets.top);
			paintBorderShadow(g2, shadowWidth, shadowShape, shadowColor, outerColor);
			g2.setClip(insets.left, height - insets.bottom, width - insets.left, insets.bottom);
			paintBorderShadow(g2, shadowWidth, shadowShape, shadowColor, outerColor);
			g2.setClip(width - insets.right, insets.top, insets.right, height - insets.top - insets.bottom);
			paintBorderShadow(g2, shadowWidth, shadowShape, shadowColor, outerColor);
		}
		// Set the stroke for drawing the outline
		g2.setStroke(new BasicStroke(strokeWidth));
		if (innerColor != null) {
			int borderX = x + shadowInsets.left;
			int borderY = y + shadowInsets.top;
			int borderWidth = width - shadowInsets.left - shadowInsets.right;
			int borderHeight = height - shadowInsets.top - shadowInsets.bottom;
			// This is the band between the shadow and the content, where the inner color is
			// painted.
			Insets borderInsets = new Insets(insets.top - shadowInsets.top, insets.left - shadowInsets.left, insets.bottom - shadowInsets.bottom, insets.right - shadowInsets.right);
			// Fill in the inner area of the border
			g2.setColor(innerColor);
			// The rounded shape is filled through four strip clips, so inner color appears only in
			// the border band and never over content.
			g2.setClip(borderX, borderY, borderWidth, borderInsets.top);
			g2.fill(borderShape);
			g2.setClip(borderX, borderY, borderInsets.left, borderHeight);
			g2.fill(borderShape);
			g2.setClip(borderX + borderWidth - borderInsets.right, borderY, borderInsets.right, borderHeight);
			g2.fill(borderShape);
			g2.setClip(borderX, height - insets.bottom, borderWidth, borderInsets.bottom);
			g2.fill(borderShape);
		}
		// The clip is reset to the whole border before stroking; otherwise the last strip clip
		// would cut the outline.
		g2.setClip(x, y, width, height);
		// Draw the actual border
		g2.setColor(borderColor);
		// setPaint replaces the color set just above, so an override paint wins over borderColor.
		if (overridePaint != null)
			g2.setPaint(overridePaint);
		g2.draw(borderShape);
	}

	public static void main(String[] args) throws InterruptedException, IOException {
		JFrame frame = new SimpleHelpLiquidLnfFrame();
		frame.setSize(800, 500);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		ImprovedRoundRectBorder test = new ImprovedRoundRectBorder(Color.GRAY, Color.WHITE, Color.LIGHT_GRAY);
		test.setShadow(new Insets(10, 10, 10, 10), Color.LIGHT_GRAY);
		test.setRadius(60);
		test.setWidth(10);
		JPanel tmp = new JPanel();
		tmp.setBorder(test);
		tmp.setBackground(Color.LIGHT_GRAY);
		TitleBorderPanel outer = new TitleBorderPanel();
		outer.setLayout(new GridLayout(1, 1));
		outer.setBackground(Color.white);
		outer.add(tmp);
		frame.getContentPane().add(outer);
		frame.setVisible(true);
	}
}
