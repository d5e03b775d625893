package utils.buildtools.osx.dsstore;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This encapsulates all the .DS_Store settings we want to write out.
 * Eg, location of finder toolbars. Eg Windows size, Icon positions, etc.
 */
public class DSConfig {

    /**
     * Bounds of our window in the final .dmg
     */
    public Rectangle windowBounds = new Rectangle(60, 86, 696, 456);
    public boolean showSidebar = false;
    public int sidebarWidth = 192;
    public boolean showStatusBar = false;
    public boolean showPathbar = false;
    public boolean showToolbar = false;
    /**
     * Four-character code of the Finder view, e.g. icnv for the icon view
     */
    public String windowView = "icnv";
    /**
     * Size of the icons
     */
    public int iconSize = 128;
    /**
     * Four-character code of the icon arrangement
     */
    public String keepArrangedBy = "none";
    /**
     * Like windowView and keepArrangedBy, this is a four-character code. The encoders write these
     * strings raw and the reader takes exactly four bytes, so each must be four ASCII characters.
     */
    public String labelPosition = "botm";
    public boolean useStandardBackroundImage = true;
    public Color backgroundColor; // nullable
    /**
     * One entry per file whose icon is placed, each with its point in window coordinates.
     */
    public FileLocation[] locations = {
        new FileLocation("Applications", new Point(405, 220)),
        new FileLocation("Skype.app", new Point(131, 222)),};
    public String dmgName;
    public int yCoordOfArrow = 130;

    /**
     * Pairs a file name in the image with the point its icon is placed at.
     */
    public static class FileLocation {

        public String filename;
        public Point location; // in the window

        public FileLocation(String filename, Point location) {
            this.filename = filename;
            this.location = location;
        }
    }
}
