/*
 * Draws a string wrapped character by character to a pixel width. Each row is as tall as the
 * font's maximum ascent plus descent, and the method returns the y just below the last row.
 */
package utils.swing;

import java.awt.FontMetrics;
import java.awt.Graphics;

public class GraphicsUtil {
    public static int drawWrappedString(String s, int x, int y, int width, Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int height = fm.getMaxAscent() + fm.getMaxDescent();
        char[] arr = s.toCharArray();

        int index = 0;
        StringBuffer line = new StringBuffer();

        while (index < arr.length) {
            // This loop adds one character past the width; the check below takes it back off.
            while (fm.stringWidth(line.toString()) <= width && index < arr.length) {
                line.append(arr[index++]);
            }
            // A one-character line is kept even if it is too wide, so each pass uses at least one
            // character and the outer loop ends.
            if (line.length() > 1 && fm.stringWidth(line.toString()) > width) {
                --index;
                line.setLength(line.length()-1);
            }

            g.drawString(line.toString(), x, y);
            y += height;
            line.setLength(0);
        }

        return y;
    }
}
