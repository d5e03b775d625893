/*
 * STAND-IN for the Liquid look and feel's button UI (com.birosoft.liquid), which no registry
 * serves: a basic button drawn over a skin, whose frames are normal, rollover, pressed, disabled,
 * and the same again for a default button.
 */
package com.birosoft.liquid;

import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

import com.birosoft.liquid.skin.Skin;

public class LiquidButtonUI extends BasicButtonUI
{
    private static Skin skinButton;
    private static Skin skinToolbar;
    private static Skin skinSmallButton;

    public static ComponentUI createUI(JComponent c)
    {
        return new LiquidButtonUI();
    }

    public Skin getSkinButton()
    {
        if (skinButton == null) skinButton = new Skin("button.png", 8, 10, 4, 10, 4);
        return skinButton;
    }

    public Skin getSkinToolbar()
    {
        if (skinToolbar == null) skinToolbar = new Skin("toolbar.png", 8, 4, 4, 4, 4);
        return skinToolbar;
    }

    public Skin getSkinSmallButton()
    {
        if (skinSmallButton == null) skinSmallButton = new Skin("button.png", 8, 4, 4, 4, 4);
        return skinSmallButton;
    }

    public void paint(Graphics g, JComponent c)
    {
        AbstractButton b = (AbstractButton) c;
        ButtonModel m = b.getModel();
        int frame = !m.isEnabled() ? 3 : m.isPressed() && m.isArmed() ? 2 : m.isRollover() ? 1 : 0;
        if (b instanceof javax.swing.JButton && ((javax.swing.JButton) b).isDefaultButton()) frame += 4;
        Skin skin = c.getParent() instanceof JToolBar ? getSkinToolbar() : c.getHeight() < 18 ? getSkinSmallButton() : getSkinButton();
        if (b.isContentAreaFilled()) skin.draw(g, frame, 0, 0, c.getWidth(), c.getHeight());
        super.paint(g, c);
        if (b.isFocusPainted() && b.hasFocus()) paintFocus(g, 3);
    }

    /** Draws the focus mark, offset pixels inside the button. */
    public void paintFocus(Graphics g, int offset)
    {
    }
}
