/*
 * Fades an image out and back in: a timer advances step on each tick and repaints a component, and
 * paintIcon draws the image with alpha 1 - step/numberOfSteps. Each return to step 0 counts one
 * cycle. A full-opacity paint that finds the cycle count reached stops the timer and notifies the
 * FadeListener.
 */
package utils.swing.icons;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import utils.swing.WeakReferenceTimer;
import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

@SuppressWarnings("serial")
public class FadeIcon implements Icon, ActionListener {

	private int numberOfSteps = 30;

	private ImageIcon icon;
	private Component c;
	private boolean fadeOut = true;

	// the animation stops once this many fade out/in cycles have completed
	private int numberOfCycles = 0;
	private int step = 0;
	private int cycle = 0;
	private WeakReferenceTimer weakReferenceTimer;
	private FadeListener listener;

	public void setFadeListener(FadeListener listener) {
		this.listener = listener;
	}

	/**
	 * With numberOfCycles 0 the very first paint, at step 0 and cycle 0, already stops the timer
	 * and fires animationEnded.
	 */
	public FadeIcon(ImageIcon parent) {
		this(parent, 30, 25, 0, true);
	}

	public FadeIcon(ImageIcon parent, int steps, int stepsPerSecond, int numberOfCycles, boolean start) {
		icon = parent;
		numberOfSteps = steps;
		this.numberOfCycles = numberOfCycles;
		// stepsPerSecond must be positive; 25 gives a 40 ms period.
		weakReferenceTimer = new WeakReferenceTimer(this, 1000 / stepsPerSecond);
		if (start)
			weakReferenceTimer.start();
	}

	/**
	 * Component repainted on each tick; if unset, the first component that paints this icon is
	 * used.
	 */
	public void setUpdateComponent(Component c) {
		this.c = c;
	}

	public static void main(String[] args) throws Exception {
		SimpleHelpLiquidLnfFrame frame = SimpleHelpLiquidLnfFrame.getTestFrame();

		JPanel tmp = new JPanel();
		frame.getContentPane().add(tmp);
		tmp.setLayout(new GridLayout(6, 1));
		final JButton button = new JButton("Hit me!", new FadeIcon(new ImageIcon("blue6.png"), 30, 30, 1, true));
		tmp.add(button);
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				((FadeIcon) button.getIcon()).restart();
			}

		});
		frame.setVisible(true);
	}

	/**
	 * Only fadeOut and cycle are reset; after a completed run step is already 0, because the stop
	 * happens only at full opacity.
	 */
	public void restart() {
		fadeOut = true;
		cycle = 0;
		weakReferenceTimer.restart();
	}

	@Override
	public int getIconHeight() {
		return icon.getIconHeight();
	}

	@Override
	public int getIconWidth() {
		return icon.getIconWidth();
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		if (this.c == null)
			this.c = c;
		// Step 0 is fully opaque; with 30 steps the faintest frame is step 29, alpha 1 - 29/30 ≈
		// 0.03, so the image never vanishes completely.
		float percent = 1.0f - (float) step / numberOfSteps;
		Composite comp = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, percent));
		try {
			g.drawImage(icon.getImage(), x, y, null);
		} finally {
			// Restoring the composite keeps the alpha from affecting whatever the caller paints
			// next.
			g2d.setComposite(comp);
		}
		// Stops only when a paint lands at full opacity with cycle equal to numberOfCycles.
		if (percent == 1.0f && numberOfCycles == cycle) {
			weakReferenceTimer.stop();
			if (listener != null)
				listener.animationEnded();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (fadeOut)
			step++;
		else
			step--;
		// Coming back to step 0 completes one fade out and back in.
		if (step == 0)
			cycle = Math.max(cycle + 1, 1);
		// With 30 steps the direction turns at 29 and at 0, so step stays within 0..29.
		if (step == numberOfSteps - 1 || step == 0)
			fadeOut = !fadeOut;
		if (c != null)
			c.repaint();
	}

	public interface FadeListener {
		public void animationEnded();
	}

}
