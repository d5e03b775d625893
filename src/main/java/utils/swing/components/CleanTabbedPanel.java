/*
 * Builds a tab strip of small clickable panels in one row, above or below a card-layout content
 * area. addTab pairs each content panel with a button panel. A click restyles the old and new
 * selection, shows the matching card and tells each registered listener. Cards are named by their
 * position as strings, so buttonList, the buttons row and the card order must stay aligned, and
 * removeTab renames the cards after a removal. The buttons row stays hidden until there are at
 * least two tabs.
 */
package utils.swing.components;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import utils.swing.customlaf.SHStyle;
import utils.swing.listeners.HandCursorMouseListener;

/**
 * Acts as the mouse listener of every tab button it creates; only clicks are handled.
 */
public class CleanTabbedPanel implements java.awt.event.MouseListener {

	private JPanel rootComponent = new JPanel(new BorderLayout());
	private CardLayout cl = new CardLayout();
	private JPanel contentPanel = new JPanel(cl);
	private JPanel buttonsPanel = new JPanel();
	/**
	 * Button panels in tab order; mouseClicked finds the clicked tab's index here with indexOf.
	 */
	private ArrayList buttonList = new ArrayList();
	/**
	 * Starts at 0, matching the first tab, which addTab styles as selected.
	 */
	private int selectedIndex = 0;
	private boolean enabled = true;

	/**
	 * A bottom line marks an unselected tab and a right line separates a tab from the next, both
	 * inside the 3-pixel padding; e.g. an unselected last tab gets only a 1-pixel bottom line.
	 */
	public Border getBorder(boolean isSelected, boolean hasRight, boolean isTop) {
		int right = 0;
		int bottom = 0;
		if (hasRight) {
			right = 1;
		}
		if (!isSelected) {
			bottom = 1;
		}
		Border lineBorder = BorderFactory.createMatteBorder(0, 0, bottom, right, SHStyle.BORDER_COLOR);
		return BorderFactory.createCompoundBorder(lineBorder, PADDING);
	}

	private static final Border PADDING = BorderFactory.createEmptyBorder(3, 3, 3, 3);

	public CleanTabbedPanel(boolean top) {
		this.top = top;
		initUI(top);
	}

	public JPanel getSelectedTab() {
		// With no tabs added, index 0 does not exist and getComponent fails.
		return (JPanel) contentPanel.getComponent(selectedIndex);
	}

	private void initUI(boolean top) {
		rootComponent.add(contentPanel, BorderLayout.CENTER);

		if (top) {
			rootComponent.add(buttonsPanel, BorderLayout.NORTH);
		} else {
			rootComponent.add(buttonsPanel, BorderLayout.SOUTH);
		}

		// Hidden while there is at most one tab; addTab shows it from the second tab on.
		buttonsPanel.setVisible(false);
	}

	int offset = 0;

	public void addTab(ImageIcon icon, JPanel content) {

		// The card name is the button count before this tab is added, which is its index: the
		// third tab gets card name 2.
		contentPanel.add(content, buttonsPanel.getComponentCount() + "");
		JPanel previousPanel = null;
		JPanel buttonPanel;
		// The first tab gets the bold colours because selectedIndex starts at 0.
		if (buttonsPanel.getComponentCount() == 0) {
			buttonPanel = new GradientPanel(GradientPanel.NICE_BLUE_TOP_BOLD, GradientPanel.NICE_BLUE_BOTTOM_BOLD);
		} else {
			previousPanel = (JPanel) buttonsPanel.getComponent(buttonsPanel.getComponentCount() - 1);
			buttonPanel = new GradientPanel(GradientPanel.NICE_BLUE_TOP, GradientPanel.NICE_BLUE_BOTTOM);
		}
		if (previousPanel != null) {
			// The previous tab is no longer last, so it gets the right separator line.
			previousPanel.setBorder(getBorder(false, true, top));
		}

		buttonPanel.setBorder(PADDING);

		buttonPanel.setLayout(new GridLayout(1, 1));
		JLabel buttonIcon = new JLabel(icon);
		if (icon == null) {
			// Without an icon the label shows the tab's index, such as 0 for the first tab.
			buttonIcon.setText(buttonsPanel.getComponentCount() + "");
		}
		buttonPanel.add(buttonIcon);
		buttonPanel.addMouseListener(HandCursorMouseListener.INSTANCE);
		buttonPanel.addMouseListener(this);

		buttonList.add(buttonPanel);

		buttonsPanel.add(buttonPanel);
		// Rebuilds the grid so all buttons share one row equally: three tabs give a 1 by 3 grid.
		buttonsPanel.setLayout(new GridLayout(1, buttonsPanel.getComponentCount()));
		if (buttonsPanel.getComponentCount() > 1) {
			buttonsPanel.setVisible(true);
		}
	}

	public JPanel getRootComponent() {
		return this.rootComponent;
	}

	public void mouseClicked(java.awt.event.MouseEvent e) {

		if (!enabled)
			return;

		// The source is a button panel, since addTab registers this listener only on those.
		GradientPanel sourcePanel = (GradientPanel) e.getSource();
		// The old selection is restyled first, so if the selected tab is clicked again the bold
		// colours set next win.
		GradientPanel oldSelectedPanel = (GradientPanel) buttonList.get(selectedIndex);
		oldSelectedPanel.setTopColor(GradientPanel.NICE_BLUE_TOP);
		oldSelectedPanel.setBottomColor(GradientPanel.NICE_BLUE_BOTTOM);
		sourcePanel.setTopColor(GradientPanel.NICE_BLUE_TOP_BOLD);
		sourcePanel.setBottomColor(GradientPanel.NICE_BLUE_BOTTOM_BOLD);
		selectedIndex = buttonList.indexOf(sourcePanel);
		int oldSelectedIndex = buttonList.indexOf(oldSelectedPanel);
		sourcePanel.setBorder(getBorder(true, selectedIndex < buttonList.size() - 1, top));
		oldSelectedPanel.setBorder(getBorder(false, oldSelectedIndex < buttonList.size() - 1, top));

		// Card names equal indexes, so the index selects the card directly.
		cl.show(contentPanel, selectedIndex + "");
		this.rootComponent.repaint();
		// Listeners are told even when the already selected tab is clicked again.
		this.notifyTabChange((JPanel) this.contentPanel.getComponent(this.selectedIndex));
	}

	public static interface TabChangeListener {
		public void notifyTabChange(JPanel contentPanel);
	}

	/**
	 * TabChangeListener instances, called in the order they were added.
	 */
	ArrayList listeners = new ArrayList();

	public void addTabChangeListener(TabChangeListener listener) {
		listeners.add(listener);
	}

	private void notifyTabChange(JPanel contentPanel) {
		for (int i = 0; i < listeners.size(); i++) {
			((TabChangeListener) listeners.get(i)).notifyTabChange(contentPanel);
		}
	}

	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	public void mouseReleased(java.awt.event.MouseEvent e) {
	}

	public void mouseEntered(java.awt.event.MouseEvent e) {
	}

	public void mouseExited(java.awt.event.MouseEvent e) {
	}

	public int getTabCount() {
		return this.buttonsPanel.getComponentCount();
	}

	/**
	 * Removes the i-th entry from all three aligned lists; an index out of range fails at the
	 * first remove.
	 */
	public void removeTab(int i) {
		this.buttonsPanel.remove(i);
		this.contentPanel.remove(i);
		this.buttonList.remove(i);
		// Cards are named by position, so the ones left are named again. The selection stays on its
		// tab, or moves to the one before when its own tab goes, and setEnabled restyles every tab.
		Component[] cards = contentPanel.getComponents();
		contentPanel.removeAll();
		for (int j = 0; j < cards.length; j++) contentPanel.add(cards[j], j + "");
		// Example: with tabs 0 to 3 and tab 2 selected, removing tab 1 moves selectedIndex to 1,
		// while removing tab 3 leaves it at 2.
		if (selectedIndex >= i && selectedIndex > 0) selectedIndex--;
		cl.show(contentPanel, selectedIndex + "");
		setEnabled(enabled);
		if (buttonsPanel.getComponentCount() > 1) {
			buttonsPanel.setVisible(true);
		} else {
			buttonsPanel.setVisible(false);
		}
	}

	/**
	 * Matches content panels with equals; a component that is not a tab is ignored.
	 */
	public void removeTab(javax.swing.JComponent c) {
		for (int i = 0; i < contentPanel.getComponentCount(); i++) {
			if (contentPanel.getComponent(i).equals(c)) {
				this.removeTab(i);
				return;
			}
		}
	}

	/**
	 * Visibility applies to the root panel that callers place in their layout.
	 */
	public void setVisible(boolean b) {
		this.rootComponent.setVisible(b);
	}

	public boolean isVisible() {
		return this.rootComponent.isVisible();
	}

	private boolean top;

	/**
	 * Restyles each tab from selectedIndex and its position, so it also fixes borders and colours
	 * after tabs change; the label inside each button is enabled or disabled as well.
	 */
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;

		for (int i = 0; i < buttonsPanel.getComponentCount(); i++) {
			GradientPanel panel = (GradientPanel) buttonsPanel.getComponent(i);
			panel.setEnabled(isEnabled);
			for (int j = 0; j < panel.getComponentCount(); j++) {
				panel.getComponent(j).setEnabled(isEnabled);
			}
			boolean isSelected = i == selectedIndex;
			boolean hasRight = (i < buttonsPanel.getComponentCount() - 1);
			panel.setBorder(getBorder(isSelected, hasRight, top));
			if (isSelected) {
				if (isEnabled) {
					panel.setTopColor(GradientPanel.NICE_BLUE_TOP_BOLD);
					panel.setBottomColor(GradientPanel.NICE_BLUE_BOTTOM_BOLD);
				} else {
					panel.setTopColor(GradientPanel.NICE_BLUE_TOP_BOLD_DISABLED);
					panel.setBottomColor(GradientPanel.NICE_BLUE_BOTTOM_BOLD_DISABLED);
				}
			} else {
				if (isEnabled) {
					panel.setTopColor(GradientPanel.NICE_BLUE_TOP);
					panel.setBottomColor(GradientPanel.NICE_BLUE_BOTTOM);
				} else {
					panel.setTopColor(GradientPanel.NICE_BLUE_TOP_DISABLED);
					panel.setBottomColor(GradientPanel.NICE_BLUE_BOTTOM_DISABLED);
				}
			}

		}
	}
}
