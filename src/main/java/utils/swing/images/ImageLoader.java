package utils.swing.images;

import java.net.URL;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;

/** Icons from the class path (a path such as images/16/general/plus_3.png), each loaded once. */
public class ImageLoader
{
    private static final HashMap cache = new HashMap();

    /** The icon, or null when the class path has no such image. */
    public static synchronized ImageIcon getImageIcon(String path)
    {
        if (!cache.containsKey(path))
        {
            URL url = ImageLoader.class.getResource(path.startsWith("/") ? path : "/" + path);
            cache.put(path, url == null ? null : new ImageIcon(url));
        }
        return (ImageIcon) cache.get(path);
    }

    /** The icon greyed out, as for a disabled component. */
    public static ImageIcon getImageIconDisabled(String path)
    {
        ImageIcon icon = getImageIcon(path);
        return icon == null ? null : new ImageIcon(GrayFilter.createDisabledImage(icon.getImage()));
    }
}
