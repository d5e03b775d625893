package utils.buildtools.osx.plist;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import utils.buildtools.osx.alias.Alias;

/**
 * A PList Object.
 */
public class PListObject {
	/**
	 * These are this class's own type codes, not the file's marker nibbles: arrays use marker 0xA,
	 * sets 0xC and dicts 0xD, which map to TYPE_ARRAY, TYPE_SET (0xB) and TYPE_DICT (0xC).
	 */
	public static final int TYPE_NULL = 0x0;
	public static final int TYPE_BOOLEAN = 0x1;
	public static final int TYPE_FILL = 0x2;
	public static final int TYPE_INT = 0x3;
	public static final int TYPE_REAL = 0x4;
	public static final int TYPE_DATE = 0x5;
	public static final int TYPE_DATA = 0x6;
	public static final int TYPE_STRING_ASCII = 0x7;
	public static final int TYPE_STRING_UNICODE = 0x8;
	public static final int TYPE_UID = 0x9;
	public static final int TYPE_ARRAY = 0xA;
	public static final int TYPE_SET = 0xB;
	public static final int TYPE_DICT =  0xC;
	private int type;
	/**
	 * The runtime class follows type: long[] of object refs for arrays and sets, PListDict for
	 * dicts, byte[] for data and uid, Long for ints, Double or Float for reals, Double for dates,
	 * String for strings.
	 */
	private Object value;
	public PListObject() {
	}
	public PListObject(int type, Object value) {
		this.type = type;
		this.value = value;
	}
	/**
	 * Prints the tree recursively, resolving each ref through list.objects; each nesting level
	 * adds one tab.
	 */
	public void resolveAndPrint(PList list, int indent) throws IOException {
		// print indent
		String sIndent = indent(indent);
		if (type == TYPE_ARRAY) {
			long[] allRefs = (long[]) value;
			System.out.println(sIndent + getTypeString() + " {");
			for (int i = 0; i < allRefs.length; i++) {
				resolveRef(list, allRefs[i]).resolveAndPrint(list, indent + 1);
			}
			System.out.println(sIndent + "}");
		} else if (type == TYPE_SET) {
			long[] allRefs = (long[]) value;
			System.out.println(sIndent + getTypeString() + " {");
			for (int i = 0; i < allRefs.length; i++) {
				resolveRef(list, allRefs[i]).resolveAndPrint(list, indent + 1);
			}
			System.out.println(sIndent + "}");
		} else if (type == TYPE_DICT) {
			PListDict dict = (PListDict) value;
			
			System.out.println(sIndent + getTypeString() + " {");
			for (int i = 0; i < dict.keyRefs.length; i++) {
				PListObject key = resolveRef(list, dict.keyRefs[i]);
				PListObject val = resolveRef(list, dict.objectRefs[i]);
				key.resolveAndPrint(list, indent + 1);
				System.out.println(sIndent + "\t\t->");
				val.resolveAndPrint(list, indent + 1);
				// The value under this key must be a data object, or the byte[] cast fails.
				if (key.value.toString().equals("backgroundImageAlias")) {
					Alias.from((byte[]) val.value);
				}
				System.out.println("\n");
			}			
			System.out.println(sIndent + "}");
		} else if (type == TYPE_DATA) { // byte[]
			byte[] bValue = (byte[]) value;
			System.out.println(sIndent + getTypeString() + " (" + type + ")" + ": " + " " + value + " (length = " + bValue.length + ")");
		} else {
			System.out.println(sIndent + getTypeString() + " (" + type + ")" + ": " + " " + value);
		}
	}
	/**
	 * Refs are indexes into list.objects; a bad one gives an IOException instead of an array index
	 * error. Negative refs can come from 8-byte refs read as signed.
	 */
	private static PListObject resolveRef(PList list, long ref) throws IOException {
		if (ref < 0 || ref >= list.objects.length) {
			throw new IOException("Invalid object reference: " + ref);
		}
		return list.objects[(int) ref];
	}
	/**
	 * Guards array allocation, since a length read as a signed 8-byte value can be negative or
	 * exceed int range.
	 */
	private static int checkLength(long length) throws IOException {
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Invalid length: " + length);
		}
		return (int) length;
	}
	private static final String indent(int length) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++)
			buffer.append("\t");
		return buffer.toString();
	}
	public String toString() {
		return "[PListObject] " + getTypeString() + " (" + type + ")" + ": " + " " + value;
	}
	public String getTypeString() {
		switch (type) {
			case TYPE_NULL:
				return "null";
			case TYPE_BOOLEAN:
				return "bool";
			case TYPE_FILL:
				return "fill";
			case TYPE_INT:
				return "int";
			case TYPE_REAL:
				return "real";
			case TYPE_DATE:
				return "date";
			case TYPE_DATA:
				return "data";
			case TYPE_STRING_ASCII:
				return "astr";
			case TYPE_STRING_UNICODE:
				return "ustr";
			case TYPE_UID:
				return "uid";
			case TYPE_ARRAY:
				return "array";
			case TYPE_SET:
				return "set";
			case TYPE_DICT:
				return "dict";
			default:
				return "unknown";
		}
	}
	public static class PListDict {
		public long[] keyRefs;
		public long[] objectRefs;
		public PListDict() {
		}
		/**
		 * Expects all keys first, then all values, stored as consecutive objects from offset. For
		 * example, 4 items at offset 10 give keys 10,11 and values 12,13. With an odd count the
		 * last item gets no ref.
		 */
		public PListDict(ArrayList objectsList, int offset) {
			keyRefs = new long[objectsList.size() / 2];
			objectRefs = new long[objectsList.size() / 2];
			for (int i = 0; i < objectsList.size() / 2; i++) {
				keyRefs[i] = i + offset;
				objectRefs[i] = i + offset + objectsList.size() / 2;
			}
		}
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < keyRefs.length; i++)
				buffer.append(keyRefs[i] + "->" + objectRefs[i]).append(", ");
			return buffer.toString();
		}
	}
	/**
	 * Big-endian. Widths 4 and 8 come back signed, so a 4-byte 0xFFFFFFFF reads as -1. Other
	 * widths are built byte by byte, and width 0 gives 0.
	 */
	private static long readNByteLong(DataInput is, int byteSize) throws IOException {
		if (byteSize == 1) return is.readUnsignedByte();
		if (byteSize == 2) return is.readUnsignedShort();
		if (byteSize == 4) return is.readInt();
		if (byteSize == 8) return is.readLong();
		long value = 0;
		for (int i = 0; i < byteSize; i++) {
			byte b = is.readByte();
			value = (value << 8) | (b & 0xff);
		}
		return value;
	}
	/**
	 * Reads one object at the current position. The marker's high nibble picks the kind and the
	 * low nibble holds a size or count. A type-0 marker with any other low nibble leaves the
	 * object as TYPE_NULL.
	 */
	public static PListObject read(DataInput is, PListTrailer trailer) throws IOException, UnknownPListObjectException {
		PListObject object = new PListObject();
		int topByte = is.readUnsignedByte();
		int type = topByte >> 4; // leftmost four bits
		int data = topByte & 0xF; // rightmost four bits
		if (type == 0x0) { // data
			if (data == 0x0) { // null [1 byte]
				object.type = TYPE_NULL;
			} else if (data == 0x8) { // bool
				object.type = TYPE_BOOLEAN;
				object.value = new Boolean(false); // bool false
			} else if (data == 0x9) { // bool
				object.type = TYPE_BOOLEAN;
				object.value = new Boolean(true); // bool true
			} else if (data == 0xF) { // fill
				object.type = TYPE_FILL;
				object.value = null;
			}
		} else if (type == 0x1) { // integer, 2^data bytes
			object.type = TYPE_INT;
			// The payload is 2^data bytes, so marker 0x13 means 8 bytes.
			int byteSize = (int) Math.pow(2, data);
			object.value = new Long(readNByteLong(is, byteSize));
		} else if (type == 0x2) { // real, 4 or 8 bytes
			object.type = TYPE_REAL;
			object.value = new Double(0.0);
			int byteSize = (int) Math.pow(2, data);
			if (byteSize == 8) {
				object.value = new Double(is.readDouble());
			} else if (byteSize == 4) {
				object.value = new Float(is.readFloat());
			} else {
				throw new IOException("Unknown real property length: " + byteSize);
			}
		} else if (type == 0x3 && data == 0x3) { // date, always an 8-byte double
			object.type = TYPE_DATE;
			object.value = new Double(is.readDouble());
		} else if (type == 0x4 || /* data, byte count follows as integer */
		type == 0x5 || /* ascii string, byte count follows as integer */
		type == 0x6) { /* unicode string, byte count follows as integer */
			int byteSize = data;
			// Low nibble 0xF means the count did not fit in four bits and follows as an integer
			// object.
			if (byteSize == 0xF) { // the real size follows as an integer object
				byteSize = checkLength(readIntLength(is)); // size overwrite
			}
			// The count is in UTF-16 units. Doubling it as a long keeps a huge count from wrapping
			// int before checkLength rejects it.
			if (type == 0x6) byteSize = checkLength(byteSize * 2L); // unicode uses twice as many bytes per character
			byte[] bytes = new byte[byteSize];
			is.readFully(bytes);
			if (type == 0x4) { // data
				object.type = TYPE_DATA;
				object.value = bytes;
			} else if (type == 0x5) { // ascii
				object.type = TYPE_STRING_ASCII;
				object.value = new String(bytes, "ASCII");
			} else if (type == 0x6) { // utf-16
				object.type = TYPE_STRING_UNICODE;
				// With no byte-order mark, Java's UTF-16 decoder reads big-endian.
				object.value = new String(bytes, "UTF-16");
			}
		} else if (type == 0x8) { // uid, data + 1 bytes
			object.type = TYPE_UID;
			// The nibble is one less than the byte count, so 0x80 is a 1-byte uid.
			int byteSize = data + 1;
			byte[] bytes = new byte[byteSize];
			is.readFully(bytes); // kept as raw bytes
			object.value = bytes;
		} else if (type == 0xA) { // array, elementCount follows as integer
			object.type = TYPE_ARRAY;
			int elementCount = data;
			if (elementCount == 0xF) {
				elementCount = checkLength(readIntLength(is)); // size overwrite
			}
			long[] allRefs = new long[elementCount];
			for (int i = 0; i < elementCount; i++)
				allRefs[i] = readNByteLong(is, trailer.byteSizeOfObjectRefs);
			object.value = allRefs;
		} else if (type == 0xC) { // set, elementCount follows as integer
			object.type = TYPE_SET;
			int elementCount = data;
			if (elementCount == 0xF) {
				elementCount = checkLength(readIntLength(is)); // size overwrite
			}
			long[] allRefs = new long[elementCount];
			for (int i = 0; i < elementCount; i++)
				allRefs[i] = readNByteLong(is, trailer.byteSizeOfObjectRefs);
			object.value = allRefs;
		} else if (type == 0xD) { // dict, elementCount follows as integer
			object.type = TYPE_DICT;
			int elementCount = data;
			if (elementCount == 0xF) {
				elementCount = checkLength(readIntLength(is)); // size overwrite
			}
			long[] allKeys = new long[elementCount];
			long[] allRefs = new long[elementCount];
			// All key refs come first, then all value refs; PListDict pairs them by index.
			for (int i = 0; i < elementCount; i++)
				allKeys[i] = readNByteLong(is, trailer.byteSizeOfObjectRefs);
			for (int i = 0; i < elementCount; i++)
				allRefs[i] = readNByteLong(is, trailer.byteSizeOfObjectRefs);
			PListDict dict = new PListDict();
			dict.keyRefs = allKeys;
			dict.objectRefs = allRefs;
			object.value = dict;
		} else {
			throw new UnknownPListObjectException("0x" + Integer.toHexString(type));
		}
		return object;
	}
	
	private static long readIntLength(DataInput in) throws IOException {
		int topByte = in.readUnsignedByte();
		int type = topByte >> 4; // leftmost four bits
		int data = topByte & 0xF; // rightmost four bits
		// The marker's type nibble is not checked. For example, 0x12 means a 4-byte length.
		int byteSize = (int) Math.pow(2, data); // the length is stored as an integer object of 2^data bytes
		return readNByteLong(in, byteSize);
	}
	
	/**
	 * Always takes 5 bytes, even for small lengths; the reader accepts this because it follows the
	 * 0xF escape and the size nibble.
	 */
	private static void writeIntLength(DataOutput out, int length) throws IOException {
		out.write(0x12); // integer marker for a 4-byte value
		out.writeInt(length);
	}
	static class UnknownPListObjectException extends Exception {
		public UnknownPListObjectException(String string) {
			super(string);
		}
	}
	
	/**
	 * byteSizeOfObjectRefs must equal the trailer value written with this file, or refs are read
	 * back at the wrong width.
	 */
	public void write(DataOutputStream out, int byteSizeOfObjectRefs) throws UnsupportedEncodingException, IOException {
		switch (type) {
			case TYPE_NULL:
				out.write(0x00);
				return;
			case TYPE_BOOLEAN:
				if (((Boolean) value)) out.write(0x09); // true
				else out.write(0x08); // false
				return;
			case TYPE_FILL:
				out.write(0xF);
				return;
			case TYPE_INT:
				// integer marker 0x1N, where 2^N is the payload size in bytes
				int data = 0x10; // integer type
				// write payload value
				{
					long iValue = ((Number) value).longValue();
					// Picks the smallest width. For example, 200 gives 0x10 plus one byte, and 300
					// gives 0x11 plus two bytes. A negative value takes the 8-byte form.
					if (iValue >= 0 && iValue < Math.pow(2, 8)) { // unsigned byte
						data |= (byte) 0x0;
						out.write(data); // final integer type
						out.write((int) iValue);
					} else if (iValue >= 0 && iValue < Math.pow(2, 16)) { // unsigned short (2 bytes => 2^1)
						data |= (byte) 0x1;
						out.write(data); // final integer type
						out.writeShort((int) iValue);
					} else if (iValue >= 0 && iValue < Math.pow(2, 32)) { // unsigned int (4 bytes => 2^2)
						data |= (byte) 0x2;
						out.write(data); // final integer type
						out.writeInt((int) iValue);
					} else { // long (8 bytes => 2^3)
						data |= (byte) 0x3;
						out.write(data); // final integer type
						out.writeLong(iValue);
					}
				}
				return;
			case TYPE_REAL:
				data = 0x20; // real type
				// Reals are always written as 8-byte doubles with marker 0x23, 4-byte ones read as Float
				// too.
				data |= 0x3; // encoded 8 bytes
				out.write(data);
				out.writeDouble(((Number) value).doubleValue());
				return;
			case TYPE_DATE:
				data = 0x33; // date type, fixed 8-byte double
				out.write(data);
				out.writeDouble(((Double) value).doubleValue());
				return;
			case TYPE_DATA:
				out.write(0x4F); // data
				// the length always follows as a 4-byte integer object
				byte[] b = (byte[]) value;
				writeIntLength(out, b.length);
				out.write(b);
				return;
			case TYPE_STRING_ASCII:
				out.write(0x5F); // ascii string
				String asciiValue = (String) value;
				// the length always follows as a 4-byte integer object
				writeIntLength(out, asciiValue.length());
				out.write(asciiValue.getBytes("ASCII"));
				return;
			case TYPE_STRING_UNICODE:
				out.write(0x6F); // unicode string
				String utf16Value = (String) value;
				// the length (in characters) always follows as a 4-byte integer object
				writeIntLength(out, utf16Value.length());
				// UTF-16BE emits no byte-order mark, so the bytes are exactly twice the count
				// written above, which the reader relies on.
				byte[] utf16Bytes = utf16Value.getBytes("UTF-16BE");
				out.write(utf16Bytes); // big-endian byte order
				return;
			case TYPE_UID:
				// TODO: UID
				return;
			case TYPE_ARRAY:
				out.write(0xAF); // array
				long[] arrayRefs = (long[]) value;
				writeIntLength(out, arrayRefs.length); // "Length" parameter
				for (int i = 0; i < arrayRefs.length; i++) {
					writeInt(out, arrayRefs[i], byteSizeOfObjectRefs); // note: must be # of bytes in object ref size
				}
				return;
			case TYPE_SET:
				out.write(0xCF); // set
				long[] setRefs = (long[]) value;
				writeIntLength(out, setRefs.length); // "Length" parameter
				for (int i = 0; i < setRefs.length; i++) {
					writeInt(out, setRefs[i], byteSizeOfObjectRefs); // note: must be # of bytes in object ref size
				}
				return;
			case TYPE_DICT:
				// all key refs first, then all value refs
				PListDict dict = (PListDict) value;
				out.write(0xDF); // dict
				// the length always follows as a 4-byte integer object
				writeIntLength(out, dict.keyRefs.length); // "Length" parameter
				for (int i = 0; i < dict.keyRefs.length; i++) {
					writeInt(out, dict.keyRefs[i], byteSizeOfObjectRefs); // note: must be # of bytes in object ref size
				}
				for (int i = 0; i < dict.objectRefs.length; i++) {
					writeInt(out, dict.objectRefs[i], byteSizeOfObjectRefs); // note: must be # of bytes in object ref size
				}
				return;
			default:
				return;
		}
	}
	
	/**
	 * Any width other than 1, 2 or 4 writes 8 bytes; narrower widths keep only the low bytes.
	 */
	private void writeInt(DataOutput out, long l, int byteSize) throws IOException {
		if (byteSize == 1) out.write((int) l);
		else if (byteSize == 2) out.writeShort((int) l);
		else if (byteSize == 4) out.writeInt((int) l);
		else out.writeLong(l);
	}
}
