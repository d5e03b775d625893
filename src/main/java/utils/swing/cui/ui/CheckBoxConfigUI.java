/*
 * A configuration panel with one check box that edits whether a CheckBoxField must be ticked: it
 * loads the flag from the field and writes it back.
 */
package utils.swing.cui.ui;

import java.awt.GridBagConstraints;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;

import utils.swing.SwingStyleInterface;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.CheckBoxField;

/** Edits a CheckBoxField: whether the box must be ticked. */
public class CheckBoxConfigUI extends ConfigUI
{
    private JCheckBox requiredBox;

    public CheckBoxConfigUI(ResourceBundle bundle, SwingStyleInterface style, AbstractField.ChangeListener listener)
    {
        super(bundle, style, listener);
    }

    public void initUI()
    {
        requiredBox = new JCheckBox(bundle.getString("CUI_VALIDATION_REQUIRED"));
        // Ticking reports a change through the inherited action listener.
        requiredBox.addActionListener(actionChangeListener);
        rootComponent.add(requiredBox, 0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE);
    }

    public void saveConfigurationTo(CUIField type)
    {
        // The cast throws ClassCastException for any other field type.
        CheckBoxField field = (CheckBoxField) type;
        // setRequired only ever adds a validator, so without this clearing, unticking here would
        // leave the old requirement in place.
        field.clearValidators();
        field.setRequired(requiredBox.isSelected());
    }

    public void loadConfigurationFrom(CUIField type)
    {
        requiredBox.setSelected(((CheckBoxField) type).isRequired());
    }
}
