package utils.swing.cui.validators;

/** The text must be at least min and at most max characters long; -1 turns a bound off. */
public class TextFieldLengthValidator extends AbstractTextFieldValidator
{
    private final int max;
    private final int min;

    public TextFieldLengthValidator(int max, int min)
    {
        this.max = max;
        this.min = min;
    }

    protected boolean isValid(String text)
    {
        return (min == -1 || text.length() >= min) && (max == -1 || text.length() <= max);
    }

    public String getValidatorID()
    {
        return "textFieldLength";
    }

    public String toXML()
    {
        return "<Validator type=\"" + getValidatorID() + "\">" + min + "," + max + "</Validator>";
    }
}
