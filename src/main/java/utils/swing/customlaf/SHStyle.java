/*
 * Holds the fonts, colours and borders of the custom look and feel as static constants. Some of
 * them, plus icon lookup, are exposed through the SwingStyleInterface getters. The getters only
 * return these constants or delegate to ImageLoader.
 */
package utils.swing.customlaf;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import utils.swing.SwingStyleInterface;
import utils.swing.SwingUtil;
import utils.swing.borders.RoundRectBorder;
import utils.swing.images.ImageLoader;

public class SHStyle extends SwingStyleInterface {
	/**
	 * Built first during static initialisation, before every constant below is set, so the
	 * constructor must not read them or it would see null.
	 */
	public static final SHStyle INSTANCE = new SHStyle();
	
	/**
	 * All five fonts derive from the look and feel's default font, at 9, 10, 11, 12 and 16 points.
	 */
	public static final Font tinyFont = SimpleHelpLiquidLnf.getDefaultFont().deriveFont(9f);

	public static final Font smallFont = SimpleHelpLiquidLnf.getDefaultFont().deriveFont(10f);

	public static final Font smallerFont = SimpleHelpLiquidLnf.getDefaultFont().deriveFont(11f);

	public static final Font normalFont = SimpleHelpLiquidLnf.getDefaultFont().deriveFont(12f);

	public static final Font largeFont = SimpleHelpLiquidLnf.getDefaultFont().deriveFont(16f);

	/**
	 * The background color for the selected list item
	 */
	public static final Color LIST_BACKGROUND_SELECTED = new Color(0xA2, 0xCF, 0xFF);

	/**
	 * Default border color
	 */
	public static final Color BORDER_COLOR = new Color(200, 200, 200);

	/**
	 * Lighter border color
	 */
	public static final Color BORDER_COLOR_LIGHT = new Color(240, 240, 240);
	
	/**
	 * The standard background color
	 */
    public static final Color BACKGROUND_COLOR = new Color(230, 230, 230);
    
    /**
     * Lighter background color
     */
    public static final Color BACKGROUND_COLOR_LIGHTER = new Color(245, 245, 245);
	
	/**
	 * The standard background color for JPanels only
	 */
	public static final Color JPANEL_BACKGROUND_COLOR = new Color(220, 219, 218);
	
	public static final Color APPLET_BACKGROUND = new Color(250, 250, 250);
	
	public static final Color JPANEL_BACKGROUND_COLOR_BLUE = new Color(230, 230, 255);
	public static final Color CHAT_BACKGROUND_COLOR_BLUE = new Color(250, 245, 255);
		
	/**
	 * The standard example text color
	 */
	public static final Color EXAMPLE_TEXT_COLOR = new Color(80, 80, 80);
	
	public static final Color EXAMPLE_TEXT_COLOR_LIGHT = new Color(120, 120, 120);
	/**
	 * Hex colour string for HTML text; it is a separate literal, not computed from the Color
	 * above.
	 */
	public static final String EXAMPLE_TEXT_COLOR_LIGHT_HTML = "#8A8A8A";
	public static final Color EXAMPLE_TEXT_COLOR_LIGHTEST = new Color(0xA0, 0xA0, 0xA0);
	
	/**
	 * The standard example text font size
	 */
	public static final float EXAMPLE_TEXT_FONT_SIZE = 10;
	
	/**
	 * The standard error text color
	 */
	public static final Color ERROR_TEXT_COLOR = new Color(188, 36, 16);
	
	/**
	 * The standard large font size
	 */
	public static final float LARGE_FONT_SIZE = 16;
	
	/**
	 * The standard small font size
	 */
	public static final float SMALL_FONT_SIZE = 12;
	
	/**
	 * The regular textfield border
	 */
	public static final Border TEXTFIELDBORDER = SwingUtil.JTEXTFIELD_REF.getBorder();
	/**
	 * The red textfield border
	 */
	public static final Border TEXTFIELDBORDER_RED = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.red.darker()),BorderFactory.createEmptyBorder(4,4,4,4));
	
	/**
	 * The empty border
	 */
	public static final Border EMPTYBORDER = BorderFactory.createEmptyBorder(3, 3, 3, 3);
	
	/**
	 * The round rect border
	 */
	public static final RoundRectBorder ROUNDRECTBORDER = new RoundRectBorder(new Color(200, 200, 200), 10, 0);
	/**
	 * Built with the same numbers as ROUNDRECTBORDER but a darker line colour; the static block
	 * below gives it a width of 4 against 1.
	 */
	public static final RoundRectBorder ROUNDRECTBORDER_THICKER = new RoundRectBorder(new Color(150, 150, 150), 10, 0);

	public static final Color POPUP_BORDER_COLOR = new Color(179, 195, 226);

	public static final Color MINI_PROGRESS_FILL   = new Color(102, 136, 186);

	static {
		// Static initialisers run in source order, so this block must stay below the two borders
		// and BACKGROUND_COLOR it uses; the fill matches getInnerBorderColor.
		ROUNDRECTBORDER.setFillColor(BACKGROUND_COLOR);
		ROUNDRECTBORDER.setWidth(1);
		
		ROUNDRECTBORDER_THICKER.setFillColor(BACKGROUND_COLOR);
		ROUNDRECTBORDER_THICKER.setWidth(4);
	}
	
	public static final Color TABLE_BORDER_DARK = new Color(220, 230, 240);
	/**
	 * One-pixel matte lines: the first two draw only on top, the third only on the bottom;
	 * darkTopBorder needs TABLE_BORDER_DARK declared above it.
	 */
	public static final MatteBorder lightTopBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(252, 252, 252));
	public static final MatteBorder darkTopBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, SHStyle.TABLE_BORDER_DARK);
	public static final MatteBorder darkBottomBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(238, 238, 238));
	
	
	/**
	 * Default constructor
	 */
	public SHStyle() {
		
	}// end method
	
	public Border getBorder() {
		// Returns the shared border object, so changing its fill or width changes it for every
		// component that uses it.
		return ROUNDRECTBORDER;
	}// end method
	
	public ImageIcon getImageIcon(String key) {
		// Icon lookups pass the key to ImageLoader unchanged; getDisabledImageIcon below does the
		// same for the disabled variant.
		return ImageLoader.getImageIcon(key);
	}// end method
	
	public ImageIcon getDisabledImageIcon(String key) {
		return ImageLoader.getImageIconDisabled(key);
	}// end method
	
	public Color getInnerBorderColor() {
		// Same colour that the static block sets as the fill of both round borders.
		return BACKGROUND_COLOR;
	}// end method
	
	public Color getBorderColor() {
		return BORDER_COLOR;
	}// end method
	
	public Color getExampleTextColor() {
		return EXAMPLE_TEXT_COLOR;
	}// end method
}// end class
