/*
 * A multi-line text field whose default text fills it at first and after clearing, and whose
 * example text shows as its tool tip. Its default, example, required flag and row count are
 * written as XML child elements, which fromXML reads back through the same setters. The area is
 * built in initComponent during the super constructor, so the key listener that reports edits is
 * attached only in this class's constructor.
 */
package utils.swing.cui.types.fields;

import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.w3c.dom.Element;

import utils.swing.cui.types.ResultPair;
import utils.swing.cui.validators.RequiredValidator;
import utils.xml.XML14Util;

/** Text of several lines; the example value shows as the area's tool tip. */
public class TextAreaField extends AbstractField
{
    public static final String TEXTAREA_TYPE = "textarea";

    /**
     * No initialiser: one would run after the super constructor's initComponent call and reset the
     * area to null.
     */
    private JTextArea textArea;
    private String defaultValue;
    private String exampleValue;
    private int rowCount = 5;
    private boolean isRequired = false;

    public TextAreaField(String label, AbstractField.ChangeListener changeListener)
    {
        super(TEXTAREA_TYPE, label, changeListener);
        textArea.addKeyListener(proxyChangeListener);
    }

    protected void initComponent()
    {
        textArea = new JTextArea(rowCount, 20);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // The current look and feel's text-field border plus one pixel of padding makes the area
        // look like the other text inputs.
        textArea.setBorder(BorderFactory.createCompoundBorder(UIManager.getBorder("TextField.border"), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
    }

    public JComponent getComponent()
    {
        return textArea;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
        // A null default shows as an empty area, but getDefaultValue still returns null.
        textArea.setText(defaultValue == null ? "" : defaultValue);
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setExampleValue(String exampleValue)
    {
        this.exampleValue = exampleValue;
        textArea.setToolTipText(exampleValue);
    }

    public String getExampleValue()
    {
        return exampleValue;
    }

    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
        textArea.setRows(rowCount);
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRequired(boolean isRequired)
    {
        this.isRequired = isRequired;
        // Turning required on adds a RequiredValidator, so isValid then fails while the area is
        // empty.
        if (isRequired) addValidator(new RequiredValidator(true));
    }

    public boolean isRequired()
    {
        return isRequired;
    }

    public void toXML(StringBuffer buffer, int tabs)
    {
        String indent = XML14Util.getIndent(tabs);
        if (defaultValue != null) buffer.append(indent).append("<Default>").append(XML14Util.escape(defaultValue)).append("</Default>\n");
        if (exampleValue != null) buffer.append(indent).append("<Example>").append(XML14Util.escape(exampleValue)).append("</Example>\n");
        // Only a required field gets a Required element; its presence is what fromXML tests.
        if (isRequired) buffer.append(indent).append("<Required>true</Required>\n");
        // The row count is always written, so a saved field keeps its height.
        buffer.append(indent).append("<Rows>").append(rowCount).append("</Rows>\n");
    }

    public static TextAreaField fromXML(Element element, AbstractField.ChangeListener cl)
    {
        TextAreaField field = new TextAreaField(element.getAttribute("label"), cl);
        // A missing Default child passes null, leaving the area empty.
        field.setDefaultValue(XML14Util.getChildText(element, "Default", null));
        field.setExampleValue(XML14Util.getChildText(element, "Example", null));
        field.setRequired(XML14Util.getChildText(element, "Required", null) != null);
        // A missing Rows child gives 5 rows; surrounding white space is trimmed, and text that is
        // not a number throws NumberFormatException.
        field.setRowCount(Integer.parseInt(XML14Util.getChildText(element, "Rows", "5").trim()));
        return field;
    }

    public ResultPair getReadableFilledOutData(ResourceBundle bundle)
    {
        return new ResultPair(label, textArea.getText());
    }

    public ResultPair getStorableFilledOutData()
    {
        return new ResultPair(label, textArea.getText());
    }

    public void setStorableFilledOutData(ResultPair data)
    {
        textArea.setText(data.getValue());
    }

    public void clearContents()
    {
        // Clearing restores the default text rather than emptying the area.
        textArea.setText(defaultValue == null ? "" : defaultValue);
    }
}
