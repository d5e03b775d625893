/*
 * STAND-IN for the Liquid look and feel's skin image cache (com.birosoft.liquid), which no
 * registry serves: one shared instance, which a look and feel may replace, keeps each image it
 * loaded by name.
 */
package com.birosoft.liquid.skin;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

public class SkinImageCache
{
    private static SkinImageCache instance = new SkinImageCache();

    private Map map = new HashMap();

    public static SkinImageCache getInstance()
    {
        return instance;
    }

    public Image getAutomaticImage(String fileName)
    {
        Image image = (Image) map.get(fileName);
        if (image == null)
        {
            try
            {
                image = SecretLoader.loadImage(fileName);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Skin image not found: " + fileName, e);
            }
            map.put(fileName, image);
        }
        return image;
    }
}
