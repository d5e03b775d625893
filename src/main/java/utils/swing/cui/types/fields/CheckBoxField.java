/*
 * A check-box form field whose state is read and stored as the text true or false, and whose link
 * text and must-be-ticked rule are written to and read from XML child elements. The super
 * constructor calls initComponent before this class's constructor body runs, so the box is created
 * there and only afterwards given its text, transparency and the change proxy.
 */
package utils.swing.cui.types.fields;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.w3c.dom.Element;

import utils.swing.cui.types.ResultPair;
import utils.swing.cui.validators.CheckBoxValidator;
import utils.swing.cui.validators.Validator;
import utils.xml.XML14Util;

/** A check box; its text is the link given (such as terms to accept), if any. */
public class CheckBoxField extends AbstractField
{
    public static final String CHECKBOX_TYPE = "checkbox";

    /**
     * No initialiser on purpose: one would run after the super constructor's initComponent call
     * and replace the box it built with null.
     */
    private JCheckBox checkBox;
    private String link;

    public CheckBoxField(String label, AbstractField.ChangeListener changeListener)
    {
        this(label, changeListener, null);
    }

    public CheckBoxField(String label, AbstractField.ChangeListener changeListener, String link)
    {
        super(CHECKBOX_TYPE, label, changeListener);
        this.link = link;
        checkBox.setText(link);
        checkBox.setOpaque(false);
        // Each tick or untick reaches the change listener through the shared proxy.
        checkBox.addActionListener(proxyChangeListener);
    }

    protected void initComponent()
    {
        checkBox = new JCheckBox();
    }

    public JComponent getComponent()
    {
        return checkBox;
    }

    /** Whether the box must be ticked for the form to be valid. */
    public void setRequired(boolean required)
    {
        // Adds a must-be-ticked validator only when none is there yet, so repeated calls add no
        // duplicate; CheckBoxConfigUI clears the validators before calling this.
        if (required && !isRequired()) addValidator(new CheckBoxValidator(true));
    }

    public boolean isRequired()
    {
        // Required means some validator is a CheckBoxValidator that demands a tick.
        Validator[] v = getValidators();
        for (int i = 0; i < v.length; i++)
            if (v[i] instanceof CheckBoxValidator && ((CheckBoxValidator) v[i]).mustBeChecked()) return true;
        return false;
    }

    public void toXML(StringBuffer buffer, int tabs)
    {
        if (link != null) buffer.append(XML14Util.getIndent(tabs)).append("<Link>").append(XML14Util.escape(link)).append("</Link>\n");
        if (isRequired()) buffer.append(XML14Util.getIndent(tabs)).append("<Required>true</Required>\n");
    }

    public static CheckBoxField fromXML(Element element, AbstractField.ChangeListener cl)
    {
        CheckBoxField field = new CheckBoxField(element.getAttribute("label"), cl, XML14Util.getChildText(element, "Link", null));
        // Only the presence of a Required child is tested, whatever its text; toXML writes one
        // only when the box is required.
        field.setRequired(XML14Util.getChildText(element, "Required", null) != null);
        return field;
    }

    public ResultPair getReadableFilledOutData(ResourceBundle bundle)
    {
        return new ResultPair(label, Boolean.toString(checkBox.isSelected()));
    }

    public ResultPair getStorableFilledOutData()
    {
        return new ResultPair(label, Boolean.toString(checkBox.isSelected()));
    }

    public void setStorableFilledOutData(ResultPair data)
    {
        // Boolean.parseBoolean gives false for null or any text other than true in any case, so
        // such a value unticks the box.
        checkBox.setSelected(Boolean.parseBoolean(data.getValue()));
    }

    public void clearContents()
    {
        checkBox.setSelected(false);
    }
}
