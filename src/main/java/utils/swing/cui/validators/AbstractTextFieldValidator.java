package utils.swing.cui.validators;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** A rule on a text component's text. Empty text passes: whether a field may be empty is RequiredValidator's rule. */
public abstract class AbstractTextFieldValidator extends Validator
{
    protected abstract boolean isValid(String text);

    public boolean isValid(JComponent component)
    {
        if (!(component instanceof JTextComponent))
        {
            System.out.println("[" + getClass().getName() + "] Unknown component type: " + component.getClass().getName());
            return false;
        }
        String text = ((JTextComponent) component).getText();
        return text.length() == 0 || isValid(text);
    }
}
