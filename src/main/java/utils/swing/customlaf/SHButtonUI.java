/*
 * Button UI delegate for the Liquid look and feel that picks its skin image from two client
 * properties on the button. Callers tag a button with a colour (through makeButtonRed,
 * makeButtonBlue or putClientProperty) or with a segment position. On each paint,
 * updatePropertyValue copies those tags into boolean flags. The three skin getters read the flags
 * the first time they are called and keep the Skin they build. Focus painting is left empty and
 * the button is made non-opaque, so only the skin is drawn behind the content.
 */
package utils.swing.customlaf;

import com.birosoft.liquid.LiquidButtonUI;
import com.birosoft.liquid.skin.Skin;

import java.awt.Graphics;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class SHButtonUI extends LiquidButtonUI {
    /**
     * Client-property key read by updatePropertyValue; only KEY_COLOR_RED or KEY_COLOR_BLUE set a
     * flag, and any other value leaves both colour flags as they were.
     */
    public static final String PROPERTY_COLOR = "color";
    public static final String KEY_COLOR_BLUE = "blue";
    public static final String KEY_COLOR_RED = "red";

    /**
     * Client-property key for the segment position; values are compared with equals, so the
     * Object-typed keys below still match the same String values.
     */
    public static final String PROPERTY_SEGMENTED = "segmented";

    public static final String KEY_SEGMENTED_LEFT = "left";
    public static final String KEY_SEGMENTED_CENTER = "center";
    public static final String KEY_SEGMENTED_RIGHT = "right";
    public static final Object KEY_SEGMENTED_MIDDLE = "middle";
    public static final Object KEY_SEGMENTED_TOP = "top";
    public static final Object KEY_SEGMENTED_BOTTOM = "bottom";

    /**
     * Segment flags: updatePropertyValue clears all six before setting one, so at most one of them
     * is true at a time.
     */
    private boolean isLeft = false;
    private boolean isRight = false;
    private boolean isCenter = false;
    private boolean isTop = false;
    private boolean isBottom = false;
    private boolean isMiddle = false;
    /**
     * Colour flags are only ever set to true in this class; nothing here sets them back to false.
     */
    private boolean isRed = false;
    private boolean isBlue = false;

    /**
     * Built lazily by the getters below and then kept, so flags that change after a skin exists do
     * not alter that skin.
     */
    private Skin skinToolbar;
    private Skin skinSmallButton;
    private Skin skinButton;

    public static void makeButtonRed(JButton button) {
        button.putClientProperty(PROPERTY_COLOR, KEY_COLOR_RED);
    }// end method

    public static void makeButtonBlue(JButton button) {
        button.putClientProperty(PROPERTY_COLOR, KEY_COLOR_BLUE);
    }// end method

    /**
     * Swing's factory hook for the delegate; each call returns a new instance, so flags and cached
     * skins are not shared between buttons that get separate delegates.
     */
    public static ComponentUI createUI(JComponent c) {
        return new SHButtonUI();
    }// end method

    /**
     * Left empty so no focus indicator is drawn over the skin.
     */
    public void paintFocus(Graphics g, int offset) {
    }// end method

    public void paint(Graphics g, JComponent c) {
        // Override this so that no background is drawn
        c.setOpaque(false);

        // Flags are refreshed before super.paint so that any skin getter reached during painting
        // sees the current client properties.
        updatePropertyValue(c);

        super.paint(g, c);
    }// end method

    protected void updatePropertyValue(JComponent c) {
        String colorPropertyValue = (String) c.getClientProperty(PROPERTY_COLOR);
        if (colorPropertyValue != null) {
            if (colorPropertyValue.equals(KEY_COLOR_RED)) {
                isRed = true;
            } else if (colorPropertyValue.equals(KEY_COLOR_BLUE)) {
                isBlue = true;
            }// end if-else
        }// end if

        String segmentedPropertyValue = (String) c.getClientProperty(PROPERTY_SEGMENTED);
        if (segmentedPropertyValue != null) {
            // Cleared first so that switching from left to right leaves only isRight set; an
            // unrecognised value leaves all six false, and the colour or plain image is used.
            isCenter = false;
            isRight = false;
            isLeft = false;
            isMiddle = false;
            isBottom = false;
            isTop = false;

            if (segmentedPropertyValue.equals(KEY_SEGMENTED_LEFT)) {
                isLeft = true;
            } else if (segmentedPropertyValue.equals(KEY_SEGMENTED_RIGHT)) {
                isRight = true;
            } else if (segmentedPropertyValue.equals(KEY_SEGMENTED_CENTER)) {
                isCenter = true;
            } else if (segmentedPropertyValue.equals(KEY_SEGMENTED_TOP)) {
                isTop = true;
            } else if (segmentedPropertyValue.equals(KEY_SEGMENTED_MIDDLE)) {
                isMiddle = true;
            } else if (segmentedPropertyValue.equals(KEY_SEGMENTED_BOTTOM)) {
                isBottom = true;
            }// end if-else
        }// end if
    }// end method

    /**
     * Precedence is segment position, then red, then blue, then the plain image; a button tagged
     * both left and red gets the left image. Every branch passes the same numbers to Skin, and
     * only the image path differs.
     */
    public Skin getSkinButton() {
        if (skinButton == null) {
            if (isLeft) {
                skinButton = new Skin("images/toolbar-nonflatted-left.png", 8, 4, 13, 4, 10);
            }
            else if (isRight) {
                skinButton = new Skin("images/toolbar-nonflatted-right.png", 8, 4, 13, 4, 10);
            }
            else if (isCenter) {
                skinButton = new Skin("images/toolbar-nonflatted-center.png", 8, 4, 13, 4, 10);
            }
            else if (isTop) {
                skinButton = new Skin("images/toolbar-nonflatted-top.png", 8, 4, 13, 4, 10);
            } else if (isBottom) {
                skinButton = new Skin("images/toolbar-nonflatted-bottom.png", 8, 4, 13, 4, 10);
            }
            else if (isMiddle) {
                skinButton = new Skin("images/toolbar-nonflatted-middle.png", 8, 4, 13, 4, 10);
            } else if (isRed) {
                skinButton = new Skin("images/toolbar-nonflatted-red.png", 8, 4, 13, 4, 10);
            } else if (isBlue) {
                skinButton = new Skin("images/toolbar-nonflatted-blue.png", 8, 4, 13, 4, 10);
            } else {
                skinButton = new Skin("images/toolbar-nonflatted.png", 8, 4, 13, 4, 10);
            }// end if-else
        }// end if

        return skinButton;
    }// end method

    /**
     * Same choice as getSkinButton; middle is tested before bottom here, which gives the same
     * result because at most one segment flag can be set.
     */
    public Skin getSkinSmallButton() {
        if (skinSmallButton == null) {
            if (isLeft) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-left.png", 8, 4, 13, 4, 10);
            }
            else if (isRight) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-right.png", 8, 4, 13, 4, 10);
            }
            else if (isCenter) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-center.png", 8, 4, 13, 4, 10);
            }
            else if (isTop) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-top.png", 8, 4, 13, 4, 10);
            }
            else if (isMiddle) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-middle.png", 8, 4, 13, 4, 10);
            }
            else if (isBottom) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-bottom.png", 8, 4, 13, 4, 10);
            } else if (isRed) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-red.png", 8, 4, 13, 4, 10);
            } else if (isBlue) {
                skinSmallButton = new Skin("images/toolbar-nonflatted-blue.png", 8, 4, 13, 4, 10);
            } else {
                skinSmallButton = new Skin("images/toolbar-nonflatted.png", 8, 4, 13, 4, 10);
            }// end if-else
        }// end if

        return skinSmallButton;
    }// end method

    /**
     * Builds its own Skin object even though the image and numbers match the other two getters, so
     * each of the three fields is filled on its own first call.
     */
    public Skin getSkinToolbar() {
        if (skinToolbar == null) {
            if (isLeft) {
                skinToolbar = new Skin("images/toolbar-nonflatted-left.png", 8, 4, 13, 4, 10);
            }
            else if (isRight) {
                skinToolbar = new Skin("images/toolbar-nonflatted-right.png", 8, 4, 13, 4, 10);
            }
            else if (isCenter) {
                skinToolbar = new Skin("images/toolbar-nonflatted-center.png", 8, 4, 13, 4, 10);
            }
            else if (isTop) {
                skinToolbar = new Skin("images/toolbar-nonflatted-top.png", 8, 4, 13, 4, 10);
            }
            else if (isMiddle) {
                skinToolbar = new Skin("images/toolbar-nonflatted-middle.png", 8, 4, 13, 4, 10);
            }
            else if (isBottom) {
                skinToolbar = new Skin("images/toolbar-nonflatted-bottom.png", 8, 4, 13, 4, 10);
            } else if (isRed) {
                skinToolbar = new Skin("images/toolbar-nonflatted-red.png", 8, 4, 13, 4, 10);
            } else if (isBlue) {
                skinToolbar = new Skin("images/toolbar-nonflatted-blue.png", 8, 4, 13, 4, 10);
            } else {
                skinToolbar = new Skin("images/toolbar-nonflatted.png", 8, 4, 13, 4, 10);
            }// end if-else
        }// end if

        return skinToolbar;
    }// end method

}// end class
