/*
 * Paints a check box from one shared skin image cut into eight frames, choosing the frame from the
 * button model's state.
 */
package utils.swing.customlaf;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.plaf.UIResource;

import com.birosoft.liquid.skin.Skin;

/**
 * A check box drawn from a skin of eight frames: normal, rollover, pressed and disabled, unticked
 * then ticked.
 */
public class SHCheckBoxIcon implements Icon, UIResource
{
    /**
     * Static, so every icon shares the one skin, loaded lazily on first use.
     */
    static Skin skin;

    public Skin getSkin()
    {
        if (skin == null) skin = new Skin("images/checkbox.png", 8, 0);
        return skin;
    }

    public int getIconWidth()
    {
        return getSkin().getFrameWidth();
    }

    public int getIconHeight()
    {
        return getSkin().getFrameHeight();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The cast limits this icon to buttons; any other component throws ClassCastException.
        ButtonModel m = ((AbstractButton) c).getModel();
        // Disabled wins over pressed and armed, which wins over rollover; a ticked box adds 4, so
        // ticked and rolled over gives frame 5.
        int frame = !m.isEnabled() ? 3 : m.isPressed() && m.isArmed() ? 2 : m.isRollover() ? 1 : 0;
        getSkin().draw(g, frame + (m.isSelected() ? 4 : 0), x, y, getIconWidth(), getIconHeight());
    }
}
