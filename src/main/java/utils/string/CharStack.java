package utils.string;

/** Reads through a text from the front, popping the text up to a marker. */
public class CharStack {
	private final String text;
	private int index;

	public CharStack(String text) {
		this.text = text;
	}

	/** Pops up to and including the marker, and returns what was popped. */
	public String popUntil(String marker) {
		return popUntil(marker, false);
	}

	/**
	 * Pops up to and including the marker; returns what was popped, without the marker when
	 * excludeMarker is set. A marker that is not found pops the rest of the text.
	 */
	public String popUntil(String marker, boolean excludeMarker) {
		int at = text.indexOf(marker, index);
		int start = index;
		if (at == -1) {
			index = text.length();
			return text.substring(start);
		}
		index = at + marker.length();
		return text.substring(start, excludeMarker ? at : index);
	}

	public int getIndex() {
		return index;
	}
}
