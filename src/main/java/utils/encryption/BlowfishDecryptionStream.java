package utils.encryption;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

//*******************************************************
//
//	- Filter stream that acts as a decryption wrapper around an
//		inputstream
//	- Enables access to a blowfish encrypted stream with
//		any other stream without having to handle the
//		encryption calls directly
//
//*******************************************************

public class BlowfishDecryptionStream extends FilterInputStream
{
			private int							END_OF_STREAM				=	-1;				// alias for -1 in input streams
			private int							MAX_BLOCK_SIZE				=	4096;
			private byte[]						buffer						=	new byte[MAX_BLOCK_SIZE];	
			private int							pointer						=	buffer.length;	// a pointer to the current location in the buffer that has been read from, starts at the end 
			private Blowfish					bf;																	// the encryption engine
			private InputStream					in;
			private boolean						stream_closed				=	false;

	public BlowfishDecryptionStream(InputStream in, byte[] key)
	{
		super(in);
		this.in		= in;
		bf			= new Blowfish();
		bf.init(key);
	}
	
	public BlowfishDecryptionStream(InputStream in, String key)
	{
		super(in);
		this.in	= in;
		bf		= new Blowfish();
		bf.init(key);
	}
		
	// tests the blowfish algorithm to ensure it is working good
	public void resetToSupportTestError()
	{
		bf.test();
	}
	
	public void reset()
	{
		// doesn't support reset
	}	

	public void mark(int r)
	{
		// doesn't support mark
	}
	
	public boolean markSupported()
	{
		return false;
	}

	// skips at most one buffer of decrypted data
	public long skip(long skip) throws IOException
	{
		if (skip <= 0)
			return 0;
		
		byte[] b	= new byte[(int) Math.min(skip, 4096)];	
		int n		= read(b);
		return		n < 0 ? 0 : n;
	}
	
	// this might not be accurate, it returns the number of bytes buffered, not the number available from the stream
	public int available() throws IOException
	{
		return buffer.length - pointer;
	}

	// read one byte
	public int read() throws IOException
	{
		while (true)
		{
			if (available() != 0)
			{
				int bbb	= buffer[pointer++];
				return bbb & 0xFF;
			}
			
			// load more data
			readBuffer();

			if (stream_closed)
				return END_OF_STREAM;
		}
	}	
	
	// read into a buffer
	public int read(byte[] b) throws IOException
	{
		return	read(b, 0, b.length);
	}
	
	// read into a buffer
	public int read(byte[] b, int off, int len) throws IOException
	{	
		// if there is nothing to read from
		if (available() == 0)
		{
			// try loading more
			readBuffer();
		}
				
		// no more data
		if (available() == 0)
		{
			// if the stream is closed, then return END_OF_STREAM
			// otherwise at least there is no data available now
			if (stream_closed)
				return	END_OF_STREAM;	
			else
				return	0;
		}
		
		// copy the data to the return buffer
		int	max		= Math.min(len,available());

		System.arraycopy(buffer, pointer, b, off, max);
		
		pointer		+= max;
		
		return		max; 
	}
		
		
	
	// state of the block currently being read, kept between calls
	int sizpos	= 0;
	byte[] sizb	= new byte[4];
	int size	= 0;
	int datapos	= 0;
	byte[] datab	= null;
	private void readBuffer() throws IOException
	{	
		// if the stream is closed, terminate
		if (stream_closed)	
			return;
		
		// exit if there is still buffered data to deliver
		if (available() != 0)
			return;

		int n;
		// read the size if it hasn't yet been read
		while	(sizpos < sizb.length)
		{
			n	= in.read(sizb,sizpos,sizb.length-sizpos);
			if (n == -1)
			{
				if (stream_closed)
					return;
				else
					stream_closed	= true;
			}
			else if (n == 0)
			{
				return;
			}
			else
				sizpos	+= n;
		}
		
		// calculate the size of the data block that was sent, it is in big endian (first byte is the big byte)
		size	= 0;
		for (int i = 0 ; i < sizb.length ; i++)
			size	= (size << 8) + (sizb[i] & 0xFF);			

		if (size < 0)
			throw new IOException("Invalid block size " + size);

		// the block buffer grows as data arrives, so its size follows the data actually received
		if (datapos == 0 || datab == null)
			datab	= new byte[Math.min(size, MAX_BLOCK_SIZE)];	
			
		
		// read in the full data block
		n		= 0;
		while (datapos < size)
		{
			if (datapos == datab.length)
				datab	= Arrays.copyOf(datab, (int) Math.min((long) size, 2L * datab.length));
			
			n	= in.read(datab, datapos, datab.length - datapos);
			if (n == -1)
			{
				if (stream_closed)
					return;
				else 
					stream_closed	= true;
			}
			else if (n == 0)
			{
				return;
			}
			else
				datapos	+= n;
		}
		
		byte[] decoded	= bf.decryptSecure(datab,0,false);
		int				dsiz	= decoded.length;										// number of decrypted bytes
		if (dsiz	> buffer.length)
			buffer	= new byte[dsiz];
		
		System.arraycopy(decoded, 0, buffer, buffer.length - dsiz, dsiz);
		pointer	= buffer.length - dsiz;
		
		sizpos		= 0;
		datapos		= 0;
	}
}
