/*
 * Reads and writes the table of object offsets in a binary plist. readOffsetTable takes both the
 * entry count and the entry width from a PListTrailer, so the trailer must be read first. It
 * decodes each entry as an unsigned big-endian integer. writeOffsetTable writes the entries back
 * at a width the caller gives.
 */
package utils.buildtools.osx.plist;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The binary plist file format contains an offset table at the specified offset value (an integer) in the trailer
 */
public class PListOffsetTable {
	public long[] offsets;
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < offsets.length; i++)
			buffer.append("[PListOffsetTable] " + i).append(": ").append(offsets[i]).append("\n");
		return buffer.toString().trim();
	}
	private static long readNByteLong(DataInput is, int byteSize) throws IOException {
		if (byteSize == 2) return is.readUnsignedShort();
		// Masking keeps a 4-byte offset unsigned, so the bytes FF FF FF FF give 4294967295 rather
		// than -1.
		if (byteSize == 4) return is.readInt() & 0xFFFFFFFFL;
		if (byteSize == 8) return is.readLong();
		// Any width other than 2, 4 or 8, such as 1 or 3, is built one byte at a time, most
		// significant byte first. For example, the three bytes 01 02 03 give 0x010203, which is
		// 66051.
		long value = 0;
		for (int i = 0; i < byteSize; i++) {
			byte b = is.readByte();
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}
	/**
	 * Reads the offset table
	 */
	public static PListOffsetTable readOffsetTable(DataInput inputStream, PListTrailer trailer) throws IOException {
		PListOffsetTable offsetTable = new PListOffsetTable();
		// The count is a long, so it is bounded before the int cast to keep the array size from
		// wrapping or going negative.
		if (trailer.numberOfOffsetsInTable < 0 || trailer.numberOfOffsetsInTable > Integer.MAX_VALUE) {
			throw new IOException("Invalid number of offsets: " + trailer.numberOfOffsetsInTable);
		}
		offsetTable.offsets = new long[(int) trailer.numberOfOffsetsInTable];
		for (int i = 0; i < offsetTable.offsets.length; i++) {
			offsetTable.offsets[i] = readNByteLong(inputStream, trailer.byteSizeOfOffsetInts);
		}
		return offsetTable;
	}
	public void writeOffsetTable(DataOutput out, int byteSizeOfOffsetInts) throws IOException {
		for (int i = 0; i < offsets.length; i++) {
			// Each offset is cut down to the given width, so any high bytes that do not fit are
			// dropped.
			if (byteSizeOfOffsetInts == 1) out.write((int) offsets[i]);
			else if (byteSizeOfOffsetInts == 2) out.writeShort((int) offsets[i]);
			else if (byteSizeOfOffsetInts == 4) out.writeInt((int) offsets[i]);
			else if (byteSizeOfOffsetInts == 8) out.writeLong(offsets[i]);
		}	
	}
}
