/*
 * Gives the Liquid combo-box editor's text field a fixed pale background colour.
 */
package utils.swing.customlaf;

import com.birosoft.liquid.LiquidComboBoxEditor;

import java.awt.Color;

import javax.swing.JTextField;

public class SHComboBoxEditor extends LiquidComboBoxEditor {
    private static final Color EDITOR_BACKGROUND_COLOR = new Color(246, 250, 253);

    protected JTextField createEditorComponent() {
        JTextField editor = super.createEditorComponent();
        editor.setBackground(EDITOR_BACKGROUND_COLOR);

        return editor;
    }// end method

    /**
     * Implementing UIResource marks the editor as supplied by the look and feel, so Swing may
     * replace it when the look and feel changes.
     */
    public static class UIResource extends SHComboBoxEditor implements javax.swing.plaf.UIResource {
    }// end class
}// end class
