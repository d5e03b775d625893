/*
 * STAND-IN for the Liquid look and feel (com.birosoft.liquid), which no registry serves: the
 * JDK's Metal look and feel with Liquid's skinned buttons, menu items, text field borders and
 * combo box editor, and Liquid's static settings.
 */
package com.birosoft.liquid;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

import com.birosoft.liquid.borders.LiquidTextFieldBorder;
import com.birosoft.liquid.skin.SkinImageCache;

public class LiquidLookAndFeel extends MetalLookAndFeel
{
    /** The class defaults table of the look and feel being installed. */
    protected static UIDefaults uiDefaults;
    public static boolean panelTransparency = true;
    public static boolean toolbarButtonsFocusable = false;
    private static boolean toolbarFlattedButtons = true;
    private static boolean stipples = true;
    private static boolean liquidDecorations = false;
    private static String decorationsStyle = "panther";

    public String getName()
    {
        return "Liquid";
    }

    public String getID()
    {
        return "Liquid";
    }

    public String getDescription()
    {
        return "Liquid look and feel (stand-in on Metal)";
    }

    /** Metal's plain theme: the Ocean theme would put its own menu bar UI over the look and feel's. */
    public UIDefaults getDefaults()
    {
        setCurrentTheme(new DefaultMetalTheme());
        return super.getDefaults();
    }

    protected void initClassDefaults(UIDefaults table)
    {
        super.initClassDefaults(table);
        String pkg = "com.birosoft.liquid.";
        table.put("ButtonUI", pkg + "LiquidButtonUI");
        table.put("MenuItemUI", pkg + "LiquidMenuItemUI");
    }

    protected void initComponentDefaults(UIDefaults table)
    {
        super.initComponentDefaults(table);
        table.put("TextField.border", new LiquidTextFieldBorder());
        table.put("PasswordField.border", new LiquidTextFieldBorder());
        table.put("ComboBox.editor", new UIDefaults.ProxyLazyValue("com.birosoft.liquid.LiquidComboBoxEditor"));
    }

    /** An icon made from a skin image; the owner is the look and feel asking for it. */
    public static Object loadIcon(String fileName, Object owner)
    {
        Image image = SkinImageCache.getInstance().getAutomaticImage(fileName);
        return new ImageIcon(image);
    }

    public static void setToolbarFlattedButtons(boolean flatted)
    {
        toolbarFlattedButtons = flatted;
    }

    public static void setPanelTransparency(boolean transparent)
    {
        panelTransparency = transparent;
    }

    public static void setStipples(boolean on)
    {
        stipples = on;
    }

    public static boolean areStipplesUsed()
    {
        return stipples;
    }

    /** Whether frames get Liquid's own decorations, and in which style. */
    public static void setLiquidDecorations(boolean on, String style)
    {
        liquidDecorations = on;
        decorationsStyle = style;
    }
}
