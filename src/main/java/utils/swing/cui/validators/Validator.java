package utils.swing.cui.validators;

import javax.swing.JComponent;

/** A rule a field's component must pass for the form to be valid. */
public abstract class Validator
{
    public abstract boolean isValid(JComponent component);

    /** The validator's type, as its XML names it. */
    public abstract String getValidatorID();

    /** The validator as a Validator element. */
    public abstract String toXML();
}
