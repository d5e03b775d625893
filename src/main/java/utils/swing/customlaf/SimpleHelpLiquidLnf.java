/*
 * Builds a look and feel on Liquid that maps most component UI keys to SH delegate classes and
 * adjusts component defaults such as margins, borders, colours, fonts and title heights. It also
 * installs key bindings for the platform and patches static Liquid skins by reflection. Swing runs
 * initClassDefaults before initComponentDefaults, and that order matters here: the first stores
 * the table in the inherited uiDefaults field, and the second installs key bindings into it.
 * Disabled icons are made by passing images through a light-gray filter.
 */
package utils.swing.customlaf;

import com.birosoft.liquid.LiquidButtonUI;
import com.birosoft.liquid.LiquidLookAndFeel;
import com.birosoft.liquid.LiquidMenuItemUI;
import com.birosoft.liquid.skin.Skin;
import com.seaglasslookandfeel.util.MacKeybindings;

import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.InsetsUIResource;

import utils.ostools.OS;
import utils.swing.IconLoader;

/**
 * Our look and feel, based on the Liquid LnF.
 */
public class SimpleHelpLiquidLnf extends LiquidLookAndFeel {
    
    /**
     * This is filled on the first getDefaultFont call and kept for the life of the class.
     */
    private static Font DEFAULT_JLABEL_FONT = null;
    
    public static Font getDefaultFont() {
        if (DEFAULT_JLABEL_FONT == null) {
            // The font comes from whatever defaults are active when a plain JLabel is created on
            // that first call.
            DEFAULT_JLABEL_FONT = new JLabel().getFont();
            System.out.println("[SimpleHelpLiquidLnf] Default font is " + DEFAULT_JLABEL_FONT);
        }
        return DEFAULT_JLABEL_FONT;
    }
    
    public static Image createDisabledImage(Image i) {
        // The image is rebuilt through IconLoader.LIGHT_GRAY_FILTER, and the toolkit produces the
        // result.
        ImageProducer prod = new FilteredImageSource(i.getSource(), IconLoader.LIGHT_GRAY_FILTER);
        return Toolkit.getDefaultToolkit().createImage(prod);
    }
    
    @Override
    public Icon getDisabledIcon(JComponent component, Icon icon) {
        // Only ImageIcon can be filtered, so any other Icon type returns null.
        if (icon instanceof ImageIcon) {
            Image disabledImage = createDisabledImage(((ImageIcon) icon).getImage());
            return new ImageIcon(disabledImage);
        }
        return null;
    }
    
    @Override
    protected void initClassDefaults(UIDefaults table) {
        // This keeps the table for initComponentDefaults, which hands it to the key-binding
        // installers.
        uiDefaults = table;
        // The super call runs first so that the puts below override Liquid's mappings for the same
        // keys.
        super.initClassDefaults(table);
        table.put("TabbedPaneUI", "utils.swing.customlaf.SHTabbedPaneUI");
        table.put("ScrollBarUI", "utils.swing.customlaf.SHScrollBarUI");
        table.put("CheckBoxUI", "utils.swing.customlaf.SHCheckBoxUI");
        table.put("ButtonUI", "utils.swing.customlaf.SHButtonUI");
        // Replaces the Liquid mapping for this key with the basic UI.
        table.put("CheckBoxMenuItemUI", "javax.swing.plaf.basic.BasicCheckBoxMenuItemUI");
        table.put("ToggleButtonUI", "utils.swing.customlaf.SHToggleButtonUI");
        table.put("TableHeaderUI", "utils.swing.customlaf.SHTableHeaderUI");
        table.put("InternalFrameUI", "utils.swing.customlaf.SHInternalFrameUI");

        table.put("RadioButtonUI", "utils.swing.customlaf.SHRadioButtonUI");
        table.put("MenuBarUI", "utils.swing.customlaf.SHMenuBarUI");
        table.put("SplitPaneUI", "utils.swing.customlaf.SHSplitPaneUI");
        table.put("MenuItemUI", "utils.swing.customlaf.SHMenuItemUI");
        table.put("ComboBoxUI", "utils.swing.customlaf.SHComboBoxUI");
        table.put("SliderUI", "utils.swing.customlaf.SHSliderUI");
        table.put("SeparatorUI", "utils.swing.customlaf.SHSeparatorUI");
        table.put("ListUI", "utils.swing.customlaf.SHListUI");
        table.put("ScrollPaneUI", "utils.swing.customlaf.SHScrollPaneUI");
        
    }
    
    private InsetsUIResource getButtonMargin() {
        // Each call returns a new UIResource, so Button and ToggleButton never share one object.
        // The values are 4 top, 12 left, 4 bottom and 12 right.
        return new InsetsUIResource(4, 12, 4, 12);
    }

    @Override
    protected void initComponentDefaults(UIDefaults table) {
        SHImageCache.installAsDefaultCache();

        try {
            // A failure here is printed and skipped, so the overrides below are still installed.
            super.initComponentDefaults(table);
        } catch (Exception e) {
            e.printStackTrace();
        }

        
        table.put("Button.margin", getButtonMargin());
        table.put("ToggleButton.margin", getButtonMargin());
        setMenuItemImages(table);

        // Windows loads the JDK Windows bindings, macOS uses the seaglass Mac bindings, and every
        // other system falls back to the GTK bindings.
        if (OS.isWindows()) {
            installWindowsKeyBindings(uiDefaults);
        } else if (OS.isMacOS()) {
            MacKeybindings.installKeybindings(uiDefaults);
        } else {
            installLinuxKeyBindings(uiDefaults);
        }

        try{
            setToolbarFlattedButtons(false);
            setPanelTransparency(false);
            setStipples(false);
            setLiquidDecorations(false, "panther");
            LiquidButtonUI i = new LiquidButtonUI();
            try {
                // load both skins, then make buttons use the toolbar skin
                i.getSkinButton();
                i.getSkinToolbar();

                // The fields are read and written with a null target, which only works because
                // they are static. This copies the toolbar skin object into the button skin field.
                Field toolbar = LiquidButtonUI.class.getDeclaredField("skinToolbar");
                Field button = LiquidButtonUI.class.getDeclaredField("skinButton");
                toolbar.setAccessible(true);
                button.setAccessible(true);
                button.set(null, toolbar.get(null));

            } catch (Throwable t) {
                t.printStackTrace();
            }
            
        }catch (Exception e){
            e.printStackTrace();
        }
        // Text fields keep the Liquid insets, while scroll panes get a fixed 1-pixel inset on
        // every side.
        table.put("TextField.border", new SHTextFieldBorder());
        table.put("TextArea.border", BorderFactory.createEmptyBorder(1, 1, 1, 1));
        table.put("ScrollPane.border", new SHTextFieldBorder(new Insets(1, 1, 1, 1)));
        
        // These copies rely on super.initComponentDefaults having filled the TextField keys. If it
        // failed, get returns null, and UIDefaults.put with a null value removes the key.
        table.put("TextArea.background", table.get("TextField.background"));
         
        table.put("PasswordField.background", table.get("TextField.background"));
        table.put("TextArea.font", table.get("TextField.font"));

        table.put("PasswordField.border", new SHTextFieldBorder());
        table.put("List.focusCellHighlightBorder", BorderFactory.createEmptyBorder(1, 1, 1, 1));
        table.put("Table.focusCellHighlightBorder", BorderFactory.createEmptyBorder(1, 1, 1, 1));
        table.put("InternalFrame.paletteTitleHeight", new Integer(18));
        table.put("InternalFrame.frameTitleHeight", new Integer(22));
        table.put("InternalFrame.paletteTitleFont", getFont(Font.PLAIN, 12));
        table.put("InternalFrame.titleFont", getFont(Font.PLAIN, 13));
        table.put("InternalFrame.pantherTitleFont", getFont(Font.PLAIN, 13));

        // These four go into UIManager's own defaults rather than into the table passed in.
        UIManager.put("OptionPane.yesButtonMnemonic", "0");
        UIManager.put("OptionPane.noButtonMnemonic", "0");
        UIManager.put("OptionPane.okButtonMnemonic", "0");
        UIManager.put("OptionPane.cancelButtonMnemonic", "0");
        table.put("Tree.editorBorder", BorderFactory.createEmptyBorder());
    }

    protected Font getFont(int type, int size) {
        // The int size widens to float and selects deriveFont(int style, float size). For example,
        // getFont(Font.PLAIN, 12) gives the cached label font, plain, at 12.0 points.
        return getDefaultFont().deriveFont(type, size);
    }
    
    private void installWindowsKeyBindings(UIDefaults uiDefaults) {
        // The class is looked up by name, so the code has no compile-time link to sun.swing. Any
        // failure is swallowed and leaves the table without these bindings.
        try {
            Class clazz = Class.forName("sun.swing.plaf.WindowsKeybindings");
            Method method = clazz.getMethod("installKeybindings", new Class[]{UIDefaults.class});
            method.invoke(null, new Object[]{uiDefaults});
        } catch (Throwable e) {

        }
    }
    
    private void installLinuxKeyBindings(UIDefaults uiDefaults) {
        try {
            Class clazz = Class.forName("sun.swing.plaf.GTKKeybindings");
            Method method = clazz.getMethod("installKeybindings", new Class[]{UIDefaults.class});
            method.invoke(null, new Object[]{uiDefaults});
        } catch (Throwable e) {

        }
    }
    
    
    public void setMenuItemImages(UIDefaults table) {

        // loadIcon is inherited from Liquid. After the icons are in place, setMenuUI patches the
        // menu top skin.
        table.put("RadioButtonMenuItem.checkIcon", loadIcon("images/menuradio.png", this));
        table.put("RadioButtonMenuItem.checkedIcon", loadIcon("images/menuradio_down.png", this));

        setMenuUI();
    }
    
    
    public void setMenuUI() {
        try {
            // This replaces the static topSkin shared by every LiquidMenuItemUI, and any
            // reflection error is ignored.
            Field field = LiquidMenuItemUI.class.getDeclaredField("topSkin");
            field.setAccessible(true);
            field.set(null, new Skin("images/menu_top.png", 3, 4, 10, 4, 11));
        } catch (Throwable e) {
        }
    }

    /**
     * These static getters pass Liquid's current global settings through unchanged.
     */
    public static boolean areStipplesUsed() {
        return LiquidLookAndFeel.areStipplesUsed();
    }

    public static boolean getPanelTransparecy() {
        return LiquidLookAndFeel.panelTransparency;
    }

    public static boolean getToolbarButtonsFocusable() {
        return LiquidLookAndFeel.toolbarButtonsFocusable;
    }
}
