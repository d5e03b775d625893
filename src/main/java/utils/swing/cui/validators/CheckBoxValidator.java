/*
 * Compares a button's selected state with the state it demands, and writes that state as the text
 * of a checkBox Validator element.
 */
package utils.swing.cui.validators;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/** A check box must be ticked, or must not be. */
public class CheckBoxValidator extends Validator
{
    private final boolean mustBeChecked;

    public CheckBoxValidator(boolean mustBeChecked)
    {
        this.mustBeChecked = mustBeChecked;
    }

    public boolean mustBeChecked()
    {
        return mustBeChecked;
    }

    public boolean isValid(JComponent component)
    {
        // Any component that is not a button is logged to standard output and fails.
        if (!(component instanceof AbstractButton))
        {
            System.out.println("[" + getClass().getName() + "] Unknown component type: " + component.getClass().getName());
            return false;
        }
        // With mustBeChecked false, only an unticked box passes; with true, only a ticked one
        // does.
        return ((AbstractButton) component).isSelected() == mustBeChecked;
    }

    public String getValidatorID()
    {
        return "checkBox";
    }

    public String toXML()
    {
        return "<Validator type=\"" + getValidatorID() + "\">" + mustBeChecked + "</Validator>";
    }
}
