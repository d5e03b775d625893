/*
 * Callback for committed edits; it receives the component whose value changed.
 */
package utils.swing.edit;

public interface EditListener {
	public void edited( Object me );
}
