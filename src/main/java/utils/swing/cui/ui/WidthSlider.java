/*
 * Shows a ten-step slider for a field's width as a share of the available space, with a caption
 * under it, and reports each move to an optional change listener. The slider stores tenths, and
 * getValuePercentage and setValuePercentage convert to and from percent.
 */
package utils.swing.cui.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import utils.swing.SwingStyleInterface;
import utils.swing.SwingUtil;
import utils.swing.TranslationUtil;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.layout.GbPanel;

public class WidthSlider {

	/**
	 * Panel that holds the slider above its caption; callers place it through getRootComponent.
	 */
	private GbPanel rootComponent = new GbPanel(new Insets(0, 0, 0, 0));
	private ResourceBundle bundle;
	private JSlider slider;
	private JLabel descriptionLabel;
	private SwingStyleInterface style;
	private AbstractField.ChangeListener listener;

	public GbPanel getRootComponent() {
		return this.rootComponent;
	}

	public WidthSlider(ResourceBundle bundle, SwingStyleInterface style, AbstractField.ChangeListener listener) {
		this.listener = listener;
		this.bundle = bundle;
		this.style = style;
		initUI();
	}

	private void initUI() {
		// The range runs from 0 to 10 in steps of one, each step standing for 10 percent; starting
		// at 10 means full width.
		this.slider = new JSlider(0, 10);
		this.slider.setSnapToTicks(true);
		this.slider.setMinorTickSpacing(1);
		this.slider.setValue(10);
		SwingUtil.setWidth(this.slider, 100);
		this.descriptionLabel = new JLabel();
		this.descriptionLabel.setForeground(this.style.getExampleTextColor());
		this.descriptionLabel.setFont(this.descriptionLabel.getFont().deriveFont((float) 10));

		this.rootComponent.add(this.slider, 0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);
		this.rootComponent.add(this.descriptionLabel, 0, 1, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE);

		// The caption is set before the listener is added, so building the slider notifies no one.
		updateLabel();

		this.slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateLabel();
				if (WidthSlider.this.listener != null) {
					WidthSlider.this.listener.changed();
				}
			}
		});
	}

	public int getValuePercentage() {
		// A slider value of 7 returns 70.
		return this.slider.getValue() * 10;
	}

	public void setValuePercentage(int value) {
		// Integer division drops the remainder: 45 selects step 4, which reads back as 40.
		this.slider.setValue(value / 10);
	}

	private void updateLabel() {
		int value = this.slider.getValue();
		String label;

		// The two ends of the range have their own captions; values 1 to 9 are formatted as a
		// percentage, so 3 gives "30%".
		if (value == 0) {
			label = this.bundle.getString("CUI_WIDTH_REQUIRED");
		} else if (value == 10) {
			label = this.bundle.getString("CUI_WIDTH_FULL");
		} else {
			label = TranslationUtil.getString(this.bundle, "CUI_WIDTH_MESSAGE", new Object[] { (value * 10) + "%" });
		}
		this.descriptionLabel.setText(label);
		this.descriptionLabel.repaint();
	}

}
