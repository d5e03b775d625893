package utils.ostools;

import java.io.File;

/** Folders of the user's desktop environment. */
public class OSDirs {
	/** The user's Desktop folder, or the home folder where there is none. */
	public static File getDesktopDir() {
		File home = new File(System.getProperty("user.home"));
		File desktop = new File(home, "Desktop");
		return desktop.isDirectory() ? desktop : home;
	}
}
