package utils.ostools.osx;

import utils.ostools.OS;

/**
 * Registers the quit, about and (optionally) preferences handlers
 * of an application on macOS through the OSXAdapter.
 *
 */
public class OSXApplicationUtil {
	
	/**
	 * Does nothing off macOS. The target must declare no-argument methods named quit and about,
	 * and preferences when the flag is set. getDeclaredMethod does not find inherited methods.
	 */
	public static void macOSXRegistration(OSXApplicationInterface target, boolean preferences)	{
        if (OS.isMacOS()) {
            try {
				            	
            	// Register the target's quit/about/preferences methods as delegates
            	// for the application menu handlers
    	    	OSXAdapter.setQuitHandler(target,
    	    			target.getClass().getDeclaredMethod("quit", (Class[])null));
    	        OSXAdapter.setAboutHandler(target, 
    		    	target.getClass().getDeclaredMethod("about", (Class[])null));
    	    	if( preferences )
    	    	{
    	            OSXAdapter.setPreferencesHandler(target,
    		    			target.getClass().getDeclaredMethod("preferences", (Class[])null));
    	    	}
            } catch (Exception e) {
                // A failure is only printed. Handlers registered before the failing one stay
                // registered.
                System.err.println("Error while loading the OSXAdapter:");
                e.printStackTrace();
            }
        }

	}

}
