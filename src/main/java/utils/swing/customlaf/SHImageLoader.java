package utils.swing.customlaf;

import java.awt.Component;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import utils.stream.StreamUtils;

/**
 * Loads image resources into Image instances using the default Toolkit
 */
public class SHImageLoader {
    /**
     * Simple BufferedImage that is created as the default just in case loading fails, this way we never have missing icons
     */
    static final BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
    /**
     * MediaTracker needs a Component, and this label only serves that purpose.
     */
    static Component component = new Label();

    /**
     * Method that does the loading, and returns the instance as a Java Image class, returns the default image if the loading fails
     */
    static Image loadImage(String fileName) {
        /** buffer for the resource data */
        byte[] byteArray = null;
        try {
            // A name without a leading slash resolves against this class's package. The slash form
            // below resolves from the classpath root.
            InputStream fis = SHImageLoader.class.getResourceAsStream("utils/swing/customlaf/"+fileName);
            if (fis == null) {
            	fis = SHImageLoader.class.getResourceAsStream("/utils/swing/customlaf/"+fileName);
            }
            
            // A missing resource leaves fis null, and the failure ends in the outer catch.
            byteArray = StreamUtils.readAll(fis);
            Image img = Toolkit.getDefaultToolkit().createImage(byteArray, 0, byteArray.length);
            MediaTracker tracker = new MediaTracker(component);
            tracker.addImage(img, 0);
            
            try {
            	// Blocks until the image is fully decoded, so callers get its real size. An
            	// interruption is ignored, and the image is returned as it is.
            	tracker.waitForID(0);
            }catch(Throwable t){
            }
            return img;
        } catch (Throwable t) {
            t.printStackTrace();
            // If loading fails for some reason return the sample image
            return image;
        }// end try-catch      
    }// end method
    
    public static void main(String ags[]) {
    	loadImage("images/menuradio.png");
    }
}// end class
