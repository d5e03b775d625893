package utils.encryption;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

//*******************************************************
//
//	- Filter stream that acts as an encryption wrapper around an
//		outputstream, writing Blowfish encrypted blocks
//	- Enables access to a blowfish encrypted stream with
//		any other stream without having to handle the
//		encryption calls directly
//
//*******************************************************//

public class BlowfishEncryptionStream extends FilterOutputStream
{
	public static final int			MIN_BLOCK_SIZE			=	512;
	public static final int			DEFAULT_BLOCK_SIZE		=	16 * 1024;
	
    private int						MAX_BLOCK_SIZE			=	DEFAULT_BLOCK_SIZE;														// max size of plain data per encrypted block
	private	byte[]					buffer					=	null;
	private	int						buffered				=	0;																		// how many bytes are in the buffer
	private	Blowfish				bf;																						// the encryption engine
	private OutputStream			out;

	
	// constructors
	public BlowfishEncryptionStream(OutputStream out, byte[] key)
	{
		this(out, key, DEFAULT_BLOCK_SIZE);
	}
	
	public BlowfishEncryptionStream(OutputStream out, byte[] key, int blocksiz)
	{
		super(out);
		
		this.out	= out;
		
		if  (blocksiz < MIN_BLOCK_SIZE)
			blocksiz	= MIN_BLOCK_SIZE;
		MAX_BLOCK_SIZE	= blocksiz;
		
		buffer			= new byte[blocksiz];
		
		bf				= new	Blowfish();
		bf.init(key);
	}

	public BlowfishEncryptionStream(OutputStream out, String key)
	{
		this(out,key,DEFAULT_BLOCK_SIZE);
	}

	public BlowfishEncryptionStream(OutputStream out, String key, int blocksiz)
	{
		super(out);
		
		this.out	= out;
		
		if  (blocksiz < MIN_BLOCK_SIZE)
			blocksiz	= MIN_BLOCK_SIZE;
		MAX_BLOCK_SIZE	= blocksiz;
		
		buffer			= new byte[blocksiz];
		
		bf	=	new	Blowfish();
		bf.init(key);
	}
	

	

	// tests the blowfish algorithm to ensure it is working good
	public void resetToSupportTestError()
	{
		bf.test();
	}

	public void close() throws IOException
	{
		flush();
		super.close();
	}
	
	// flush out the current buffer and the underlying stream
	public void flush() throws IOException
	{
		writeBuffer();
		out.flush();
	}
		
	// write a block, doesn't flush() out to the underlying stream
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}
	
	// write a block, doesn't flush() out to the underlying stream
	public void write(byte[] b, int off, int len) throws IOException
	{
		// whenever the buffer is full, write it out as an encrypted block and continue with an empty buffer
		int		max		= off + len;
		
		for	(int i = off ; i < max ; i++)
		{
			if	(buffered == MAX_BLOCK_SIZE)
				writeBuffer();
				
			buffer[buffered++]	=	b[i];
		}

	}

	// write a single character
	public void write(int b) throws IOException
	{
		if	(buffered == MAX_BLOCK_SIZE)
			writeBuffer();
			
		buffer[buffered++]	=	(byte)b;
	}

	// encrypt the buffered data and write it out prefixed with its length
	private void writeBuffer() throws IOException 
	{
		if (buffered == 0)
			return;
		
		byte[] encrypted	= bf.encryptSecure(buffer,0,buffered,false);
		
		// write out this block size, big endian

		byte[] 					bytes		=	new	byte[4]; 
		int 					shift 		= 	bytes.length * 8; 
		
		for (int i = 0 ; i < bytes.length ; i++)
		{ 
			shift			-= 8; 
			bytes[i] 		= (byte)(encrypted.length >> shift); 
		}
		
		out.write(bytes);
		out.write(encrypted);
		
		buffered	= 0;
	}
	


	
	// test main
	public static void main(String[] args)
	{
		if (args.length == 0)
		{
			System.out.println("usage BlowfishEncryptionStream <test string size>");
			return;
		}
		 
		int size	= Integer.parseInt(args[0]);
		
		
		try
		{
			testOneByteRead(size,-1);
			testBufferRead(size,-1);
			testOneByteRead(size,1024);
			testBufferRead(size,1024);
			testOneByteRead(size,size * 2);
			testBufferRead(size,size * 2);
		}catch (Exception e){e.printStackTrace();}
	}
	
	// tests in one byte at a time
	private static void testOneByteRead(int size,int block)
	{
		System.out.println("Testing one byte reading with data size " + size + ", block size " + block);
		
		try
		{
			byte[]				data	= new byte[size];
			byte[]				key		= new byte[72];
	
	
	
			//  make fake data
			Random				r		= new Random(5555);
			Random				rr		= new Random(6666);
			r.nextBytes(data);
			rr.nextBytes(key);
	
			byte[]				orig	= new byte[size];
			System.arraycopy(data, 0, orig, 0, size);
	
			ByteArrayOutputStream	e_out	= new ByteArrayOutputStream();
			BlowfishEncryptionStream	f_out	= new BlowfishEncryptionStream(e_out,key,block);
			
			// write and flush with no errors
			f_out.write(data);
			f_out.flush();
			
			
			
		
			ByteArrayInputStream	e_in	= new ByteArrayInputStream(e_out.toByteArray());
			BlowfishDecryptionStream	f_in	= new BlowfishDecryptionStream(e_in,key);
		
			int						i				= 0;
			int						n;
			
			while (true)
			{
				// read a byte from the decryption stream
				n	= f_in.read();
				if (n == -1)
				{
					System.out.println("EOF");
					if (i < orig.length)
						System.out.println("EOF premature (" + i + " < " + orig.length + ")");
					else
						System.out.println("data ok");
					
					break;
				}
				
				
				if ((byte)n != orig[i])
				{
					System.out.println("Error - data changed (" + i + ", " + (byte)n + ", " + orig[i] + ")");
					
					System.exit(0);
				}
			
				i++;	
			}
		}catch (Exception e){e.printStackTrace();}
	}
	
	// tests in buffer at a time
	private static void testBufferRead(int size,int block)
	{
		System.out.println("Testing buffer reading with data size " + size + ", block size " + block);
		try
		{
			byte[]				data	= new byte[size];
			byte[]				key		= new byte[72];
	
	
	
			//  make fake data
			Random				r		= new Random(5555);
			Random				rr		= new Random(6666);
	
			r.nextBytes(data);
			rr.nextBytes(key);
	
			byte[]				orig	= new byte[size];
			System.arraycopy(data, 0, orig, 0, size);
	
			ByteArrayOutputStream	e_out	= new ByteArrayOutputStream();
			BlowfishEncryptionStream	f_out	= new BlowfishEncryptionStream(e_out,key,block);
			
			// write and flush with no errors
			f_out.write(data);
			f_out.flush();
			
			
			
		
			ByteArrayInputStream	e_in	= new ByteArrayInputStream(e_out.toByteArray());
			BlowfishDecryptionStream	f_in	= new BlowfishDecryptionStream(e_in,key);
		
			int						i				= 0;
			
			byte[]					buff			= new byte[1024];	
			int						n				= 0;
			while (n != -1)
			{
				// read a buffer from the decryption stream
				n	= f_in.read(buff, 0, buff.length);
				if (n > 0)
				{
					for (int x = 0 ; x < n ; x++)
					{		
						if (buff[x] != orig[i])
						{
							System.out.println("Error - data changed (" + i + ", " + buff[x] + ", " + orig[i] + ")");
							
							System.exit(0);
						}
			
						i++;
				}	
				}
				else
				{
					System.out.println("n = 0");
				}
			}
			
			
			
			System.out.println("EOF");
			if (i < orig.length)
				System.out.println("EOF premature (" + i + " < " + orig.length + ")");
			else
				System.out.println("data ok");
		}
		catch (Exception e){e.printStackTrace();}
	}
}
