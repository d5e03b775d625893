/*
 * STAND-IN for the Liquid look and feel's menu item UI (com.birosoft.liquid), which no registry
 * serves: a basic menu item whose highlighted background is the top skin.
 */
package com.birosoft.liquid;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

import com.birosoft.liquid.skin.Skin;

public class LiquidMenuItemUI extends BasicMenuItemUI
{
    private static Skin topSkin;

    public static ComponentUI createUI(JComponent c)
    {
        return new LiquidMenuItemUI();
    }

    protected void paintBackground(Graphics g, JMenuItem item, Color bgColor)
    {
        if (topSkin != null && item.isArmed()) topSkin.draw(g, 1, 0, 0, item.getWidth(), item.getHeight());
        else super.paintBackground(g, item, bgColor);
    }
}
