/*
 * STAND-IN for the Liquid look and feel's image loader (com.birosoft.liquid), which no registry
 * serves. It loads a skin image from the class path under com/birosoft/liquid/; this stand-in
 * ships none, so the look and feel's callers fall back to their own images.
 */
package com.birosoft.liquid.skin;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class SecretLoader
{
    static Image loadImage(String fileName) throws IOException
    {
        URL url = SecretLoader.class.getResource("/com/birosoft/liquid/" + fileName);
        if (url == null) throw new IOException("No skin image " + fileName);
        return ImageIO.read(url);
    }
}
