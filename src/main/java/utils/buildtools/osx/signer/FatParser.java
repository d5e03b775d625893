/*
 * Walks a fat binary: reads a big-endian header giving the architecture count, then each 20-byte
 * architecture entry. For each entry it jumps to that entry's offset, parses the Mach-O image
 * there with MachOParser, and returns to the entry table. The header, the entries and the parsed
 * images are printed to standard output as they are read. One ParserState passed in collects
 * per-image state across all architectures.
 */
package utils.buildtools.osx.signer;

import java.io.IOException;

import utils.buildtools.common.signing.Common;
import utils.stream.ByteStack;

public class FatParser
{
    public static void parseFatBinary( ByteStack bs, ParserState state ) throws IOException {
        FatHeader fatHeader = parseFatHeader( bs );
        System.out.println( fatHeader );
        for (int i = 0; i < fatHeader.architectureCount; i++) {
          FatArchitecture arch = parseFatArchitecture( bs );
          System.out.println( "\n---------------------------------------------" ); 
          System.out.println( "- New Fat Architecture" ); 
          System.out.println( "---------------------------------------------" ); 
          System.out.println( arch );
            // Save the position in the entry table, since parsing the image moves the stream;
            // restoring it afterwards lets the next iteration read the following entry.
            long oldOffset = bs.getCurrentOffset();
            // arch.offset is used directly as a stream address, and arch is passed on so that
            // MachOParser can choose the byte order from cpuType.
            bs.skipToAddress( arch.offset );
          MachOParser.MachOBinary parseMachOBinary = MachOParser.parseMachOBinary( bs, arch, state );
          System.out.println( parseMachOBinary );
            bs.skipToAddress( oldOffset );   
        }
    }
    
    public static class FatHeader
    {
		public static final long MAGIC = 0xCAFEBABE;
		public static final long MAGIC_REVERSED = 0xBEBAFECA;
		public static final boolean IS_LITTLE_ENDIAN = false;

		public long magic;
		public long architectureCount = 0;
		
      	public int sizeOf() { return 8; }

      	/**
      	 * Forces big-endian reading before the first field, and throws IOException when the magic
      	 * read differs from MAGIC.
      	 */
      	public void read( ByteStack bs ) throws IOException {
      		bs.setBigEndian( !IS_LITTLE_ENDIAN );
      		magic = bs.popNextUINT32(); 
      		architectureCount = (int)bs.popNextUINT32();
      		if (magic != MAGIC)
      			throw new IOException( "[FatBinary] Not a fat binary! Magic mismatch " + magic + "!=" + MAGIC );
      	}
      	
      	public String toString() {
      		return "[FatBinary] " + architectureCount + " architectures.";
      	}
    }
    
    public static FatHeader parseFatHeader( ByteStack bs ) throws IOException {
      FatHeader header = new FatHeader();
      header.read( bs );
    	return header;
    }
    
    public static class FatArchitecture
    {
  		final boolean IS_LITTLE_ENDIAN = false;

    	public long cpuType;
    	public long cpuSubType;
    	public long offset;
    	public long size;
    	public long align;
    	
  	  public int sizeOf() { return 20; }
  	  
  	  /**
  	   * Reads five 32-bit big-endian fields, matching the 20 bytes of sizeOf; offset and size are
  	   * not checked here.
  	   */
  	  public void read( ByteStack bs ) throws IOException {
  	    bs.setBigEndian( !IS_LITTLE_ENDIAN );  
  	    cpuType = bs.popNextUINT32();
  	    cpuSubType = bs.popNextUINT32();
  	    offset = bs.popNextUINT32();
  	    size = bs.popNextUINT32();
  	    align = bs.popNextUINT32();  
    	}
  	  
  	  public String toString() {
  	  	StringBuffer buffer = new StringBuffer();
  	  	buffer.append( "[FatArchitecture] cpuType = 0x" + Common.toHex( cpuType, 4 ) ).append( "\n" );
  	  	buffer.append( "[FatArchitecture] cpuSubType = 0x" + Common.toHex( cpuSubType, 4 ) ).append( "\n" );
  	  	buffer.append( "[FatArchitecture] offset = " + offset ).append( "\n" );
  	  	buffer.append( "[FatArchitecture] size = " + size ).append( "\n" );
  	  	buffer.append( "[FatArchitecture] align = " + align ).append( "\n" );
  	  	return buffer.toString();
  	  }  	
  };
  
  public static FatArchitecture parseFatArchitecture( ByteStack bs ) throws IOException {
  	FatArchitecture arch = new FatArchitecture();
  	arch.read( bs );
  	return arch;
  }  
}
