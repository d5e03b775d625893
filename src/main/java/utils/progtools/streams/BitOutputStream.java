package utils.progtools.streams;

import java.io.IOException;
import java.io.OutputStream;

/** Writes values bit by bit, most significant bit first; a byte goes out as soon as its 8 bits are in. */
public class BitOutputStream {
	private final OutputStream out;
	private int current;
	private int bits;

	public BitOutputStream(OutputStream out) {
		this.out = out;
	}

	/** Writes the low nBits of value, highest of them first. */
	public void write(int nBits, int value) throws IOException {
		for (int i = nBits - 1; i >= 0; i--) {
			current = (current << 1) | ((value >>> i) & 1);
			if (++bits == 8) {
				out.write(current);
				current = 0;
				bits = 0;
			}
		}
	}
}
