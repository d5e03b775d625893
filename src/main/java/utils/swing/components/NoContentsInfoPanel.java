/*
 * Shows either a placeholder or the caller's contents, using a CardLayout. The constructor builds
 * only the placeholder: an optional icon above a grey 16 pt message, centred in a GbPanel.
 * setContentsPanel creates the layout, adds both cards and shows the one matching the current
 * flag. setHasContents switches cards through that layout, so setContentsPanel has to be called
 * first.
 */
package utils.swing.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import utils.swing.layout.GbPanel;

/**
 * A panel which displays an image, description of lack of contents etc until the panel has contents set.
 */
public class NoContentsInfoPanel extends JPanel
{
	private String noContentsText;
	private ImageIcon noContentsImage;
	private boolean hasContents = false;
	private CardLayout cl;
	private JLabel label;
	private GbPanel noContentsPanel;
	private JPanel iconAndDescription;

	public NoContentsInfoPanel(String noContentsText, ImageIcon icon, boolean initiallyHasContents)
	{
		this.noContentsText = noContentsText;
		this.noContentsImage = icon;
		hasContents = initiallyHasContents;

		// Grey 16 pt is only the default; setFont(Font, Color) replaces both.
		label = new JLabel(noContentsText);
		label.setForeground(new Color(120, 120, 120));
		label.setFont(label.getFont().deriveFont(16f));
		iconAndDescription = new JPanel();
		iconAndDescription.setLayout(new BorderLayout());
		// With a null icon, only the message is shown.
		if (noContentsImage != null)
		{
			iconAndDescription.add(new JLabel(noContentsImage), BorderLayout.CENTER);
		}
		iconAndDescription.add(label, BorderLayout.SOUTH);

		noContentsPanel = new GbPanel();
		// Zero weights, no fill and CENTER anchoring keep the placeholder at its preferred size in
		// the middle of the card.
		noContentsPanel.add(iconAndDescription, 0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE);
	}

	public void setContentsPanel(JComponent contentsPanel)
	{
		initUI(contentsPanel);
	}
	
	public void setFont(Font font, Color color)
	{
		label.setFont(font);
		label.setForeground(color);
	}
	
	public void setNoContentsBackground(Color color)
	{
		noContentsPanel.setBackground(color);
		// The inner panel is coloured as well, or its default background would show as a block
		// inside the centred area.
		iconAndDescription.setBackground(color);
	}
	
	public void setNoContentsBorder(Border border)
	{
		noContentsPanel.setBorder(border);
	}

	private void initUI(JComponent contentsPanel)
	{
		cl = new CardLayout();
		setLayout(cl);
		// The flag set in the constructor decides which card is shown first.
		add(noContentsPanel, NONE);
		add(contentsPanel, CONTENTS);
		if (hasContents)
		{
			cl.show(this, CONTENTS);
		} else
		{
			cl.show(this, NONE);
		}
	}

	public void setHasContents(boolean hasContents)
	{
		this.hasContents = hasContents;
		if (hasContents)
		{
			cl.show(this, CONTENTS);
		} else
		{
			cl.show(this, NONE);
		}
	}

	/**
	 * Card names only need to be distinct keys within this layout.
	 */
	private static final String NONE = "0", CONTENTS = "1";
}
