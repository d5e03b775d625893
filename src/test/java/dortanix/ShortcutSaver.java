package dortanix;

/** A test app: what a bundled app does to save SampleApp's shortcut. */
public class ShortcutSaver {
	public static void main(String[] args) throws Exception {
		SampleApp.saveShortcut();
		System.out.println("[saver] saved");
	}
}
