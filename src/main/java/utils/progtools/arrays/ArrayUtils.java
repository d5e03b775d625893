package utils.progtools.arrays;

public class ArrayUtils {
	/** The array without its first element. */
	public static String[] popFirst(String[] a) {
		String[] out = new String[a.length - 1];
		System.arraycopy(a, 1, out, 0, out.length);
		return out;
	}
}
