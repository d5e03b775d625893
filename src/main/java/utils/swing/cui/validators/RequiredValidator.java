/*
 * When required, a text component must be non-empty and a combo box must have a selection; other
 * components, and every component when not required, pass.
 */
package utils.swing.cui.validators;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** When required, a text component must hold text and a combo box must have a choice. */
public class RequiredValidator extends Validator
{
    private final boolean required;

    public RequiredValidator(boolean required)
    {
        this.required = required;
    }

    public boolean isValid(JComponent component)
    {
        if (!required) return true;
        // Only length is tested, so text of a single space counts as filled in.
        if (component instanceof JTextComponent) return ((JTextComponent) component).getText().length() > 0;
        if (component instanceof JComboBox) return ((JComboBox) component).getSelectedIndex() != -1;
        return true;
    }

    public String getValidatorID()
    {
        return "required";
    }

    public String toXML()
    {
        return "<Validator type=\"" + getValidatorID() + "\">" + required + "</Validator>";
    }
}
