/*
 * Edits a text-area field's settings: a required tick box, the number of rows, a default value and
 * an example value. initUI builds the controls and lays them out one per grid row.
 * loadConfigurationFrom copies the field's values into the controls, and saveConfigurationTo
 * clears the field's validators and then writes back each value that is filled in. A focus
 * listener on the rows box puts the previous text back when the user leaves the box empty.
 */
package utils.swing.cui.ui;

import java.awt.GridBagConstraints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import utils.swing.SwingStyleInterface;
import utils.swing.SwingUtil;
import utils.swing.components.MessageTextField;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.TextAreaField;
import utils.swing.cui.types.fields.TextField;

public class TextAreaConfigUI extends ConfigUI implements FocusListener {

	/**
	 * Holds the rows text captured when the rows box gains focus; focusLost restores it if the box
	 * is empty when focus leaves.
	 */
	private String originalRowsValue = null;

	private JLabel defaultValueLabel;
	private JLabel exampleValueLabel;
	private JLabel rowsLabel;
	private JTextField rowsField;
	private JTextField valueField;
	private JTextField exampleField;
	private JCheckBox requiredBox;

	public TextAreaConfigUI(ResourceBundle bundle, SwingStyleInterface style, AbstractField.ChangeListener listener) {
		super(bundle, style, listener);
	}

	private void updateEnabled() {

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
		// A TextField is built only to borrow its input component for the rows box, with length
		// constraints of 2 and 0.
		TextField textField = new TextField("", null, 1);
		textField.setLengthConstraints(2, 0);
		this.rowsField = (JTextField) textField.getComponent();
		// A MessageTextField is filled through programmaticallyEnterText; either way the box
		// starts at 5 rows.
		if (this.rowsField instanceof MessageTextField) {
			((MessageTextField) this.rowsField).programmaticallyEnterText("5");
		} else {
			this.rowsField.setText("5");
		}
		// This class is the focus listener, through focusGained and focusLost.
		this.rowsField.addFocusListener(this);
		this.rowsField.addKeyListener(this.keyChangeListener);

		this.defaultValueLabel = new JLabel(this.bundle.getString("CUI_TEXT_DEFAULT"));
		this.exampleValueLabel = new JLabel(this.bundle.getString("CUI_TEXT_EXAMPLE"));
		this.rowsLabel = new JLabel(this.bundle.getString("CUI_TEXTAREA_ROWS"));

		// position stuff
		SwingUtil.setWidth(this.valueField, 350);
		SwingUtil.setWidth(this.exampleField, 350);
		SwingUtil.setWidth(this.rowsField, 30);

		// Grid rows from top to bottom are the required box, rows, default value and example
		// value; X is reset to column 0 for each row.
		int Y = 0;
		int X = 0;

		this.rootComponent.add(this.requiredBox, 1, Y, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		X = 0;
		Y++;

		this.rootComponent.add(this.rowsLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
		this.rootComponent.add(this.rowsField, X++, Y, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		Y++;
		X = 0;

		this.rootComponent.add(this.defaultValueLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
		this.rootComponent.add(this.valueField, X++, Y, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		Y++;
		X = 0;

		this.rootComponent.add(this.exampleValueLabel, X++, Y, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE);
		this.rootComponent.add(this.exampleField, X++, Y, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);

		// enabled/disabled components
		updateEnabled();
	}

	@Override
	public void loadConfigurationFrom(CUIField uiType) {
		TextAreaField textType = (TextAreaField) uiType;

		// update text fields
		String defaultValue = textType.getDefaultValue();
		String exampleValue = textType.getExampleValue();
		int rowCount = textType.getRowCount();
		boolean required = textType.isRequired();

		// Null values become empty strings so that the text boxes show blank.
		if (defaultValue == null) {
			defaultValue = "";
		}

		if (exampleValue == null) {
			exampleValue = "";
		}

		this.valueField.setText(defaultValue);
		this.exampleField.setText(exampleValue);
		this.requiredBox.setSelected(required);
		// The row count is shown as decimal text, so 8 becomes "8".
		this.rowsField.setText(rowCount + "");
	}

	@Override
	public void saveConfigurationTo(CUIField type) {
		TextAreaField textType = (TextAreaField) type;

		// validation data
		textType.clearValidators();

		// An empty box skips the setter rather than writing an empty string.
		if (this.valueField.getText().length() > 0) {
			textType.setDefaultValue(this.valueField.getText());
		}

		if (this.exampleField.getText().length() > 0) {
			textType.setExampleValue(this.exampleField.getText());
		}

		// Only a ticked box calls setRequired, and then always with true.
		if (this.requiredBox.isSelected()) {
			textType.setRequired(this.requiredBox.isSelected());
		}

		if (this.rowsField.getText().length() > 0) {
			// Integer.parseInt reads the rows text, so "12" gives 12.
			textType.setRowCount(Integer.parseInt(this.rowsField.getText()));
		}
	}

	public void focusGained(FocusEvent e) {
		this.originalRowsValue = this.rowsField.getText();
	}

	/**
	 * Leaving the box empty restores the text saved by focusGained: clearing "5" and tabbing away
	 * puts "5" back.
	 */
	public void focusLost(FocusEvent e) {
		if (this.rowsField.getText().length() == 0) {
			if (this.rowsField instanceof MessageTextField) {
				((MessageTextField) this.rowsField).programmaticallyEnterText(this.originalRowsValue + "");
			} else {
				this.rowsField.setText(this.originalRowsValue + "");
			}
			this.rowsField.repaint();
		}
	}
}
