/*
 * Drop-down field whose stored value is the selected index as text and whose readable value is the
 * chosen text. Choices and the subset that counts as valid are written as Choice elements by
 * toXML; fromXML reads them back, rebuilding the field and its validator.
 */
package utils.swing.cui.types.fields;

import java.awt.Color;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import utils.swing.components.SHComboBox;
import utils.swing.cui.types.ResultPair;
import utils.swing.cui.validators.ComboBoxValidator;
import utils.xml.XML14Util;

public class ComboBoxField extends AbstractField {
	public static final String COMBOBOX_TYPE = "combobox";
	private JComboBox comboBox = new SHComboBox();
	private String[] choices;
	/**
	 * Indices of the choices that count as valid. This stays null until setValidIndices is called;
	 * toXML then writes every choice as valid.
	 */
	private int[] validIndicesArray;
	
	public String[] getChoices() {
		return choices;
	}

	public int[] getValidIndicesArray() {
		return validIndicesArray;
	}

	public void setBackground(Color backgroundColor) {
		super.setBackground(backgroundColor);
		this.comboBox.setBackground(backgroundColor);
	}
	public ComboBoxField(String label, AbstractField.ChangeListener changeListener, String[] options) {
		this(label,changeListener);
		this.setChoices(options);
	}

	public ComboBoxField(String label, AbstractField.ChangeListener changeListener) {
		super(COMBOBOX_TYPE, label, changeListener);
		// The superclass's proxy listener is attached only when one exists, so selection changes
		// reach the change listener.
		if (this.proxyChangeListener != null) {
			this.comboBox.addActionListener(this.proxyChangeListener);
		}
	}
	
	public void setIconInterface(SHComboBox.IconInterface iconInterface) {
		 ((SHComboBox)this.comboBox).setIconInterface(iconInterface);
	}
	
	public void setStorableFilledOutData(ResultPair data) {
		// The value must parse as an int; "-1" clears the selection, and non-numeric text throws
		// NumberFormatException.
		this.comboBox.setSelectedIndex(Integer.parseInt(data.getValue()));
		
	}
	public ResultPair getStorableFilledOutData() {
		return new ResultPair(label, Integer.toString(this.comboBox.getSelectedIndex()));
	}
	
	public ResultPair getReadableFilledOutData(ResourceBundle bundle) {
		// No selection (-1) gives an empty value instead of indexing the array.
		if (this.choices.length > 0 && this.comboBox.getSelectedIndex() != -1) {
		return new ResultPair(label, choices[this.comboBox.getSelectedIndex()]);}
		return new ResultPair(label, "");
	}
	
	
	public void toXML(StringBuffer buffer, int tabs) {
		for (int i = 0; i < this.choices.length; i++) {
			// Without valid indices every choice is valid.
			boolean valid = this.validIndicesArray == null;
			
			// Stops as soon as i is found. Example: choices A, B, C with valid indices {0, 2} are
			// written as true, false, true.
			for (int j = 0; this.validIndicesArray != null && j < this.validIndicesArray.length && !valid; j++) {
				if (this.validIndicesArray[j] == i) {
					valid = true;
				}
			}
			
			buffer.append(XML14Util.getIndent(tabs));
			buffer.append("<Choice valid=\"" + Boolean.toString(valid) + "\">" + XML14Util.escape(this.choices[i]) + "</Choice>\n");
		}
	}

	/**
	 * Each call adds one more ComboBoxValidator.
	 */
	public void setValidIndices(int[] validIndicesArray) {
		this.validIndicesArray = validIndicesArray;
		this.addValidator(new ComboBoxValidator(validIndicesArray));
	}
	
	public static ComboBoxField fromXML(Element element, AbstractField.ChangeListener cl) {
		String label = element.getAttribute("label");
		NodeList elementsByTagName = element.getElementsByTagName("Choice");
		String[] choices = new String[elementsByTagName.getLength()];
		ArrayList listOfValidIntegers = new ArrayList();
		// getElementsByTagName matches Choice elements at any depth, in document order, so i is
		// each choice's index.
		for (int i = 0; i < elementsByTagName.getLength(); i++) {
			Element choiceElement = (Element)elementsByTagName.item(i);
			choices[i] = XML14Util.getTextContent(choiceElement);
			// Boolean.parseBoolean accepts only "true", ignoring case, so a missing or other
			// attribute makes the choice invalid.
			if (Boolean.parseBoolean(choiceElement.getAttribute("valid"))) {
				listOfValidIntegers.add(new Integer(i));
			}
			
		}
		int[] validIndices = new int[listOfValidIntegers.size()];
		for (int i = 0; i < listOfValidIntegers.size(); i++) {
			validIndices[i] = ((Integer)listOfValidIntegers.get(i)).intValue();
		}
		
		ComboBoxField type = new ComboBoxField(label, cl, choices);
		// Valid indices are always set here, even as an empty array; then no choice is valid and
		// toXML writes every choice as false.
		type.setValidIndices(validIndices);
		return type;
	}

	public void setChoices(String[] choices) {
		this.choices =choices;
		// A DefaultComboBoxModel built from a non-empty array selects its first item, so index 0
		// is selected after this call.
		this.comboBox.setModel(new DefaultComboBoxModel<String>(choices));
	}
	
	
	public JComponent getComponent() {
		return this.comboBox;
	}

	
	public void clearContents() {
		// Index -1 removes the selection, which getReadableFilledOutData reports as an empty
		// value.
		this.comboBox.setSelectedIndex(-1);
	}
	
}
