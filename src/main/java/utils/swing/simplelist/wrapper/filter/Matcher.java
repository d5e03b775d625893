package utils.swing.simplelist.wrapper.filter;

/**
 * Decides whether a single item belongs in a filtered view.
 */
public interface Matcher {

	/**
	 * Returns true if the given item matches, or false otherwise.
	 */
	public boolean matches(Object item);

}
