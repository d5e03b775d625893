/*
 * A form field of mutually exclusive radio buttons stacked in one column, whose selection is
 * stored as the chosen index and shown as the chosen text. setOptions rebuilds every button and
 * then applies the default index, so the default survives a change of options. Validity combines
 * the base validators with an optional set of allowed indices; toXML writes that set as a valid
 * flag on each Choice, and fromXML turns the flags back into it.
 */
package utils.swing.cui.types.fields;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import utils.swing.cui.types.ResultPair;
import utils.xml.XML14Util;

/**
 * Radio buttons, one a choice. When valid options are set, the form is valid only while one of
 * them is chosen.
 */
public class RadioButtonField extends AbstractField
{
    public static final String RADIOBUTTONS_TYPE = "radiobuttons";

    /**
     * No initialiser: it would run after the super constructor's initComponent call and overwrite
     * the panel with null.
     */
    private JPanel panel;
    private JRadioButton[] buttons = new JRadioButton[0];
    private String[] choices = new String[0];
    /**
     * Null means any choice, including none, passes the index check.
     */
    private int[] validIndicesArray;
    private int defaultIndex = -1;

    public RadioButtonField(String label, AbstractField.ChangeListener changeListener)
    {
        this(label, changeListener, new String[0]);
    }

    public RadioButtonField(String label, AbstractField.ChangeListener changeListener, String[] choices)
    {
        super(RADIOBUTTONS_TYPE, label, changeListener);
        setOptions(choices);
    }

    protected void initComponent()
    {
        // Zero rows with one column lets the grid take as many rows as there are choices.
        panel = new JPanel(new GridLayout(0, 1));
        panel.setOpaque(false);
    }

    public JComponent getComponent()
    {
        return panel;
    }

    public String[] getChoices()
    {
        return choices;
    }

    public void setOptions(String[] choices)
    {
        this.choices = choices;
        // Old buttons go and a new group is made, so only the buttons of the current choices
        // exclude each other.
        panel.removeAll();
        ButtonGroup group = new ButtonGroup();
        buttons = new JRadioButton[choices.length];
        for (int i = 0; i < choices.length; i++)
        {
            buttons[i] = new JRadioButton(choices[i]);
            buttons[i].setOpaque(false);
            buttons[i].addActionListener(proxyChangeListener);
            group.add(buttons[i]);
            panel.add(buttons[i]);
        }
        setSelectedIndex(defaultIndex);
    }

    public int[] getValidIndicesArray()
    {
        return validIndicesArray;
    }

    public void setValidOptions(int[] validIndicesArray)
    {
        this.validIndicesArray = validIndicesArray;
    }

    /** The choice made at first and after clearContents; -1 for none. */
    public void setDefaultIndex(int defaultIndex)
    {
        this.defaultIndex = defaultIndex;
        setSelectedIndex(defaultIndex);
    }

    public int getSelectedIndex()
    {
        // The first selected button's index, or -1 when no button is selected.
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i].isSelected()) return i;
        return -1;
    }

    private void setSelectedIndex(int index)
    {
        // Selecting one button lets its group drop the previous choice; an index of -1 or past the
        // end matches no button.
        for (int i = 0; i < buttons.length; i++) buttons[i].setSelected(i == index);
    }

    public boolean isValid()
    {
        // With valid indices set, no choice gives -1 and fails; for example with [0, 2], choosing
        // index 1 or nothing is invalid.
        return super.isValid() && (validIndicesArray == null || isValidIndex(validIndicesArray, getSelectedIndex()));
    }

    public void toXML(StringBuffer buffer, int tabs)
    {
        for (int i = 0; i < choices.length; i++)
        {
            // Every choice is written as valid when no restriction is set.
            boolean valid = validIndicesArray == null || isValidIndex(validIndicesArray, i);
            buffer.append(XML14Util.getIndent(tabs)).append("<Choice valid=\"" + valid + "\">" + XML14Util.escape(choices[i]) + "</Choice>\n");
        }
        if (defaultIndex != -1) buffer.append(XML14Util.getIndent(tabs)).append("<DefaultIndex>" + defaultIndex + "</DefaultIndex>\n");
    }

    public static RadioButtonField fromXML(Element element, AbstractField.ChangeListener cl)
    {
        // getElementsByTagName searches all descendants, not only direct children.
        NodeList list = element.getElementsByTagName("Choice");
        String[] choices = new String[list.getLength()];
        ArrayList valid = new ArrayList();
        for (int i = 0; i < choices.length; i++)
        {
            choices[i] = XML14Util.getTextContent((Element) list.item(i));
            // A missing valid attribute reads as the empty string, which counts as false.
            if (Boolean.parseBoolean(((Element) list.item(i)).getAttribute("valid"))) valid.add(new Integer(i));
        }
        RadioButtonField field = new RadioButtonField(element.getAttribute("label"), cl, choices);
        int[] validIndices = new int[valid.size()];
        for (int i = 0; i < validIndices.length; i++) validIndices[i] = ((Integer) valid.get(i)).intValue();
        // A restriction is set only when some choice is not valid: three choices all valid leave
        // it null, while three with two valid give, for example, [0, 2].
        if (validIndices.length < choices.length) field.setValidOptions(validIndices);
        // A missing DefaultIndex means -1, no choice; text that is not a number throws
        // NumberFormatException.
        field.setDefaultIndex(Integer.parseInt(XML14Util.getChildText(element, "DefaultIndex", "-1").trim()));
        return field;
    }

    public ResultPair getReadableFilledOutData(ResourceBundle bundle)
    {
        int i = getSelectedIndex();
        // No choice reads as the empty string.
        return new ResultPair(label, i == -1 ? "" : choices[i]);
    }

    public ResultPair getStorableFilledOutData()
    {
        return new ResultPair(label, Integer.toString(getSelectedIndex()));
    }

    public void setStorableFilledOutData(ResultPair data)
    {
        // The stored value must be an index; other text throws NumberFormatException.
        setSelectedIndex(Integer.parseInt(data.getValue()));
    }

    public void clearContents()
    {
        setSelectedIndex(defaultIndex);
    }
}
