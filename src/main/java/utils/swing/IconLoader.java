package utils.swing;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/** Loads icons from a folder, and greyed versions of them for disabled components. */
public class IconLoader
{
    /** The folder (or class path folder) icons are loaded from. */
    public static String CUSTOM_ICON_PATH = "images/";

    /** Turns an image into the light grey of a disabled component. */
    public static final ImageFilter LIGHT_GRAY_FILTER = new GrayFilter(true, 50);

    public static ImageIcon load(String name)
    {
        java.net.URL url = IconLoader.class.getResource("/" + CUSTOM_ICON_PATH + name);
        return url != null ? new ImageIcon(url) : new ImageIcon(CUSTOM_ICON_PATH + name);
    }

    public static ImageIcon loadDisabled(String name)
    {
        Image image = load(name).getImage();
        return new ImageIcon(Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), LIGHT_GRAY_FILTER)));
    }
}
