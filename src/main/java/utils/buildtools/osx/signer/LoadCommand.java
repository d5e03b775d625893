/*
 * Models Mach-O load commands. The base class reads the common type and size words, and the
 * segment and code-signature subclasses read their extra fields after calling the base read. The
 * LC_* constants give known command type values, and a static block builds commandNames from them
 * by reflection so that toString can label any command. The code-signature subclass leaves the
 * command table to parse the signature data it points at, records positions in ParserState, then
 * returns to the table.
 */
package utils.buildtools.osx.signer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import utils.buildtools.common.signing.Common;
import utils.stream.ByteStack;

public class LoadCommand {
	public long commandType, commandSize;
	/**
	 * High flag bit OR-ed into several command values below; as ints those constants are negative,
	 * e.g. LC_RPATH is 0x8000001c.
	 */
	public static final int LC_REQ_DYLD = 0x80000000;
	public static final int LC_SEGMENT = 0x1;
	public static final int LC_SYMTAB = 0x2;
	public static final int LC_SYMSEG = 0x3;
	public static final int LC_THREAD = 0x4;
	public static final int LC_UNIXTHREAD = 0x5;
	public static final int LC_LOADFVMLIB = 0x6;
	public static final int LC_IDFVMLIB = 0x7;
	public static final int LC_IDENT = 0x8;
	public static final int LC_FVMFILE = 0x9;
	public static final int LC_PREPAGE = 0xa;
	public static final int LC_DYSYMTAB = 0xb;
	public static final int LC_LOAD_DYLIB = 0xc;
	public static final int LC_ID_DYLIB = 0xd;
	public static final int LC_LOAD_DYLINKER = 0xe;
	public static final int LC_ID_DYLINKER = 0xf;
	public static final int LC_PREBOUND_DYLIB = 0x10;
	public static final int LC_ROUTINES = 0x11;
	public static final int LC_SUB_FRAMEWORK = 0x12;
	public static final int LC_SUB_UMBRELLA = 0x13;
	public static final int LC_SUB_CLIENT = 0x14;
	public static final int LC_SUB_LIBRARY = 0x15;
	public static final int LC_TWOLEVEL_HINTS = 0x16;
	public static final int LC_PREBIND_CKSUM = 0x17;
	public static final int LC_LOAD_WEAK_DYLIB = (0x18 | LC_REQ_DYLD);
	public static final int LC_SEGMENT_64 = 0x19;
	public static final int LC_ROUTINES_64 = 0x1a;
	public static final int LC_UUID = 0x1b;
	public static final int LC_RPATH = (0x1c | LC_REQ_DYLD);
	public static final int LC_CODE_SIGNATURE = 0x1d;
	public static final int LC_SEGMENT_SPLIT_INFO = 0x1e;
	public static final int LC_REEXPORT_DYLIB = (0x1f | LC_REQ_DYLD);
	public static final int LC_LAZY_LOAD_DYLIB = 0x20;
	public static final int LC_ENCRYPTION_INFO = 0x21;
	public static final int LC_DYLD_INFO = 0x22;
	public static final int LC_DYLD_INFO_ONLY = (0x22 | LC_REQ_DYLD);
	public static final int LC_VERSION_MIN_MACOSX = 0x24;
	public static final int LC_FUNCTION_START = 0x26;

	public static class LCSegment extends LoadCommand {
		/**
		 * Selects 64-bit or 32-bit widths for the four address and size fields; it is fixed at
		 * construction because the caller decides from the command type before reading.
		 */
		boolean is64bit;
		String segmentName;
		long vmAddr, vmSize, fileOffset, fileSize, maxProt, intProt, nSections, flags;

		public LCSegment(boolean is64bit) {
			this.is64bit = is64bit;
		}

		public void read(ByteStack bs, ParserState s) throws IOException {
			// The base read consumes the type and size words first, so the 16-byte name starts
			// right after them.
			super.read(bs, s);
			segmentName = bs.popNextASCII(16);
			if (is64bit) {
				vmAddr = bs.popNextUINT64();
				vmSize = bs.popNextUINT64();
				fileOffset = bs.popNextUINT64();
				fileSize = bs.popNextUINT64();
			} else {
				vmAddr = bs.popNextUINT32();
				vmSize = bs.popNextUINT32();
				fileOffset = bs.popNextUINT32();
				fileSize = bs.popNextUINT32();
			}
			maxProt = bs.popNextUINT32();
			intProt = bs.popNextUINT32();
			nSections = bs.popNextUINT32();
			flags = bs.popNextUINT32();
		}

		public String toString() {
			return new StringBuffer().append( super.toString() )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "segmentName = " ).append( segmentName )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "vmAddr = 0x" ).append( Common.toHex( vmAddr, is64bit ? 8 : 4 ) )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "vmSize = 0x" ).append( Common.toHex( vmSize, is64bit ? 8 : 4 ) )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "fileOffset = " ).append( fileOffset )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "fileSize = " ).append( fileSize )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "maxProt = 0x" ).append( Common.toHex( maxProt, 4 ) )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "intProt = 0x" ).append( Common.toHex( intProt, 4 ) )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "nSections = " ).append( nSections )
				.append( "\n" )
				.append( "[LCSegment" ).append( is64bit ? "64] " : "] " ).append( "flags = 0x" ).append( Common.toHex( flags, 4 ) )
				.toString();
		}
	}

	public static class LCCodeSignature extends LoadCommand {
		/**
		 * Offset of the signature data relative to the start of the current Mach-O image, not to
		 * the stream.
		 */
		private long signatureOffset;

		private long signatureSize;

		private SuperBlob blob;

		public void read( ByteStack bs, ParserState s ) throws IOException {
			super.read( bs, s );
			signatureOffset = bs.popNextUINT32();
			signatureSize = bs.popNextUINT32();
			// Both calls store into the current MachOState, so a MachOBinary read must already
			// have called addMachOBinaryState.
			s.setCodeLimit(signatureOffset);
			// The code pages are hashed up to the signature.
			s.setCurrentPageUpToOffset(signatureOffset);
			// Saved so the stream can return to the load-command table after parsing the signature
			// data, which lies elsewhere in the file.
			long previousPosition = bs.getCurrentOffset();
			// Converts the image-relative offset to an absolute address, e.g. signatureOffset 4096
			// in an image starting at 16384 gives address 20480.
			bs.skipToAddress( signatureOffset + s.getCurrentStartOfMachOBinary() );
			s.setCurrentSpecialSignatureBlobStart( bs.getCurrentOffset() );
			this.blob = Common.parseSignatureSuperBlob( bs, signatureOffset, signatureSize, s );
			bs.skipToAddress( previousPosition );
		}
		
		public String toString() {
			final String prefix = "[LCCodeSignature] ";
			return new StringBuffer()
				.append( super.toString() )
				.append( "\n" )
				.append( prefix ).append( "signatureOffset = " ).append( signatureOffset )
				.append( "\n" )
				.append( prefix ).append( "signatureSize = " ).append( signatureSize )
				.append( "\n" )  
				.append( blob )
				.toString();
		}
	}

	/**
	 * Reads only the two common words and leaves the stream at the command body, which subclasses
	 * read and which MachOBinary skips past using commandSize.
	 */
	public void read(ByteStack bs, ParserState s) throws IOException {
		commandType = bs.popNextUINT32();
		commandSize = bs.popNextUINT32();
	}
	
	public String toString() {
		// The int cast maps values with the top bit set onto the negative keys stored by the
		// static block, e.g. commandType 0x80000022 finds LC_DYLD_INFO_ONLY.
		String name = (String)commandNames.get( new Integer( (int)commandType ) );
		if (name == null)
			name = "(unknown) 0x" + Common.toHex( commandType, 4 );
		
		return new StringBuffer()
			.append( "------ Load Command -----\n" )
			.append( "[LoadCommand] commandType = " ).append( commandType )
			.append( " (" ).append( name ).append( ")" )
			.append( "\n" )
			.append( "[LoadCommand] commandSize = " ).append( commandSize )
			.toString();
	}
	
	// Maps each LC_* constant value to its field name
	public static HashMap commandNames = new HashMap();

	static {
		try {
			// getDeclaredFields also returns commandType and commandSize, which the LC_ prefix
			// filter excludes; LC_REQ_DYLD passes the filter, so 0x80000000 maps to its name.
			final Field[] fields = LoadCommand.class.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				String name = fields[i].getName();
				if (name.startsWith( "LC_" )) {
					// getInt(null) works because every LC_ field here is static.
					Integer value = new Integer( fields[i].getInt( null ) );
					commandNames.put( value, name );
				}
			}
		} catch (Throwable x) {
			// A reflection failure is only printed, which can leave commandNames partly filled;
			// toString then falls back to the hex label.
			x.printStackTrace();
		}
	}
};
