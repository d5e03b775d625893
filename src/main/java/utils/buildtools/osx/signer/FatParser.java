package utils.buildtools.osx.signer;

import java.io.IOException;

import utils.buildtools.common.signing.Common;
import utils.stream.ByteStack;

public class FatParser
{
    /**
     * Reads each 20-byte architecture entry and parses the slice it points at. Then it returns to
     * the next entry, so the entries stay sequential.
     */
    public static void parseFatBinary( ByteStack bs, ParserState state ) throws IOException {
        FatHeader fatHeader = parseFatHeader( bs );
        System.out.println( fatHeader );
        for (int i = 0; i < fatHeader.architectureCount; i++) {
          FatArchitecture arch = parseFatArchitecture( bs );
          System.out.println( "\n---------------------------------------------" ); 
          System.out.println( "- New Fat Architecture" ); 
          System.out.println( "---------------------------------------------" ); 
          System.out.println( arch );
            long oldOffset = bs.getCurrentOffset();
            // arch.offset is used as an absolute position in the stream.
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
		public static final boolean IS_BIG_ENDIAN = false;

		public long magic;
		public long architectureCount = 0;
		
      	/**
      	 * The 8 bytes are the magic plus the architecture count, two 32-bit words.
      	 */
      	public int sizeOf() { return 8; }

      	/**
      	 * Byte order is set before any read, as a previous MachO parse may have changed it on the
      	 * shared stream.
      	 */
      	public void read( ByteStack bs ) throws IOException {
      		bs.setLittleEndian( !IS_BIG_ENDIAN );
      		magic = bs.popNextUINT32(); 
      		architectureCount = (int)bs.popNextUINT32();
      		if (magic != MAGIC)
      			throw new IOException( new StringBuffer( "[FatBinary] Not a fat binary! Magic mismatch " ).append( magic ).append( "!=" ).append( MAGIC ).toString() );
      	}
      	
      	public String toString() {
      		return new StringBuffer( "[FatBinary] " ).append( architectureCount ).append( " architectures." ).toString();
      	}
    }
    
    public static FatHeader parseFatHeader( ByteStack bs ) throws IOException {
      FatHeader header = new FatHeader();
      header.read( bs );
    	return header;
    }
    
    public static class FatArchitecture
    {
  		final boolean IS_BIG_ENDIAN = false;

    	public long cpuType;
    	public long cpuSubType;
    	public long offset;
    	public long size;
    	public long align;
    	
  	  /**
  	   * Five 32-bit words: cpuType, cpuSubType, offset, size and align.
  	   */
  	  public int sizeOf() { return 20; }
  	  
  	  public void read( ByteStack bs ) throws IOException {
  	    // Set again for every entry because parsing the previous slice switched the shared stream
  	    // to that slice's byte order.
  	    bs.setLittleEndian( !IS_BIG_ENDIAN );  
  	    cpuType = bs.popNextUINT32();
  	    cpuSubType = bs.popNextUINT32();
  	    offset = bs.popNextUINT32();
  	    size = bs.popNextUINT32();
  	    align = bs.popNextUINT32();  
    	}
  	  
  	  public String toString() {
  	  	StringBuffer buffer = new StringBuffer();
  	  	buffer.append( new StringBuffer( "[FatArchitecture] cpuType = 0x" ).append( Common.toHex( cpuType, 4 ) ).toString() ).append( "\n" );
  	  	buffer.append( new StringBuffer( "[FatArchitecture] cpuSubType = 0x" ).append( Common.toHex( cpuSubType, 4 ) ).toString() ).append( "\n" );
  	  	buffer.append( new StringBuffer( "[FatArchitecture] offset = " ).append( offset ).toString() ).append( "\n" );
  	  	buffer.append( new StringBuffer( "[FatArchitecture] size = " ).append( size ).toString() ).append( "\n" );
  	  	buffer.append( new StringBuffer( "[FatArchitecture] align = " ).append( align ).toString() ).append( "\n" );
  	  	return buffer.toString();
  	  }  	
  };
  
  public static FatArchitecture parseFatArchitecture( ByteStack bs ) throws IOException {
  	FatArchitecture arch = new FatArchitecture();
  	arch.read( bs );
  	return arch;
  }  
}
