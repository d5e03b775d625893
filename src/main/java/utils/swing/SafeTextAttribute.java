package utils.swing;

import java.awt.font.TextAttribute;

/**
 * Looks up a TextAttribute constant by name, returning null if it is not available.
 **/
public class SafeTextAttribute {
	/**
	 * Only public fields of TextAttribute are found.
	 */
	public static Object getStaticField(String name) {
		try {
			return TextAttribute.class.getField(name).get(null);
		} catch (Throwable t) {
			return null;
		}
	}
}
