package utils.swing.images;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;

/** Image conversions for the icon and splash tools. */
public class ImageHelper
{
    public static BufferedImage toBufferedImageARGB(Image image)
    {
        image = new ImageIcon(image).getImage();
        BufferedImage out = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    /** Scales the image down, keeping its proportions, until it fits inside width x height. */
    public static BufferedImage scaleDownToFitInside(BufferedImage image, int width, int height)
    {
        return scaleDownToFitInside(image, width, height, false);
    }

    /** @param exactSize centre the result on a transparent width x height image */
    public static BufferedImage scaleDownToFitInside(BufferedImage image, int width, int height, boolean exactSize)
    {
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage out = new BufferedImage(exactSize ? width : w, exactSize ? height : h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(image, (out.getWidth() - w) / 2, (out.getHeight() - h) / 2, w, h, null);
        g.dispose();
        return out;
    }

    /** Replaces each pixel inside the area with what the filter makes of it. */
    public static void applyReplacingFilter(BufferedImage image, Rectangle area, RGBImageFilter filter)
    {
        for (int y = area.y; y < area.y + area.height; y++)
            for (int x = area.x; x < area.x + area.width; x++)
                image.setRGB(x, y, filter.filterRGB(x, y, image.getRGB(x, y)));
    }
}
