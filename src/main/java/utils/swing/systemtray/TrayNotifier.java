package utils.swing.systemtray;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**Accesses the OS system tray through reflection, so that no direct references to the SystemTray and TrayIcon
 * classes are needed at runtime. The class uses reflection to create and run a system tray icon where these
 * classes are available, and reports the tray as unsupported otherwise.
 */
public class TrayNotifier {

	/**
	 * Thrown when the tray classes are absent, report no support, or fail through reflection.
	 */
	public static class TrayIconNotSupportedException extends Exception {}

	/**
	 * Shared by all instances; filled in by isSupported, which every constructor calls first.
	 */
	private static Object systemTrayObject = null;
	private static Class systemTrayClass;
	private static Dimension trayIconSize;
	private Object trayIconObject = null;
	private Class trayIconClass;
	private Class messageTypeClass;
	private Method systemTrayAdd;
	private Method systemTrayRemove;
	private Method trayIconSetPopup;
	private Method trayIconSetImage;
	private Method trayIconDisplayMessage;
	private Method trayIconSetAutoSize;
	private Object[] messageTypeEnums = null;
	private Image image;
	private static Boolean supported = null;
	
	/**Returns the size of the system tray icon, or returns null if the system tray icon is not supported.
	 * @return							the size of the system tray icon, or null if not supported
	 */
	public static Dimension getTrayIconSize() {

		try {
			// Returns null when unsupported or on any failure; the stack trace is printed rather
			// than thrown.
			if(!isSupported()) throw new TrayIconNotSupportedException();
			return trayIconSize;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;

	}
	
	/**Sets whether or not this tray icon should size by itself instead of calling the tray icon size method to resize
	 * itself
	 * 
	 * @param size						true to resize, or false to not
	 */
	public void setImageAutoSize(boolean size) {
			
			try {
				if(!isSupported()) throw new TrayIconNotSupportedException();
				// The Boolean is unwrapped by reflection to match setImageAutoSize(boolean).
				trayIconSetAutoSize.invoke(trayIconObject, new Boolean(size));
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
		}
	
	/**Returns whether or not system tray icon are supported by the running java virtual machine.
	 * This class will run in any version of java to which it has been compiled, but only where the
	 * system tray classes exist will it allow access to the system tray icons. When tray icons are not
	 * supported the wrapper methods here will not throw errors and instead will do nothing.
	 * 
	 * @return							true if supported, false if not
	 */
	public static boolean isSupported() {
		
		// Once a result has been stored it is returned without probing again.
		if(supported != null) return supported;
		
		try {
			systemTrayClass = Class.forName("java.awt.SystemTray");
			Method method = systemTrayClass.getDeclaredMethod("getSystemTray");
			// getSystemTray is called before isSupported, so a failure there returns false and
			// leaves supported null, and the next call probes again.
			systemTrayObject = method.invoke(null);
			
			Method isSupported = systemTrayClass.getDeclaredMethod("isSupported");
				
			supported = (Boolean) isSupported.invoke(null);
			
			Method getTrayIconSize = systemTrayClass.getMethod("getTrayIconSize");
			// The icon size is only stored once supported has been set.
			trayIconSize = (Dimension) getTrayIconSize.invoke(systemTrayObject);
			
			return supported;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		// Reached only on failure; false is returned but not cached.
		return false;

	}

	/**Creates a new tray icon.
	 * This constructor uses reflection to construct a tray icon if possible, but throws an exception if not possible.
	 * 
	 * @param initialImage				an initial image to display
	 * @throws TrayIconNotSupportedException if system tray icons are not supported or there is a problem accessing them
	 */
	public TrayNotifier(Image initialImage) throws TrayIconNotSupportedException {
		
		this.image = initialImage;
		
		try {
		
			if(!isSupported()) throw new TrayIconNotSupportedException();
			
			trayIconClass = Class.forName("java.awt.TrayIcon");
			// MessageType is a nested enum, so its binary name uses '$'.
			messageTypeClass = Class.forName("java.awt.TrayIcon$MessageType");
			Method getEnumConstants = Class.class.getDeclaredMethod("getEnumConstants");
			// getEnumConstants returns the constants in declaration order, which the display
			// methods rely on by index.
			messageTypeEnums = (Object[]) getEnumConstants.invoke(messageTypeClass);
            systemTrayAdd = systemTrayClass.getMethod("add", new Class[] { trayIconClass });
            systemTrayRemove = systemTrayClass.getMethod("remove", new Class[] { trayIconClass });
			
			// The icon is built through the (Image, String) constructor; the String is its
			// tooltip.
			Constructor constructor = trayIconClass.getConstructor(new Class[] { Image.class, String.class });
			trayIconObject = constructor.newInstance(new Object[] { image, "Tray Demo" });
			
			trayIconSetPopup = trayIconClass.getMethod("setPopupMenu", new Class[] { PopupMenu.class });
			trayIconSetImage = trayIconClass.getMethod("setImage", new Class[] { Image.class });
			trayIconDisplayMessage = trayIconClass.getMethod("displayMessage", new Class[] { String.class, String.class, messageTypeClass });
			trayIconSetAutoSize = trayIconClass.getMethod("setImageAutoSize", new Class[] { boolean.class });
			
			// The icon appears in the tray only after every Method has been looked up, so a failed
			// lookup never leaves a half-set-up icon showing.
			systemTrayAdd.invoke(systemTrayObject, new Object[] { trayIconObject });

		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure becomes TrayIconNotSupportedException, so callers handle just one error
			// type.
			throw new TrayIconNotSupportedException();
		}

	}

	public void setPopupMenu(PopupMenu menu) {

		if(trayIconObject != null) {
			try {
				trayIconSetPopup.invoke(trayIconObject, new Object[] { menu });
			} catch (Throwable t) {
				t.printStackTrace(); //shouldn't be thrown, isSupported returns true
			}
		}

	}

	public void removeTrayIcon() {

		if(trayIconObject != null) {
			try {
				systemTrayRemove.invoke(systemTrayObject, new Object[] { trayIconObject });
			} catch (Throwable t) {
				t.printStackTrace(); //shouldn't be thrown, isSupported returns true
			}
		}

	}

	public void setImage(Image image) {
		this.image = image;
		if(trayIconObject != null) {
			try {
				trayIconSetImage.invoke(trayIconObject, new Object[] { image });
			} catch (Throwable t) {
				t.printStackTrace(); //shouldn't be thrown, isSupported returns true
			}
		}

	}

	public void displayError(String title, String message) {
		// Index 0 is the first declared MessageType constant.
		displayMessage(title, message, messageTypeEnums[0]); //0 = error
	}

	public void displayWarning(String title, String message) {
		displayMessage(title, message, messageTypeEnums[1]); //1 = warning
	}

	public void displayInfo(String title, String message) {
		displayMessage(title, message, messageTypeEnums[2]); //2 = info
	}

	public void displayMessage(String title, String message) {
		displayMessage(title, message, messageTypeEnums[3]); //3 = none
	}

	private void displayMessage(String title, String message, Object messageType) {
		if(trayIconObject != null) {
			try {
				trayIconDisplayMessage.invoke(trayIconObject, new Object[] { title, message, messageType });
			} catch (Throwable t) {
				t.printStackTrace(); //shouldn't be thrown, isSupported returns true
			}
		}
	}

    public static void main(String[] args) throws TrayIconNotSupportedException, InterruptedException {

        // Prints null when the tray is not supported.
        System.out.println(getTrayIconSize());
        
        Image image = Toolkit.getDefaultToolkit().createImage("../DemoApp/images/logos/logo/Logo_Blue_32x32.png");

		TrayNotifier notifier;
		try {
			notifier = new TrayNotifier(image);
		} catch (TrayIconNotSupportedException x) {
			System.out.println("This desktop has no system tray");
			return;
		}
		notifier.setImageAutoSize(false);

		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.err.println("action performed");
			}
		};
		PopupMenu popup = new PopupMenu();
		MenuItem defaultItem = new MenuItem("Test Menu Item");
		defaultItem.addActionListener(listener);
		popup.add(defaultItem);
		notifier.setPopupMenu(popup);

		Thread.sleep(2000);
		notifier.displayInfo("Hello 1", "This is a test");
		Thread.sleep(2000);
		// Null title and message are passed straight to TrayIcon.displayMessage.
		notifier.displayInfo(null, null);
		notifier.removeTrayIcon();

    }

}
