/*
 * Gives text fields a Liquid border whose insets are either fixed at construction or, when none
 * are given, taken from the Liquid border, along with a textbox skin that is built on first use.
 */
package utils.swing.customlaf;

import com.birosoft.liquid.borders.LiquidTextFieldBorder;
import com.birosoft.liquid.skin.Skin;

import java.awt.Component;
import java.awt.Insets;

/**
 * Liquid text field border with its own skin and optional fixed insets.
 */
public class SHTextFieldBorder extends LiquidTextFieldBorder {
    
    /**
     * Null when the no-argument constructor is used; getBorderInsets then falls back to the Liquid
     * insets.
     */
    private Insets insets;
    public SHTextFieldBorder(Insets insets) {
        this.insets = insets;
    }
    
    public SHTextFieldBorder() {
    }
    
    @Override
    public Insets getBorderInsets(Component c) {
        if (insets == null) {
            return super.getBorderInsets(c);
        } else {
            // This returns the stored object itself, so every caller shares one Insets instance.
            return insets;
        }
    }
    private Skin skin = null;
    public Skin getSkin() {
        // The skin is built on the first call and reused after that.
        if (skin == null) {
            skin = new Skin("images/textbox.png", 2, 3);
        }
        return skin;
    }
    

}
