package utils.ostools;

/** Which system this JVM runs on, from its system properties. */
public class OS {
	private static String name() {
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows() {
		return name().startsWith("windows");
	}

	public static boolean isMacOS() {
		return name().startsWith("mac");
	}

	public static boolean isLinux() {
		return name().startsWith("linux");
	}

	public static boolean isLinux64bit() {
		return isLinux() && System.getProperty("os.arch", "").indexOf("64") != -1;
	}
}
