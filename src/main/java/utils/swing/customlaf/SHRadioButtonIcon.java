/*
 * Gives the check-box icon a radio-button skin, built once and shared.
 */
package utils.swing.customlaf;

import com.birosoft.liquid.skin.Skin;

public class SHRadioButtonIcon extends SHCheckBoxIcon {
    static Skin skin;

    public Skin getSkin() {
        if (skin == null) {
        	skin = new Skin("images/radiobutton.png", 8, 0);
        }

        return skin;
    }
}
