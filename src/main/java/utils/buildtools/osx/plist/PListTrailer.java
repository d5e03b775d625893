/*
 * Holds the fixed-size trailer of a binary plist and converts it to and from bytes. The layout is
 * six leading bytes, two one-byte widths, then three big-endian 8-byte values. PListOffsetTable
 * and PListObject read the widths and counts straight from these package-private fields. write
 * emits the same layout that read consumes.
 */
package utils.buildtools.osx.plist;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import utils.string.HexData;

public class PListTrailer {
	int byteSizeOfOffsetInts; // byte size of each entry in the offset table
	int byteSizeOfObjectRefs; // byte size of an object reference
	long numberOfOffsetsInTable;
	long elementNumberOfTopLevelObject;
	long offsetTableOffset;
	/**
	 * The size is 6 + 1 + 1 + 8 + 8 + 8 = 32, matching what read consumes and what write produces.
	 */
	public static final int TRAILER_SIZE = 32; // bytes
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[PListTrailer] byteSizeOfOffsetInts = ").append(byteSizeOfOffsetInts).append("\n");
		buffer.append("[PListTrailer] byteSizeOfObjectRefs = ").append(byteSizeOfObjectRefs).append("\n");
		buffer.append("[PListTrailer] numberOfOffsetsInTable = ").append(numberOfOffsetsInTable).append("\n");
		buffer.append("[PListTrailer] elementNumberOfTopLevelObject = ").append(elementNumberOfTopLevelObject).append("\n");
		buffer.append("[PListTrailer] offsetTableOffset = ").append(offsetTableOffset);
		return buffer.toString();
	}
	/**
	 * Reads the offset table trailer
	 */
	public static PListTrailer read(DataInput inputStream) throws IOException {
		PListTrailer trailer = new PListTrailer();
		// These six bytes are only logged and are not stored, so write cannot reproduce them.
		byte[] unknownBuffer = new byte[6];
		inputStream.readFully(unknownBuffer);
		System.out.println("[PListTrailer] 6 byte buffer = " + HexData.byteArrayToHexString(unknownBuffer));
		// readUnsignedByte returns 0 to 255, so both widths are never negative.
		trailer.byteSizeOfOffsetInts = inputStream.readUnsignedByte();
		trailer.byteSizeOfObjectRefs = inputStream.readUnsignedByte();
		// readLong is signed, so a stored count with its top bit set reads as negative, and
		// readOffsetTable then rejects it.
		trailer.numberOfOffsetsInTable = inputStream.readLong();
		trailer.elementNumberOfTopLevelObject = inputStream.readLong();
		trailer.offsetTableOffset = inputStream.readLong();
		return trailer;
	}
	/**
	* Writes the offset table trailer
	*/
	public void write(DataOutput out) throws IOException {
		// write unknownBuffer
		byte[] unknownBuffer = new byte[6];
		// The array starts zero-filled, so six zero bytes are written.
		out.write(unknownBuffer);
		// write(int) keeps only the low 8 bits of the width.
		out.write(byteSizeOfOffsetInts);
		out.write(byteSizeOfObjectRefs);
		out.writeLong(numberOfOffsetsInTable);
		out.writeLong(elementNumberOfTopLevelObject);
		out.writeLong(offsetTableOffset);
	}
}
