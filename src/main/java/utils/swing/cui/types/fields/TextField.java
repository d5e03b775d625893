/*
 * Builds one text-entry form field whose behavior depends on a subtype code. initComponent creates
 * either a MessagePasswordTextField or a MessageTextField, and initValidatorsForSubType attaches a
 * content validator plus, for some subtypes, a per-keystroke filter. The default value, example
 * hint, required flag and length limits each add state and, where set, further validators. fromXML
 * reads these settings from an element, and toXML writes out only the ones that differ from their
 * unset state. nameToSubType and subTypeToName convert the subtype between its XML name and its
 * code.
 */
package utils.swing.cui.types.fields;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.w3c.dom.Element;

import utils.swing.components.MessagePasswordTextField;
import utils.swing.components.MessageTextField;
import utils.swing.components.documents.MaxLengthTextDocument;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.ResultPair;
import utils.swing.cui.validators.RequiredValidator;
import utils.swing.cui.validators.TextFieldLengthValidator;
import utils.swing.cui.validators.TextFieldRegexContentValidator;
import utils.xml.XML14Util;

public class TextField extends AbstractField {
  public static final String TEXTFIELD_TYPE = "textfield";

  /**
   * Subtype codes; ANY_TYPE is also what a missing, empty or unknown XML name becomes.
   */
  public static final int ANY_TYPE = 0;
  public static final int INTEGER_TYPE = 1;
  public static final int FLOAT_TYPE = 2;
  public static final int LETTER_TYPE = 3;
  public static final int ALPHANUMERIC_TYPE = 4;
  public static final int EMAIL_TYPE = 5;
  public static final int URL_TYPE = 6;
  public static final int PASSWORD_TYPE = 7;

  protected JTextField textField;

  private String defaultValue = null;
  private String exampleValue = null;
  /**
   * -1 means no limit on that side; both bounds are written to XML together as soon as either one
   * is set.
   */
  private int min = -1;
  private int max = -1;
  private boolean isRequired = false;

  public String getTextFieldValue() {
    return this.textField.getText();
  }

  /**
   * Appends one indented line per setting that is present and nothing for an unset one. E.g. max
   * 20 with no minimum gives a SizeConstraints element with max "20" and min "-1", which fromXML
   * reads back as -1.
   */
  public void toXML(StringBuffer buffer, int tabs) {
    if (this.defaultValue != null)
      buffer.append(XML14Util.getIndent(tabs)).append(
          "<Default>" + XML14Util.escape(this.defaultValue) + "</Default>\n");

    if (this.exampleValue != null)
      buffer.append(XML14Util.getIndent(tabs)).append(
          "<Example>" + XML14Util.escape(this.exampleValue) + "</Example>\n");

    if (this.isRequired)
      buffer.append(XML14Util.getIndent(tabs)).append(
          "<Required>" + Boolean.toString(true) + "</Required>\n");

    if (this.min != -1 || this.max != -1)
      buffer.append(
          XML14Util.getIndent(tabs)).append(
          "<SizeConstraints max=\"" + this.max + "\" min=\"" + this.min + "\" />\n");
  }

  /**
   * Label and subType come from attributes, the other settings from child elements; an empty
   * subType attribute keeps ANY_TYPE.
   */
  public static CUIField fromXML(Element element, ChangeListener cl) {
    String label = element.getAttribute("label");
    int subType = 0;
    if (element.getAttribute("subType") != null
        && element.getAttribute("subType").length() > 0)
      subType = TextField.nameToSubType(element.getAttribute("subType"));

    TextField type = new TextField(label, cl, subType);

    type.setDefaultValue(XML14Util.getChildText(element, "Default", null));
    type.setExampleValue(XML14Util.getChildText(element, "Example", null));

    // Only whether the Required child yields text is checked, not what that text says.
    if (XML14Util.getChildText(element, "Required", null) != null)
      type.setRequired(true);

    Element sizeConstraintsElement =
        XML14Util.getChildByName(element, "SizeConstraints");

    if (sizeConstraintsElement != null) {
      String minString = sizeConstraintsElement.getAttribute("min");
      String maxString = sizeConstraintsElement.getAttribute("max");
      int min = -1;
      // A missing or non-numeric bound makes parseInt throw, which falls back to -1 (unlimited on
      // that side) while the other bound is still kept. E.g. min "x" with max "20" yields min -1,
      // max 20.
      try {
        min = Integer.parseInt(minString);
      } catch (Throwable t) {
        t.printStackTrace();
        min = -1;
      }

      int max = -1;
      try {
        max = Integer.parseInt(maxString);
      } catch (Throwable t) {
        t.printStackTrace();
        max = -1;
      }

      // Arguments go in max, min order, matching setLengthConstraints.
      type.setLengthConstraints(max, min);
    }

    return type;
  }

  public TextField(String label, ChangeListener listener) {
    this(label, listener, ANY_TYPE);
  }

  public TextField(String label, ChangeListener listener, int subType) {
    this(TEXTFIELD_TYPE, subType, label, listener);
  }

  public ResultPair getReadableFilledOutData(ResourceBundle bundle) {
    return new ResultPair(this.label, this.textField.getText());
  }

  public void setStorableFilledOutData(ResultPair data) {
    if (this.textField instanceof MessageTextField) {
      ((MessageTextField) this.textField).programmaticallyEnterText(data
          .getValue());
    } else {
      this.textField.setText(data.getValue());
    }
  }

  public ResultPair getStorableFilledOutData() {
    return new ResultPair(this.label, this.textField.getText());
  }

  /**
   * Names that are not recognized fall back to ANY_TYPE rather than failing, so an unknown name in
   * XML gives an unrestricted field.
   */
  protected static int nameToSubType(String subTypeName) {
    if (subTypeName == null)
      return ANY_TYPE;
    if (subTypeName.equals("integer"))
      return INTEGER_TYPE;
    if (subTypeName.equals("float"))
      return FLOAT_TYPE;
    if (subTypeName.equals("letter"))
      return LETTER_TYPE;
    // the misspelled name is still accepted for older documents
    if (subTypeName.equals("alphanumeric") || subTypeName.equals("alphanumberic"))
      return ALPHANUMERIC_TYPE;
    if (subTypeName.equals("email"))
      return EMAIL_TYPE;
    if (subTypeName.equals("url"))
      return URL_TYPE;
    if (subTypeName.equals("password"))
      return PASSWORD_TYPE;

    return ANY_TYPE;
  }

  /**
   * Inverse of nameToSubType: ANY_TYPE and unrecognized codes give null, and both accepted
   * spellings of alphanumeric come back as "alphanumeric".
   */
  protected String subTypeToName() {
    switch (this.subType) {
      case ANY_TYPE:
        return null;
      case INTEGER_TYPE:
        return "integer";
      case FLOAT_TYPE:
        return "float";
      case LETTER_TYPE:
        return "letter";
      case ALPHANUMERIC_TYPE:
        return "alphanumeric";
      case EMAIL_TYPE:
        return "email";
      case URL_TYPE:
        return "url";
      case PASSWORD_TYPE:
        return "password";
    }

    return null;
  }

  protected TextField(String id, int subType, String label,
      ChangeListener listener) {
    super(id, subType, label, listener);

    // textField is read right after super returns, so it must already have been created during the
    // superclass constructor.
    this.textField.addKeyListener(this.proxyChangeListener);
  }

  /**
   * Pairs a regex content validator with a key listener that drops disallowed characters as they
   * are typed. EMAIL and URL get only the validator, while PASSWORD and ANY add nothing.
   */
  protected void initValidatorsForSubType() {
    switch (this.subType) {
      case ANY_TYPE:
        return;
      case INTEGER_TYPE:
        addValidator(new TextFieldRegexContentValidator(
            TextFieldRegexContentValidator.NUMBER_INTEGER_REGEX));
        // The listener singletons are shared by every field of that subtype, which works because
        // they keep no per-field state.
        this.textField.addKeyListener(DigitRestrictedKeyListener.INSTANCE);
        return;
      case FLOAT_TYPE:
        addValidator(new TextFieldRegexContentValidator(
            TextFieldRegexContentValidator.NUMBER_FLOAT_REGEX));
        this.textField.addKeyListener(NumberRestrictedKeyListener.INSTANCE);
        return;
      case LETTER_TYPE:
        addValidator(new TextFieldRegexContentValidator(
            TextFieldRegexContentValidator.LETTERS_REGEX));
        this.textField.addKeyListener(LetterRestrictedKeyListener.INSTANCE);
        return;
      case ALPHANUMERIC_TYPE:
        addValidator(new TextFieldRegexContentValidator(
            TextFieldRegexContentValidator.ALPHANUMERIC_REGEX));
        this.textField
            .addKeyListener(AlphaNumericRestrictedKeyListener.INSTANCE);
        return;
      case EMAIL_TYPE:
        addValidator(new TextFieldRegexContentValidator(
            TextFieldRegexContentValidator.EMAIL_REGEX));
        return;
      case URL_TYPE:
        addValidator(new TextFieldRegexContentValidator(
            TextFieldRegexContentValidator.URL_REGEX));
        return;
      case PASSWORD_TYPE:
        return;
    }
  }

  /**
   * Only PASSWORD_TYPE gets a MessagePasswordTextField; every other subtype gets a
   * MessageTextField, and both take BESTSIZE as preferred size.
   */
  protected void initComponent() {
    if (subType == PASSWORD_TYPE) {
      this.textField = new MessagePasswordTextField(null, null);
      textField.setPreferredSize(BESTSIZE);
    } else {
      this.textField = new MessageTextField(null, null);
      textField.setPreferredSize(BESTSIZE);
    }
  }

  public JComponent getComponent() {
    return this.textField;
  }

  /**
   * The example is stored for toXML and also shown as the component's message text.
   */
  public void setExampleValue(String exampleValue) {
    this.exampleValue = exampleValue;

    if (this.textField instanceof MessageTextField) {
      ((MessageTextField) this.textField).setMessageText(exampleValue);
    } else if (this.textField instanceof MessagePasswordTextField) {
      ((MessagePasswordTextField) this.textField).setMessageText(exampleValue);
    }
  }

  /**
   * A null default clears the component, so no text from an earlier default stays behind.
   */
  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;

    if (this.textField instanceof MessageTextField) {
      if (defaultValue != null)
        ((MessageTextField) this.textField)
            .programmaticallyEnterText(defaultValue);
      else
        ((MessageTextField) this.textField).clear();
    } else {
      if (defaultValue != null)
        this.textField.setText(defaultValue);
      else
        this.textField.setText("");
    }
  }

  /**
   * Both values are stored for toXML and passed to a length validator. Only a maximum other than
   * -1 swaps in a MaxLengthTextDocument, so a minimum alone is enforced by the validator only.
   */
  public void setLengthConstraints(int maxCharacters, int minCharacters) {
    this.max = maxCharacters;
    this.min = minCharacters;

    super.addValidator(new TextFieldLengthValidator(maxCharacters, minCharacters));

    // The new document starts empty, so the text set before this call, such as a default value, is
    // put back into it (cut to the maximum). Key listeners stay attached because they belong to the
    // field, not the document.
    if (maxCharacters != -1) {
      String text = this.textField.getText();
      this.textField.setDocument(new MaxLengthTextDocument(maxCharacters));
      this.textField.setText(text);
    }
  }

  /**
   * The key listener only filters typed characters, so pasted or programmatically set text is left
   * to the validator.
   */
  public void restrictInputCharactersTo(char[] restrictedSet) {
    addValidator(new TextFieldRegexContentValidator(restrictedSet));
    this.textField.addKeyListener(new CharacterRestrictedKeyListener(
        restrictedSet));
  }

  /**
   * Consuming the keyTyped event keeps the character out of the field; subclasses decide for each
   * character through allow.
   */
  abstract static class RestrictedKeyListener extends KeyAdapter {
    public abstract boolean allow(char c);

    public void keyTyped(KeyEvent event) {
      char typedChar = event.getKeyChar();
      if (!allow(typedChar)) {
        event.consume();
      }
    }
  }

  /**
   * Character.isLetter and isDigit accept any Unicode letter or digit, not only ASCII ones.
   */
  static class AlphaNumericRestrictedKeyListener extends RestrictedKeyListener {
    static AlphaNumericRestrictedKeyListener INSTANCE =
        new AlphaNumericRestrictedKeyListener();

    public boolean allow(char c) {
      if (!Character.isDigit(c) && !Character.isLetter(c))
        return false;

      return true;
    }
  }

  static class DigitRestrictedKeyListener extends RestrictedKeyListener {
    static DigitRestrictedKeyListener INSTANCE = new DigitRestrictedKeyListener();

    public boolean allow(char c) {
      return Character.isDigit(c);
    }
  }

  /**
   * Allows digits plus the default locale's decimal separator, grouping separator and minus sign,
   * e.g. '.', ',' and '-' for Locale.US. The set is read once, when INSTANCE is created at class
   * initialization, so later changes of the default locale are not picked up. Order is not checked
   * per keystroke, so input such as "1-,2" gets through.
   */
  static class NumberRestrictedKeyListener extends CharacterRestrictedKeyListener {
    static NumberRestrictedKeyListener INSTANCE =
        new NumberRestrictedKeyListener();

    // Get the special chars from the localized decimal format
    public NumberRestrictedKeyListener() {
      super(getAllNumberFormatChars());
    }

    // Get all of the numeric format symbols for characters that are allowed
    private static String getAllNumberFormatChars() {
      DecimalFormatSymbols FORMAT_SYMBOLS = new DecimalFormatSymbols(
          Locale.getDefault());
      StringBuffer buffer = new StringBuffer();
      buffer.append(FORMAT_SYMBOLS.getDecimalSeparator());
      buffer.append(FORMAT_SYMBOLS.getGroupingSeparator());
      buffer.append(FORMAT_SYMBOLS.getMinusSign());
      return buffer.toString();
    }

    /**
     * Tests the locale symbols first through the inherited membership check, then falls back to
     * any digit.
     */
    public boolean allow(char c) {
      if (super.allow(c))
        return true;

      return Character.isDigit(c);
    }
  }

  static class LetterRestrictedKeyListener extends RestrictedKeyListener {
    static LetterRestrictedKeyListener INSTANCE =
        new LetterRestrictedKeyListener();

    public boolean allow(char c) {
      return Character.isLetter(c);
    }
  }

  /**
   * Allows exactly the characters in the given set, tested with indexOf; an empty set blocks every
   * typed character.
   */
  static class CharacterRestrictedKeyListener extends RestrictedKeyListener {
    private String validCharString;

    public CharacterRestrictedKeyListener(char[] restrictedSet) {
      this.validCharString = new String(restrictedSet);
    }

    public CharacterRestrictedKeyListener(String restrictedSet) {
      this.validCharString = restrictedSet;
    }

    public boolean allow(char c) {
      if (this.validCharString.indexOf(c) != -1)
        return true;

      return false;
    }
  }

  /**
   * The flag also decides whether toXML writes a Required element.
   */
  public void setRequired(boolean isRequired) {
    this.isRequired = isRequired;
    if (isRequired) {
      addValidator(new RequiredValidator(isRequired));
    }
  }

  public String getDefaultValue() {
    return this.defaultValue;
  }

  public String getExampleValue() {
    return this.exampleValue;
  }

  public boolean isRequired() {
    return this.isRequired;
  }

  public int getMin() {
    return this.min;
  }

  public int getMax() {
    return this.max;
  }

  /**
   * Same split as setDefaultValue: a MessageTextField uses its own clear, any other component gets
   * empty text.
   */
  public void clearContents() {
    if (this.textField instanceof MessageTextField)
      ((MessageTextField) this.textField).clear();
    else
      this.textField.setText("");
  }
}
