/*
 * Reads a blob whose 8-byte header gives a magic word and the total length, copies the whole blob,
 * header included, into buffer, and stores a hex digest of those bytes in hashOfBlob. The stream
 * is then left just after the header so subclasses can parse their own fields; serialise writes
 * only the header.
 */
package utils.buildtools.osx.signer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import utils.buildtools.common.signing.Common;
import utils.stream.ByteStack;
import utils.string.HexData;

public class Blob
{
	static final int SIZEOF=8;
	protected long magic;
	protected long length;
	protected String hashOfBlob;
	protected byte buffer[];

	public void read( ByteStack bs, ParserState state ) throws IOException {
		long start = bs.getCurrentOffset();
		magic = bs.popNextUINT32();
		length = bs.popNextUINT32();
		long end = bs.getCurrentOffset();
		// length includes the header, so a value below SIZEOF is invalid; the upper cap keeps it a
		// usable byte-array size.
		if (length < SIZEOF || length > Integer.MAX_VALUE)
			throw new IOException( "[Blob] Invalid blob length " + length );
		bs.skipToAddress( start );
		buffer = readBytes( bs, length );
		hashOfBlob = HexData.byteArrayToHexString( Common.sha1hashData( buffer ) );
		// Return to the header end, not the blob end, so that SuperBlob.read continues with its
		// count word.
		bs.skipToAddress( end );
	}
	private static byte[] readBytes( ByteStack bs, long count ) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[ 65536 ];
		long remaining = count;
		while (remaining > 0) {
			// Reads in 64 KiB chunks and shrinks the array for the last one, e.g. 70000 bytes are
			// read as 65536 then 4464.
			int n = (int)Math.min( chunk.length, remaining );
			if (n < chunk.length)
				chunk = new byte[ n ];
			bs.popNextBytes( chunk );
			out.write( chunk, 0, n );
			remaining -= n;
		}
		return out.toByteArray();
	}

	public String toString() {
		return new StringBuffer()
			.append( "[Blob] magic = " )
			.append( Common.toHex( magic, 4 ) )
			.append( "\n[Blob] length = " )
			.append( length )
			.append( "\n[Blob] hash = " )
			.append( hashOfBlob )
			.toString();
	}
	
	public void serialise( DataOutputStream out ) throws IOException {
		out.writeInt( (int)magic );
		out.writeInt( (int)length );
	}
}
