/*
 * Stands in for the Liquid skin image cache, rewriting a few bare file names to an images/ path
 * and falling back to this package's own loader. Reflection gives it the superclass's private map
 * and the library's private loadImage method. installAsDefaultCache writes the single newInstance
 * into the superclass's private static instance field.
 */
package utils.swing.customlaf;

import com.birosoft.liquid.skin.SecretLoader;
import com.birosoft.liquid.skin.SkinImageCache;

import java.awt.Image;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class SHImageCache extends SkinImageCache {
	/**
	 * Created when the class loads, so the constructor's reflection runs then, before
	 * installAsDefaultCache is called.
	 */
	private static SHImageCache newInstance = new SHImageCache();
	
	private Map mapReference;
	private Method loadImageMethod;
	
	/**
	 * Replace the original instance with the new instance
	 */
	public static void installAsDefaultCache() {
		// Any reflection failure is printed and swallowed, leaving the library's own cache in the
		// field.
		try {
			Field instanceField = SkinImageCache.class.getDeclaredField("instance");
			instanceField.setAccessible(true);
			instanceField.set(null, newInstance);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * Default constructor
	 */
	public SHImageCache(){
		try {
			// Get the loadImage method
			loadImageMethod = SecretLoader.class.getDeclaredMethod("loadImage", new Class[] { String.class });            
			loadImageMethod.setAccessible(true);

			// Get the cache map that we are trying to cache our images
			Field mapRef = SkinImageCache.class.getDeclaredField("map");
			mapRef.setAccessible(true);
			// Read from this object, so this is the map this cache inherits, and getAutomaticImage
			// fills it.
			mapReference = (Map)mapRef.get(this);
		}catch(Throwable t){
			t.printStackTrace();
		}		
	}
	
	protected Image loadImage(String fileName) throws Exception {
		// Invoked with a null target, so the library method must be static; failures reach
		// getAutomaticImage as exceptions.
		return (Image) loadImageMethod.invoke(null, new Object[] { fileName });
	}
	
	public Image getAutomaticImage(String fileName) {
        // These five names are rewritten to an images/ path and looked up again; the rewritten
        // names match no case, so the recursion stops after one step.
        if (fileName.equals("checkbox.png")) {
            return getAutomaticImage("images/checkbox.png");
        }// end if
        else if (fileName.equals("comboboxarrow.png")) {
            return getAutomaticImage("images/comboboxarrow.png");
        }// end if
        else if (fileName.equals("combobox.png")) {
            return getAutomaticImage("images/combobox.png");
        }
        else if (fileName.equals("vertsplitter.png"))
            return getAutomaticImage("images/vertsplitter.png");
        else if (fileName.equals("horizsplitter.png"))
            return getAutomaticImage("images/horizsplitter.png");

        Image ret = (Image) mapReference.get(fileName);
        if (ret == null) {
        	Image img = null;
        	try {
        		img = loadImage(fileName);
        	}catch(Exception e){
        		// Used when the library loader throws; SHImageLoader.loadImage catches its own
        		// failures and returns a one-pixel placeholder.
        		img = SHImageLoader.loadImage(fileName);
        	}            
            mapReference.put(fileName, img);
            return img;
        }

        return ret;
    }// end method
}// end class
