/*
 * STAND-IN for the Liquid look and feel's combo box editor (com.birosoft.liquid), which no
 * registry serves: the basic editor's text field without a border of its own.
 */
package com.birosoft.liquid;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class LiquidComboBoxEditor extends BasicComboBoxEditor
{
    protected JTextField createEditorComponent()
    {
        JTextField editor = super.createEditorComponent();
        editor.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
        return editor;
    }
}
