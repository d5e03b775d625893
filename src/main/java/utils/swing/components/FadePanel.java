package utils.swing.components;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import utils.swing.layout.GbPanel;

/**
 * Holds one content component. After the first one, each swap cross-fades from a snapshot of the
 * old content to a snapshot of the new one, while the preferred size steps from the old size to
 * the new.
 */
public class FadePanel extends JPanel
{
	private BufferedImage preFadeImage; // Snapshot of the previous content
	private BufferedImage fadeToImage; // Snapshot of the new content
	private boolean fading = false; // Boolean to say whether we are fading or not
	// Current alpha of the new content, and the timer that drives the fade steps
	private float alpha = 0.0f;
	private Timer paintTimer;
	// A local lock object to enable the fader to work safely in multiple threads
	private Object PAINT_LOCK = new Object();

	// The currently held content JComponent
	private JComponent currentContentPanel = null;
	// Size and target size
	private Dimension originalSize; // Preferred size of the previous content
	private Dimension targetSize; // Preferred size of the new content

	private int steps; // Number of steps to take
	private float hChange; // Per-step height change
	private float wChange; // Per-step width change

	public FadePanel(int totalFadeMS)
	{
		setLayout(new GridLayout(1, 1));
		// Create a timer that fires once per step over the supplied fade time
		steps = totalFadeMS / 25; //# steps we'll use, depending on the time defined
		// Gives 25 for exact multiples of 25; 510 gives 20 steps and a 25 ms delay.
		int timerDelay = totalFadeMS / steps;
		paintTimer = new Timer(timerDelay, repaintListener);
	}

	private boolean showingSmall;
	private JComponent large;

	/**
	 * Shows large whenever the panel is at least as big as large's preferred size in both
	 * dimensions, and small otherwise. Each call adds one more resize listener.
	 */
	public void switchBetween(final JComponent small, final JComponent large, boolean showSmallestFirst)
	{
		this.large = large;
		showingSmall = showSmallestFirst;
		if(showSmallestFirst)setContentComponent(small);
		else setContentComponent(large);
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e)
			{
				int width = getWidth();
				int height = getHeight();
				if(showingSmall)
				{
					// Both width and height must fit to switch to large, but either one falling
					// short switches back to small.
					if(width >= large.getPreferredSize().width && height >= large.getPreferredSize().height)
					{
						showingSmall = !showingSmall;
						System.out.println("[FadePanel] Showing large faded component");
						setContentComponent(large);
					}
				}
				else
				{
					if(width < large.getPreferredSize().width || height < large.getPreferredSize().height) 
					{
						showingSmall = !showingSmall;
						System.out.println("[FadePanel] Showing small faded component");
						setContentComponent(small);
					}
				}
			}
		});
	}

	/**
	 * The first call just adds the component with no fade. Later calls snapshot the old content,
	 * swap, and fade. The lock keeps paint from seeing a half-done swap.
	 */
	public void setContentComponent(JComponent currentContentPanel)
	{
		// Synchronise on the lock so the content isn't swapped while painting
		synchronized (PAINT_LOCK)
		{
			// Only do the rest if we don't have a current content panel (i.e. it's the first
			// call to this method)
			if (this.currentContentPanel == null)
			{
				// Store the panel and add it to the jcomponent
				this.currentContentPanel = currentContentPanel;
				add(currentContentPanel);
				invalidate();
				revalidate();
			}
			else
			{
				// Call the pre-fade method
				preFade();
				// remove the current component, store the new one and add it
				remove(this.currentContentPanel);
				this.currentContentPanel = currentContentPanel;
				add(currentContentPanel);
				// The new component is sized and validated here so that doFade can print it at its
				// preferred size before the panel has laid it out.
				currentContentPanel.setSize(currentContentPanel.getPreferredSize());
				currentContentPanel.setDoubleBuffered(false);
				currentContentPanel.addNotify();
				currentContentPanel.validate();
				// Call the post-fade method
				doFade();
			}
		}
	}

	public FadePanel()
	{
		this(500);
	}

	/**
	 * Snapshots the old content at the panel's current size. The panel must have a non-zero width
	 * and height, or BufferedImage throws IllegalArgumentException.
	 */
	public void preFade()
	{
		// Create an image to paint the compoennt in
		preFadeImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		// Get the graphics an paint the component to the image
		Graphics2D g = preFadeImage.createGraphics();
		currentContentPanel.printAll(g);
		g.dispose();
		// Get the original size
		originalSize = currentContentPanel.getPreferredSize();
	}

	public void doFade()
	{
		// Get the size the new content wants
		targetSize = currentContentPanel.getPreferredSize();
		// Create an image to paint the compoennt in
		fadeToImage = new BufferedImage(targetSize.width, targetSize.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = fadeToImage.createGraphics();
		currentContentPanel.printAll(g);
		g.dispose();
		// now set the alpha to zero, enables fading and calculate the width change per step
		fading = true;
		alpha = 0;
		// For example, 200 to 300 wide over 20 steps is 5 px per step. A negative value shrinks
		// the content.
		wChange = (float) (targetSize.width - originalSize.width) / steps;
		hChange = (float) (targetSize.height - originalSize.height) / steps;
		currentStep = 0;
		System.out.println("[FadePanel] Transitioning from "+originalSize+" to "+targetSize);
		System.out.println("[FadePanel] widthStep = "+wChange);
		System.out.println("[FadePanel] heightStep = "+hChange);
		// The new content is pinned to the old size so the layout starts from there and the timer
		// grows or shrinks it step by step.
		currentContentPanel.setPreferredSize(originalSize);
		currentContentPanel.setMinimumSize(originalSize);
		currentContentPanel.setMaximumSize(originalSize);
		// And start the timer
		paintTimer.start();
	}
	private int currentStep = 0;
	/**
	 * Each tick advances one step and sets all three sizes to original + change * step, truncated
	 * to int. At the last step this reaches the target size.
	 */
	ActionListener repaintListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			// Ticks that come before the last frame is painted stay at the last step.
			if(currentStep < steps) currentStep++;
			// When the two sizes are equal, only the alpha changes, so no relayout is needed.
			if(wChange != 0 || hChange != 0)
			{
				Dimension newDim = new Dimension();
				newDim.width = (int)(originalSize.width+wChange*currentStep);
				newDim.height = (int)(originalSize.height+hChange*currentStep);
				currentContentPanel.setPreferredSize(newDim);
				currentContentPanel.setMaximumSize(newDim);
				currentContentPanel.setMinimumSize(newDim);
				revalidate();
			}
			repaint();
		}
	};

	public void paint(Graphics g)
	{
		// Lock before painting
		synchronized (PAINT_LOCK)
		{
			if (!fading)
			{
				// If we aren't fading, just paint as normal
				super.paint(g);
			}
			else
			{
				// Otherwise, paint like so...
				alpha = (1 / (float)steps) * currentStep;
				Graphics2D g2d = (Graphics2D) g;
				// Set the background color
				g2d.setBackground(getBackground());
				// The panel is cleared first so the previous frame doesn't show through the
				// translucent images.
				g2d.clearRect(0, 0, getWidth(), getHeight());
				// Bound the alpha
				if (alpha < 0.0f)
				{
					alpha = 0.0f;
				}
				if (alpha > 1.0f)
				{
					alpha = 1.0f;
				}
				// Paint the old component
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f - alpha));
				g2d.drawImage(preFadeImage, 0, 0, null);
				// Paint the new component
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				g.drawImage(fadeToImage, 0, 0, this);
				// Check if we're on the last frame
				if(currentStep == steps)
				{
					// reset the sizes so we respond to incremental component resizes
					currentContentPanel.setPreferredSize(null);
					currentContentPanel.setMinimumSize(null);
					currentContentPanel.setMaximumSize(null);
					// Reset alpha - fading is now false
					alpha = 0;
					fading = false;
					// Stop the timer, and repaint without alpha
					paintTimer.stop();
					repaint();
				}
			}
		}
	}

	//********************************************************************************************
	//
	// Test rig starts here...
	//
	//********************************************************************************************
	public static void main(String[] args) throws InterruptedException
	{
		// Create the test frame and two content panels of different sizes to switch between
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(300, 150);
		frame.setLocationRelativeTo(null);

		GbPanel mainContentPane = new GbPanel();
		JButton button1 = new JButton("1111111111111111");
		button1.setVerticalTextPosition(SwingConstants.BOTTOM);
		button1.setIcon(new ImageIcon("../SimpleHelp/images/48/computer/at.png"));
		
		JButton button2 = new JButton("Hello");
		button2.setIcon(new ImageIcon("../SimpleHelp/images/48/computer/cmd.png"));
		
		JButton button3 = new JButton("Woot");
		
		GbPanel small = new GbPanel();
		small.add(button2, 0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		small.add(new JPanel(), 1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

		GbPanel large = new GbPanel();
		large.add(button1, 0, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		large.add(new JPanel(), 1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);

		FadePanel panel = new FadePanel(500);
		
		JPanel redPanel = new JPanel(); //panel to show as part of the layout to test fade preferred size
		redPanel.setBackground(Color.red.darker());
		
		JPanel bufferPanel = new JPanel();
		bufferPanel.setBackground(Color.DARK_GRAY);
		
		mainContentPane.add(panel, 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		mainContentPane.add(redPanel, 1, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		mainContentPane.add(bufferPanel, 2, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		mainContentPane.add(button3, 3, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);

		
		frame.getContentPane().add(mainContentPane);
		// The frame starts at 300x150 showing large. Resizing the frame swaps the content once the
		// panel crosses large's preferred size.
		panel.switchBetween(small, large, false);
		frame.setVisible(true);
	}
}
