/*
 * Writes Java primitives to a wrapped stream least-significant byte first, and counts every byte
 * written so size() can report the total. Multi-byte values are split with unsigned shifts and
 * masks, one byte per call to the underlying stream. Float and double go through their IEEE bit
 * patterns and reuse the int and long writers.
 */
package utils.progtools.streams;

import java.io.DataOutput;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataOutput implementation wrapping an OutputStream, like java.io.DataOutputStream, but writing little-endian.
 * writeUTF is not supported.
 */
public class LittleEndianDataOutputStream extends FilterOutputStream
    implements DataOutput {
 
	/**
	 * Total bytes written through this object's methods; the counter is an int.
	 */
	protected int mWritten;
	 
	public LittleEndianDataOutputStream( final OutputStream pStream ) {
	    super( pStream );
	}

	public synchronized void write( final int pByte ) throws IOException {
	    out.write( pByte );
	    mWritten++;
	}

	/**
	 * Adds the requested length, since the wrapped write either writes all of it or throws.
	 */
	public synchronized void write( final byte[] pBytes,
	                                final int pOffset, final int pLength )
	        throws IOException {
	    out.write( pBytes, pOffset, pLength );
	    mWritten += pLength;
	}

	public void writeBoolean( final boolean pBoolean ) throws IOException {
	    if ( pBoolean ) {
	        write( 0x01 );
	    }
	    else {
	        write( 0x00 );
	    }
	}

	public void writeByte( final int pByte ) throws IOException {
	    write( pByte );
	}

	public void writeShort( final int pShort ) throws IOException {
	    // Only the low 16 bits are used: 0x1234 is written as 0x34 then 0x12.
	    out.write( ( pShort >>> 0 ) & 0xff );
	    out.write( ( pShort >>> 8 ) & 0xff );

	    mWritten += 2;
	}

	public void writeChar( final int pChar ) throws IOException {
	    out.write( ( pChar >>> 0 ) & 0xff );
	    out.write( ( pChar >>> 8 ) & 0xff );

	    mWritten += 2;
	}

	/**
	 * 0x01020304 is written as 04 03 02 01.
	 */
	public void writeInt( final int pInt ) throws IOException {
	    out.write( ( pInt >>>  0 ) & 0xff );
	    out.write( ( pInt >>>  8 ) & 0xff );
	    out.write( ( pInt >>> 16 ) & 0xff );
	    out.write( ( pInt >>> 24 ) & 0xff );

	    mWritten += 4;
	}

	public void writeLong( final long pLong ) throws IOException {
	    // Each shifted value is cast to int before masking; the mask keeps the low byte, so the
	    // cast loses nothing.
	    out.write( (int) ( pLong >>> 0 ) & 0xff );
	    out.write( (int) ( pLong >>> 8 ) & 0xff );
	    out.write( (int) ( pLong >>> 16 ) & 0xff );
	    out.write( (int) ( pLong >>> 24 ) & 0xff );
	    out.write( (int) ( pLong >>> 32 ) & 0xff );
	    out.write( (int) ( pLong >>> 40 ) & 0xff );
	    out.write( (int) ( pLong >>> 48 ) & 0xff );
	    out.write( (int) ( pLong >>> 56 ) & 0xff );

        mWritten += 8;
	}
	    
	public final void writeFloat( float f ) throws IOException {
		writeInt( Float.floatToIntBits( f ) );
	}

	public final void writeDouble( double d ) throws IOException {
		writeLong( Double.doubleToLongBits( d ) );
	}

	public void writeBytes( final String pString ) throws IOException {
	    final int length = pString.length();

	    // writeByte already counts each byte written
	    for ( int i = 0; i < length; ++i ) {
	        // Only the low 8 bits of each char survive: 'A' (0x41) writes 0x41, while chars above
	        // 0xFF lose their high byte.
	        writeByte( (byte) pString.charAt( i ) );
	    }
	}

	public void writeChars( final String pString ) throws IOException {
	    final int length = pString.length();

	    // writeChar already counts each char written
	    for ( int i = 0; i < length; ++i ) {
	        // Each char becomes two bytes, its UTF-16 code unit low byte first.
	        writeChar( pString.charAt( i ) );
	    }
	}

	/**
	 * Callers get an unchecked exception, not an IOException.
	 */
	public void writeUTF( final String pString ) throws IOException {
	    throw new UnsupportedOperationException();
	}   

	public int size() { return mWritten; }
}
