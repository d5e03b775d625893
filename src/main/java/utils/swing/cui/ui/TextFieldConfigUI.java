/*
 * Edits a single-line text field's settings: default and example values, a required tick, a
 * validation type chosen from a combo box, and optional minimum and maximum lengths. initUI builds
 * and lays out the controls. loadConfigurationFrom copies a TextField's values into them, and
 * saveConfigurationTo clears the field's validators and writes the values back. Validation types
 * are stored as sub-type numbers that map to combo indices shifted by the separator entries, so
 * the switches in load and save must stay inverse to each other. Ticking either length box enables
 * or disables its label, number box and suffix through actionPerformed.
 */
package utils.swing.cui.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import utils.swing.SwingStyleInterface;
import utils.swing.SwingUtil;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.ComboBoxField;
import utils.swing.cui.types.fields.TextField;

public class TextFieldConfigUI extends ConfigUI implements ActionListener {

	private JLabel defaultValueLabel;
	private JLabel exampleValueLabel;
	private JTextField valueField;
	private JTextField exampleField;
	private JCheckBox minCharBox;
	private JTextField minCharField;
	private JCheckBox maxCharBox;
	private JTextField maxCharField;
	private JLabel minLabel;
	private JLabel maxLabel;
	private JLabel minCharacters;
	private JLabel maxCharacters;

	private JComboBox validationBox;
	private JCheckBox requiredBox;

	public TextFieldConfigUI(ResourceBundle bundle, SwingStyleInterface style, AbstractField.ChangeListener listener) {
		super(bundle, style, listener);
	}

	// dis/en-able components depending on what is selected
	private void updateEnabled() {
		// minimum character stuff
		boolean enabled = this.minCharBox.isSelected();

		this.minLabel.setEnabled(enabled);
		this.minCharacters.setEnabled(enabled);
		this.minCharField.setEnabled(enabled);

		// maximum character stuff
		enabled = this.maxCharBox.isSelected();

		this.maxLabel.setEnabled(enabled);
		this.maxCharacters.setEnabled(enabled);
		this.maxCharField.setEnabled(enabled);
	}

	@Override
	public void initUI() {
		// ui components
		this.requiredBox = new JCheckBox(this.bundle.getString("CUI_VALIDATION_REQUIRED"));
		this.requiredBox.addActionListener(this.actionChangeListener);
		this.valueField = new JTextField();
		this.valueField.addKeyListener(this.keyChangeListener);
		this.exampleField = new JTextField();
		this.exampleField.addKeyListener(this.keyChangeListener);

		// The "SEPARATOR" entries sit at indices 1, 5 and 8, which leaves the real options at 0,
		// 2, 3, 4, 6, 7 and 9; the switches in load and save depend on this order.
		String[] validationOptions = new String[] {
			this.bundle.getString("CUI_VALIDATION_ANY"), "SEPARATOR",
			this.bundle.getString("CUI_VALIDATION_NUMBER"), this.bundle.getString("CUI_VALIDATION_CHARACTERS"),
			this.bundle.getString("CUI_VALIDATION_ALPHANUMERIC"), "SEPARATOR",
			this.bundle.getString("CUI_VALIDATION_EMAIL"), this.bundle.getString("CUI_VALIDATION_WEBADDRESS"),
			"SEPARATOR", this.bundle.getString("CUI_VALIDATION_PASSWORD")
		};

		JLabel validationLabel = new JLabel(this.bundle.getString("CUI_VALIDATION_TEXT"));

		// A ComboBoxField is built only to borrow its combo box component.
		ComboBoxField comboBoxType = new ComboBoxField("", null, validationOptions);
		this.validationBox = (JComboBox) comboBoxType.getComponent();

		this.defaultValueLabel = new JLabel(this.bundle.getString("CUI_TEXT_DEFAULT"));
		this.exampleValueLabel = new JLabel(this.bundle.getString("CUI_TEXT_EXAMPLE"));
		this.maxCharBox = new JCheckBox();
		this.minCharBox = new JCheckBox();
		this.minCharField = new JTextField();
		this.maxCharField = new JTextField();
		this.minLabel = new JLabel(this.bundle.getString("CUI_TEXT_MIN"));
		this.maxLabel = new JLabel(this.bundle.getString("CUI_TEXT_MAX"));
		this.minCharacters = new JLabel(this.bundle.getString("CUI_TEXT_CHARACTERS") + ".");
		this.maxCharacters = new JLabel(this.bundle.getString("CUI_TEXT_CHARACTERS") + ".");

		// register listeners
		this.validationBox.addActionListener(this.actionChangeListener);
		this.minCharBox.addActionListener(this.actionChangeListener);
		this.maxCharBox.addActionListener(this.actionChangeListener);
		this.minCharField.addKeyListener(this.keyChangeListener);
		this.maxCharField.addKeyListener(this.keyChangeListener);

		// position stuff
		SwingUtil.setWidth(this.valueField, 150);
		SwingUtil.setWidth(this.exampleField, 150);
		SwingUtil.setWidth(this.validationBox, 150);
		SwingUtil.setWidth(this.maxCharField, 30);
		SwingUtil.setWidth(this.minCharField, 30);

		// This class's actionPerformed refreshes the enabled state whenever a length box is ticked
		// or unticked.
		this.minCharBox.addActionListener(this);
		this.maxCharBox.addActionListener(this);

		int Y = 0;
		int X = 0;

		// Grid rows from top to bottom are the validation type with the required box, the default
		// value with the minimum length, and the example value with the maximum length.
		this.rootComponent.add(validationLabel, 0, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
		this.rootComponent.add(this.validationBox, 1, 0, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		this.rootComponent.add(this.requiredBox, 2, 0, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 3));

		Y++;
		X = 0;

		this.rootComponent.add(this.defaultValueLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
		this.rootComponent.add(this.valueField, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		this.rootComponent
				.add(this.minCharBox, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 3));
		this.rootComponent.add(this.minLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3));
		this.rootComponent.add(this.minCharField, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		this.rootComponent.add(this.minCharacters, X++, Y, 1, 1, 100, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		Y++;
		X = 0;

		this.rootComponent.add(this.exampleValueLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
		this.rootComponent.add(this.exampleField, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		this.rootComponent
				.add(this.maxCharBox, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 30, 3, 3));
		this.rootComponent.add(this.maxLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 3));
		this.rootComponent.add(this.maxCharField, X++, Y, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
		this.rootComponent.add(this.maxCharacters, X++, Y, 1, 1, 100, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		// enabled/disabled components
		updateEnabled();
	}

	@Override
	public void loadConfigurationFrom(CUIField uiType) {
		TextField textType = (TextField) uiType;

		// update text fields
		String defaultValue = textType.getDefaultValue();
		String exampleValue = textType.getExampleValue();
		boolean required = textType.isRequired();

		// Null values become empty strings so that the boxes show blank.
		if (defaultValue == null) {
			defaultValue = "";
		}

		if (exampleValue == null) {
			exampleValue = "";
		}

		this.valueField.setText(defaultValue);
		this.exampleField.setText(exampleValue);
		this.requiredBox.setSelected(required);

		// update validation type (combo index skips the separator rows)
		switch (textType.getSubType()) {
		case 0:
			this.validationBox.setSelectedIndex(0);
			break;

		case 1:
			this.validationBox.setSelectedIndex(2);
			break;

		case 3:
			this.validationBox.setSelectedIndex(3);
			break;

		case 4:
			this.validationBox.setSelectedIndex(4);
			break;

		case 5:
			this.validationBox.setSelectedIndex(6);
			break;

		case 6:
			this.validationBox.setSelectedIndex(7);
			break;

		case 7:
			this.validationBox.setSelectedIndex(9);
			break;

		}

		// update validation data
		if (textType.getMin() != -1) {
			this.minCharBox.setSelected(true);
			this.minCharField.setText(textType.getMin() + "");
		} else {
			this.minCharBox.setSelected(false);
		}

		if (textType.getMax() != -1) {
			this.maxCharBox.setSelected(true);
			this.maxCharField.setText(textType.getMax() + "");
		} else {
			this.maxCharBox.setSelected(false);
		}

		// setSelected fires no action event, so actionPerformed does not run on load and the
		// enabling is refreshed here instead.
		updateEnabled();
	}

	@Override
	public void saveConfigurationTo(CUIField type) {
		TextField textType = (TextField) type;

		// validation data
		textType.clearValidators();

		if (this.valueField.getText().length() > 0) {
			textType.setDefaultValue(this.valueField.getText());
		}

		if (this.exampleField.getText().length() > 0) {
			textType.setExampleValue(this.exampleField.getText());
		}

		// -1 marks an unset side and stays in place when the box is unticked.
		int min = -1;

		if (this.minCharBox.isSelected()) {
			// A field left empty or holding text that is not a number leaves that side unset.
			try {
				min = Integer.parseInt(this.minCharField.getText());
			} catch (NumberFormatException e) {
				min = -1;
			}
		}

		int max = -1;

		if (this.maxCharBox.isSelected()) {
			try {
				max = Integer.parseInt(this.maxCharField.getText());
			} catch (NumberFormatException e) {
				max = -1;
			}
		}

		// setLengthConstraints is called only when at least one side is set, with max first: a
		// minimum of 3 and no maximum give setLengthConstraints(-1, 3).
		if (max != -1 || min != -1) {
			textType.setLengthConstraints(max, min);
		}

		// Only a ticked box calls setRequired, and then always with true.
		if (this.requiredBox.isSelected()) {
			textType.setRequired(this.requiredBox.isSelected());
		}

		// what is the validation data?
		switch (this.validationBox.getSelectedIndex()) {
		case 0:
			textType.setSubType(0);
			break;

		case 2:
			textType.setSubType(1);
			break;

		case 3:
			textType.setSubType(3);
			break;

		case 4:
			textType.setSubType(4);
			break;

		case 6:
			textType.setSubType(5);
			break;

		case 7:
			textType.setSubType(6);
			break;

		case 9:
			textType.setSubType(7);
			break;

		}
	}

	/**
	 * Reacts only to the two length tick boxes.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == this.maxCharBox || e.getSource() == this.minCharBox) {
			updateEnabled();
		}
	}
}
