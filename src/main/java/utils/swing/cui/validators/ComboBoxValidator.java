/*
 * Passes a combo box only when its selected index is one of a fixed set, and writes that set
 * comma-separated in its Validator element.
 */
package utils.swing.cui.validators;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import utils.swing.cui.types.fields.AbstractField;

/** A combo box's choice must be one of the valid indices. */
public class ComboBoxValidator extends Validator
{
    private final int[] validIndices;

    public ComboBoxValidator(int[] validIndices)
    {
        this.validIndices = validIndices;
    }

    public boolean isValid(JComponent component)
    {
        if (!(component instanceof JComboBox))
        {
            System.out.println("[" + getClass().getName() + "] Unknown component type: " + component.getClass().getName());
            return false;
        }
        // No selection gives -1, which fails unless -1 is among the valid indices.
        return AbstractField.isValidIndex(validIndices, ((JComboBox) component).getSelectedIndex());
    }

    public String getValidatorID()
    {
        return "comboBox";
    }

    public String toXML()
    {
        StringBuffer sb = new StringBuffer("<Validator type=\"" + getValidatorID() + "\">");
        // The comma goes before every index but the first, so [0, 2] is written as 0,2.
        for (int i = 0; i < validIndices.length; i++) sb.append(i > 0 ? "," : "").append(validIndices[i]);
        return sb.append("</Validator>").toString();
    }
}
