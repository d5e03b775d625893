package utils.swing.cui.types.fields;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import utils.swing.cui.types.CUIField;
import utils.swing.cui.validators.Validator;
import utils.swing.layout.GbPanel;
import utils.xml.XML14Util;

/**
 * A form field that takes input: a label, a component and the validators the component's content
 * must pass. The constructor builds the component (initComponent) and then the validators of the
 * sub type (initValidatorsForSubType), before the subclass constructor's own body runs.
 */
public abstract class AbstractField implements CUIField
{
    /** Told whenever the user changes a field. */
    public interface ChangeListener
    {
        void changed();
    }

    /** The preferred size of a field's input component. */
    protected static final Dimension BESTSIZE = new Dimension(200, new javax.swing.JTextField().getPreferredSize().height);

    protected String label;
    protected int subType;
    /** Passes the component's action and key events on to the change listener. */
    protected final ChangeProxy proxyChangeListener = new ChangeProxy();

    private final String type;
    private String displayLabel;
    private ChangeListener changeListener;
    private final ArrayList validators = new ArrayList();
    private final ArrayList subTypeValidators = new ArrayList();
    private int widthPercentage = 100;
    private JLabel labelComponent;

    protected class ChangeProxy extends KeyAdapter implements ActionListener, KeyListener
    {
        public void actionPerformed(ActionEvent e)
        {
            changed();
        }

        public void keyReleased(KeyEvent e)
        {
            changed();
        }

        private void changed()
        {
            if (changeListener != null) changeListener.changed();
        }
    }

    public AbstractField(String type, String label, ChangeListener changeListener)
    {
        this(type, 0, label, changeListener);
    }

    public AbstractField(String type, int subType, String label, ChangeListener changeListener)
    {
        this.type = type;
        this.subType = subType;
        this.label = label;
        this.changeListener = changeListener;
        initComponent();
        initSubTypeValidators();
    }

    /** Builds the input component; getComponent returns it afterwards. */
    protected void initComponent()
    {
    }

    /** Adds the validators this field's sub type calls for. */
    protected void initValidatorsForSubType()
    {
    }

    private void initSubTypeValidators()
    {
        int before = validators.size();
        initValidatorsForSubType();
        subTypeValidators.clear();
        subTypeValidators.addAll(validators.subList(before, validators.size()));
    }

    public abstract JComponent getComponent();

    /** Writes the elements inside this field's CUIField element. */
    public abstract void toXML(StringBuffer buffer, int tabs);

    /** The sub type's name as toXML writes it, or null to leave it out. */
    protected String subTypeToName()
    {
        return null;
    }

    public String toXML(int tabs)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(XML14Util.getIndent(tabs)).append("<CUIField type=\"").append(type).append("\" label=\"").append(XML14Util.escape(label)).append('"');
        if (subTypeToName() != null) buffer.append(" subType=\"").append(subTypeToName()).append('"');
        buffer.append(">\n");
        toXML(buffer, tabs + 1);
        buffer.append(XML14Util.getIndent(tabs)).append("</CUIField>");
        return buffer.toString();
    }

    /** The label at column X, the component at X + 1, taking its width percentage of the row. */
    public void populate(GbPanel panel, int X, int Y)
    {
        labelComponent = new JLabel(getDisplayLabel());
        panel.add(labelComponent, X, Y, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE);
        GbPanel cell = new GbPanel();
        cell.setOpaque(false);
        cell.add(getComponent(), 0, 0, 1, 1, widthPercentage, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        if (widthPercentage < 100) cell.add(new JLabel(), 1, 0, 1, 1, 100 - widthPercentage, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
        panel.add(cell, X + 1, Y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
    }

    public String getLabel()
    {
        return label;
    }

    public void setDisplayLabel(String displayLabel)
    {
        this.displayLabel = displayLabel;
    }

    public String getDisplayLabel()
    {
        return displayLabel == null ? label : displayLabel;
    }

    public void addValidator(Validator validator)
    {
        validators.add(validator);
    }

    public void clearValidators()
    {
        validators.clear();
        subTypeValidators.clear();
    }

    /** The validators added, in order. */
    protected Validator[] getValidators()
    {
        return (Validator[]) validators.toArray(new Validator[validators.size()]);
    }

    /** Whether every validator accepts the component's content. */
    public boolean isValid()
    {
        for (int i = 0; i < validators.size(); i++)
            if (!((Validator) validators.get(i)).isValid(getComponent())) return false;
        return true;
    }

    public void setBackground(Color backgroundColor)
    {
        if (labelComponent != null) labelComponent.setBackground(backgroundColor);
    }

    public void setChangeListener(ChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    /** How much of the row's width the component takes, from 0 (its own width) to 100. */
    public void setWidthPercentage(int widthPercentage)
    {
        this.widthPercentage = Math.max(0, Math.min(100, widthPercentage));
    }

    public int getWidthPercentage()
    {
        return widthPercentage;
    }

    public int getSubType()
    {
        return subType;
    }

    /**
     * Gives the field another sub type: its component is built again, keeping the text and the
     * change listener, and the old sub type's validators give way to the new one's.
     */
    public void setSubType(int subType)
    {
        this.subType = subType;
        JComponent old = getComponent();
        initComponent();
        JComponent now = getComponent();
        if (now != old && old instanceof JTextComponent && now instanceof JTextComponent)
        {
            ((JTextComponent) now).setDocument(((JTextComponent) old).getDocument());
            if (Arrays.asList(old.getKeyListeners()).contains(proxyChangeListener)) now.addKeyListener(proxyChangeListener);
        }
        validators.removeAll(subTypeValidators);
        initSubTypeValidators();
    }

    /** Whether index is one of the indices. */
    public static boolean isValidIndex(int[] indices, int index)
    {
        for (int i = 0; indices != null && i < indices.length; i++)
            if (indices[i] == index) return true;
        return false;
    }
}
