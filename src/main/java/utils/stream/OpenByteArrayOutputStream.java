package utils.stream;

import java.io.ByteArrayOutputStream;

/** A ByteArrayOutputStream that hands out its own buffer, valid up to size(), without a copy. */
public class OpenByteArrayOutputStream extends ByteArrayOutputStream {
	public synchronized byte[] getByteArray() {
		return buf;
	}
}
