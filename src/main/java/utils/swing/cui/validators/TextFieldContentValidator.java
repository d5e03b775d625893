package utils.swing.cui.validators;

import utils.xml.XML14Util;

/**
 * A validator to make sure that the text matches a specific value
 *
 */
public class TextFieldContentValidator extends AbstractTextFieldValidator {
	/**
	 * The string that the field must being equal to
	 */
	private String mustMatch;
	
	/**
	 * Default constructor
	 * @param mustMatch the string to validate with
	 */
	public TextFieldContentValidator(String mustMatch) {
		this.mustMatch = mustMatch;
	}// end method
	
	/**
	 * Exact, case-sensitive comparison. If mustMatch is null, every input fails.
	 */
	protected boolean isValid(String contents) {
		return contents.equals(mustMatch);
	}// end method

	/**
	 * {@inheritDoc}
	 */
	public String getValidatorID() {
		return "textFieldMatch";
	}// end method

	/**
	 * {@inheritDoc}
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();		
		sb.append("<Validator").append(" type=\"").append(getValidatorID()).append("\">");
		// The expected text is escaped so markup characters in it cannot break the element.
		sb.append(XML14Util.escape(mustMatch));
		sb.append("</Validator>");		
		return sb.toString();
	}// end method
}// end class
