package utils.swing.cui.validators;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A validator to check the length of a JLabel
 * @see JLabel
 */
public class LabelLengthValidator extends Validator {
	/**
	 * The maximum length of text
	 */
	private int max;
	/**
	 * The minimum length of text
	 */
	private int min;
	
	/**
	 * Default constructor
	 * @param max the maximum length that the text in the JLabel must be
	 * @param min the minimum length that the text in the JLabel must be
	 */
	public LabelLengthValidator(int max, int min) {
		// Constructor order is (max, min), but the stored and serialized order is min then max. A
		// value of -1 turns that bound off.
		this.min = min;
		this.max = max;
	}// end method
	
	/**
	 * Checks the length of the text
	 * @param label the text to check the length of
	 * @return true if the length is valid, false otherwise
	 */
	protected boolean isValid(String label) {
		// Both bounds are inclusive. For example, with min 2 and max 5, "ab" and "abcde" pass,
		// while "a" and "abcdef" fail.
		if (min != -1) {
			if (min > label.length())
				return false;
		}
		
		if (max != -1) {
			if (max < label.length())
				return false;
		}
		
		return true;
	}// end method
	
	/**
	 * {@inheritDoc}
	 */
	public String getValidatorID() {
		return "labelLength";
	}// end method
	
	/**
	 * {@inheritDoc}
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("<Validator type=\"").append(getValidatorID()).append("\">");
		// Written as "min,max", for example "2,5", which is the reverse of the constructor's
		// argument order.
		sb.append(min).append(",").append(max);
		sb.append("</Validator>");
		
		return sb.toString();
	}// end method

	/**
	 * {@inheritDoc}
	 */
	public boolean isValid(JComponent component) {
		// Any other component type is logged and reported as invalid rather than thrown.
		if (!(component instanceof JLabel)) {
			System.out.println("[" + this.getClass().getName() + "] Unknown component type: " + component.getClass().getName());
			return false;
		}// end if
		
		String text = ((JLabel)component).getText();
		// Null text fails, but empty text passes even when min is above zero.
		if (text == null)
			return false;
		
		// If length is zero, then it is VALID
		// If there are no characters to validate, then it will be valid
		if (text.length() == 0)
			return true;
		
		return isValid(text);
	}// end method

}// end class
