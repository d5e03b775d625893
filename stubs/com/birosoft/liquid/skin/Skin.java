/*
 * STAND-IN for the Liquid look and feel's Skin (com.birosoft.liquid), which no registry serves: an
 * image holding several frames side by side, one of which is drawn stretched into given bounds,
 * its corners (the insets given) kept unstretched.
 */
package com.birosoft.liquid.skin;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JLabel;

public class Skin
{
    private static final Component OBSERVER = new JLabel();

    private final String fileName;
    private final int frames;
    private final int ulX, ulY, lrX, lrY;
    private Image image;

    /**
     * @param ulX width of the unstretched left edge, ulY of the top, lrX of the right, lrY of the bottom
     */
    public Skin(String fileName, int frames, int ulX, int ulY, int lrX, int lrY)
    {
        this.fileName = fileName;
        this.frames = frames;
        this.ulX = ulX;
        this.ulY = ulY;
        this.lrX = lrX;
        this.lrY = lrY;
    }

    /** @param offset the width of every unstretched edge */
    public Skin(String fileName, int frames, int offset)
    {
        this(fileName, frames, offset, offset, offset, offset);
    }

    public Image getImage()
    {
        if (image == null) image = SkinImageCache.getInstance().getAutomaticImage(fileName);
        return image;
    }

    public int getFrameWidth()
    {
        return getImage().getWidth(OBSERVER) / frames;
    }

    public int getFrameHeight()
    {
        return getImage().getHeight(OBSERVER);
    }

    /** Draws frame index (counted from 0, left to right) into x, y, w, h. */
    public void draw(Graphics g, int index, int x, int y, int w, int h)
    {
        Image img = getImage();
        int fw = getFrameWidth(), fh = getFrameHeight();
        if (fw <= 0 || fh <= 0) return;
        int sx = Math.min(Math.max(index, 0), frames - 1) * fw;
        int l = Math.min(ulX, w / 2), t = Math.min(ulY, h / 2), r = Math.min(lrX, w / 2), b = Math.min(lrY, h / 2);
        int[] dx = { x, x + l, x + w - r, x + w };
        int[] dy = { y, y + t, y + h - b, y + h };
        int[] srcX = { sx, sx + ulX, sx + fw - lrX, sx + fw };
        int[] srcY = { 0, ulY, fh - lrY, fh };
        for (int i = 0; i < 3; i++)
            for (int k = 0; k < 3; k++)
                if (dx[i + 1] > dx[i] && dy[k + 1] > dy[k])
                    g.drawImage(img, dx[i], dy[k], dx[i + 1], dy[k + 1], srcX[i], srcY[k], srcX[i + 1], srcY[k + 1], OBSERVER);
    }
}
