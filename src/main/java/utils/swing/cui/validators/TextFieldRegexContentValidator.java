package utils.swing.cui.validators;

import java.util.regex.Pattern;

import utils.xml.XML14Util;

/**
 * A validator to check against a regular expression
 */
public class TextFieldRegexContentValidator extends AbstractTextFieldValidator {
	/**
	 * A regular expression for a phone number
	 */
	public static String PHONE_NUMBER_REGEX = "^[\\d+\\-\\s]+$";
	/**
	 * A regular expression for any number (integer)
	 */
	public static String NUMBER_INTEGER_REGEX = "^[\\d]+$";
	/**
	 * A regular expression for any number (float)
	 */
	public static String NUMBER_FLOAT_REGEX = "^[\\d]*[\\d\\.]??[\\d]+$";
	/**
	 * A regular expression for a combination of alphabets and numbers
	 */
	public static String ALPHANUMERIC_REGEX = "^[\\d\\p{L}]+$";
	/**
	 * A regular expression check for all alphabet
	 */
	public static String LETTERS_REGEX = "^[\\p{L}]+$";
	/**
	 * A regular expression check for email
	 */
	public static String EMAIL_REGEX = "^[a-zA-Z\\d\\._%+-]+@[a-zA-Z\\d.-]+\\.[a-zA-Z]{2,4}$";
	/**
	 * A regular expression for a url
	 */
	public static String URL_REGEX = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]$";
	
	/**
	 * The regular expression pattern
	 */
	private Pattern pattern;
	/**
	 * The set of characters to check for
	 */
	private char[] anyOfTheCharacters;
	/**
	 * The regex itself
	 */
	private String regex = null;
	
	/**
	 * Default constructor that takes in a regular expression
	 * @param regex the regular expression to check the contents of the field against
	 */
	public TextFieldRegexContentValidator(String regex) {
		this.regex = regex;
		pattern = Pattern.compile(regex);
	}// end method
	
	/**
	 * This constructor is meant for validating for a set of characters that are allowed
	 * @param anyOfTheCharacters a set of characters that is allowed in the single textfield. This will generate a regular expression from it
	 */
	public TextFieldRegexContentValidator(char[] anyOfTheCharacters) {
		// This constructor leaves regex null, which is what makes toXML choose the "characters"
		// form.
		this.anyOfTheCharacters = anyOfTheCharacters;
		
		// Generate the regular expression
		StringBuffer sb = new StringBuffer();
		sb.append("^[");
		for (int i=0; i<anyOfTheCharacters.length; i++) {
			// ']', '\\', '^', '-', '[' and '&' are escaped so they stand for themselves in the
			// class. An empty array gives "^[]+$", which Pattern.compile rejects.
			if ("]\\^-[&".indexOf(anyOfTheCharacters[i]) != -1) sb.append('\\');
			sb.append(anyOfTheCharacters[i]);
		}
		sb.append("]+$");
		
		pattern = Pattern.compile(sb.toString());
	}// end constructor
	
	/**
	 * {@inheritDoc}
	 */
	protected boolean isValid(String contents) {
		// matches() needs the whole input to match, so the anchors only restate that.
		return pattern.matcher(contents).matches();
	}// end method
	
	/**
	 * {@inheritDoc}
	 */
	public String getValidatorID() {
		return "textFieldRegex";
	}// end method

	/**
	 * {@inheritDoc}
	 */
	public String toXML() {
		// The character set is checked first, and each character is escaped and separated by
		// commas. For example, {'a','<'} is written with 'a' and an escaped '<'.
		if (anyOfTheCharacters != null) {
			StringBuffer sb = new StringBuffer();
			
			sb.append("<Validator").append(" type=\"").append(getValidatorID()).append("\"").append(" class=\"characters\">");
			for (int i=0; i<anyOfTheCharacters.length; i++) {
				if (i>0)
					sb.append(",");
				sb.append(XML14Util.escape(Character.toString(anyOfTheCharacters[i])));
			}
			sb.append("</Validator>");
			
			return sb.toString();
		} else if (regex != null) {
			StringBuilder sb = new StringBuilder();
			
			sb.append("<Validator").append(" type=\"").append(getValidatorID()).append("\"").append(" class=\"regex\">");
			sb.append(XML14Util.escape(regex));
			sb.append("</Validator>");			
			
			return sb.toString();
		} else {
			return "";
		}// end if-else
	}// end method
	
}// end class
