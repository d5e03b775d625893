package utils.progtools.arrays;

/**Prints out the contents of an array, tab-separated, with a line break every given number of columns.*/
public class ArrayPrinter {

	/**Prints out contents of given array.*/
	public static void print(byte[] bytes, int cols) {
		for (int i=0; i<bytes.length; i++) {
			System.out.print("\t"+bytes[i]);
			// Breaks the line after every cols values, with no break after a partial last row. For
			// example, 10 bytes with cols 4 print rows of 4, 4 and 2. A cols of 0 throws
			// ArithmeticException.
			if ((i+1)%cols==0) System.out.println();
		}
	}

	/**Same as print, but prints the element-wise difference of the two arrays.*/
	public static void printDiff(byte[] chunk, byte[] src, int cols) {
		for (int i=0; i<chunk.length; i++) {
			// src must be at least as long as chunk. Bytes widen to int, so each difference runs
			// from -255 to 255.
			System.out.print("\t"+(chunk[i]-src[i]));
			if ((i+1)%cols==0) System.out.println();
		}
	}
}
