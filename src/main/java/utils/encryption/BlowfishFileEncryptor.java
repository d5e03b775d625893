package utils.encryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//*******************************************************
//
//  allows a file encryptor using blowfish symmetric encryption
//
//*******************************************************//

public class BlowfishFileEncryptor
{
	
	private static String[] cutArg(String[] args, int index)
	{
		String[]	newargs	= new String[args.length - 1];
		
		for (int i = 0 ; i < args.length ; i++)
		{
			if (i == index)
			{
			}
			else if (i < index)
			{
				newargs[i]	= args[i];
			}
			else if (i > index)
			{
				newargs[i - 1] = args[i];
			}
		}
		
		return newargs;
	}


    public static void main(String[] args)
	{
		
		Blowfish	 bf	=	new	Blowfish();
		
		if (!bf.test())
		{
			System.out.println("error, test failed");
			return;
		}
		else
			System.out.println("blowfish encryption working ok :)");
			
		boolean usage		= true;		// show how to use it if problem is found
		boolean verify		= true;		// verify data once it is encrypted
		
		// remove the -nv option wherever it was given
		for (int i = 0 ; i < args.length ; i++)
		{
			if (args[i].equalsIgnoreCase("-nv"))
			{
				args	= cutArg(args, i);
				verify	= false;
			}
		}
		
		// there have to be at least two arguments, one key and one for the file
		if (args.length > 1)
		{
			// see if this is to decrypt
			if (args[0].equals("-d") && args.length > 2)
			{
				//	decrypt the file
				
				usage = false;
				
				try
				{
					String key = args[1];
					String filename = args[2];
	
					FileInputStream fin = new FileInputStream(filename);
	
					int n = filename.toLowerCase().lastIndexOf(".fish");
	
					if (n == -1)
					{
						System.out.println("The file does not have a .fish extenstion");
						System.exit(0);
					}
	
					// strip the .fish extension
					filename = filename.substring(0, n);
	
					FileOutputStream fout = new FileOutputStream(filename);
		
					BufferedInputStream bin = new BufferedInputStream(fin);
	
					BufferedOutputStream bout = new BufferedOutputStream(fout);
	
					DataInputStream din = new DataInputStream(bin);
	
					DataOutputStream dout = new DataOutputStream(bout);
	
					bf.init(key);
	
					//  read the number of unencoded bytes stored as an int
	
					int size = din.readInt();
	
					System.out.println("Decrypting...");
	
					//  dump out the remaing bytes
					passThrough( bf, size, din, dout, false);
					}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			else if (!args[0].equals("-d"))
			{
				// encrypt the file

				usage = false;
				
				try
				{
					String key		= args[0];
					String filename = args[1];
	
					FileInputStream 				fin		= new FileInputStream(filename);
					FileOutputStream 				fout	= new FileOutputStream(filename + ".fish");
	
					BufferedInputStream 			bin		= new BufferedInputStream(fin);
					BufferedOutputStream 			bout	= new BufferedOutputStream(fout);
	
					DataInputStream 				din		= new DataInputStream(bin);
					DataOutputStream 				dout	= new DataOutputStream(bout);
	
					bf.init(key);

					//  write out how many unencoded bytes are at the beginning of the file and put it out as an int

					int size = fin.available();
	
					dout.writeInt(size);
	
					//  start encrypting from the input stream to the output stream
					System.out.println("Encrypting...");
					passThrough( bf, size, din, dout, true);

					if (verify)
					{
						//  verify encryption was successful
						//	find an unused temporary file for the decrypted data
		
						File f = new File(System.currentTimeMillis() + ".temporary");
		
						for (int n = 1 ; f.exists() ; n++)
							f = new File(System.currentTimeMillis() + ".temporary_" + n);
									
						f.deleteOnExit();
		
						//	create the file to compare the decrypted file with
		
						fin		= new FileInputStream(filename + ".fish");
						fout	= new FileOutputStream(f);
			
						bin = new BufferedInputStream(fin);
			
						bout = new BufferedOutputStream(fout);
			
						din = new DataInputStream(bin);
			
						dout = new DataOutputStream(bout);
			
						
						
						// re-initialise the cipher with the key
						key = args[0];
						bf.init(key);
	
						//  read the number of unencoded bytes stored as an int
	
						size = din.readInt();
	
						System.out.println("Verifying (Decrypting)...");
	
						//  dump out the remaing bytes
		
						passThrough( bf, size, din, dout, false);
		
						fin.close();
						fout.close();
			
						FileInputStream tmp1	= new FileInputStream(filename);
						FileInputStream tmp2	= new FileInputStream(f);
			
						System.out.println("Verifying (Comparing)...");
						
						verify(tmp1, tmp2, size);
						
						tmp1.close();
						tmp2.close();
		
					}
				}
				catch (Exception e)
				{
					System.out.println("Error:" + e.getMessage());
					System.exit(-1);
				}
			}
				
		}
	
		if (usage)
		{
			System.out.println("Usage: java Blowfish [-nv] [-d] <key> < file>");
			System.out.println("\t-d\t\tdecrypt (default is to encrypt)");
			System.out.println("\t-nv\t\tdo not verify data");
		}
	}

	private static void verify(InputStream orig, InputStream dec, int max) throws IOException
	{
			byte[]				b1		= new byte[4096];
			byte[]				b2		= new byte[4096];

	
			double				pcmult	= max;
			pcmult						= (100D / pcmult);
			int						total	= 0;

					
			while (true)
			{
				// read as much data from the streams as possible
				int 	r1	= 0;
				int 	r2  = 0;
				int		t1	= 0;
				int		t2	= 0;
				
				while (t1 != b1.length)
				{
					r1	= orig.read(b1,0, b1.length);
					
					if (r1 == -1)
						break;
					
					
					t1	+= r1;
				}
				
				while (t2 != b2.length)
				{
					r2	= dec.read(b2,0, b2.length);
					
					if (r2 == -1)
						break;
					
					t2	+= r2;
				}
				

				// verify the data has matched in amount
				if (t1 != t2)
					throw	new IOException ("Data do not match");

				// if both sides have no more data left to compare then stop
				if (t1 == 0 && r1 == -1 && r2 == -1)
					break;
				
				
				
				for	(int i = 0 ; i < t1 ; i++)
				{
					total++;
					
					if	((total % 16384) == 0)
					{
						System.out.print("\r" + (int)(total * pcmult) + "%");
					}


					if (b1[i] != b2[i])
					{
						throw	new IOException ("Data do not match");
					}			
				}
			}
			
			System.out.println("\r100% - all data verified ok");
			
	}

	private static void passThrough(Blowfish bf, int size, DataInputStream in, DataOutputStream dout, boolean encrypt) throws IOException
	{
		
			int L		= 0;
			int R		= 0;
			int ints	= 0;
	
			// buffer for 2 ints
	
			byte[] intbuffer = new byte[8];
			
			double	pcmult	= size;
			pcmult			= (100D / pcmult);
			
			int total = 0;
	
			//  bytes read and written so far
			int		read	= 0;
			int		written	= 0;
	
			while (true)
			{
			for (int i = 0; i < 4; i++)
			{
				intbuffer[i] = 0;
				intbuffer[i + 4] = 0;
			}
	
			//  read in the next 8 bytes from the input stream
			read = in.read(intbuffer);
			
			if (read == -1)
				{
				// end of the stream
				//  flush the out stream
				dout.flush();
				
				System.out.println("\r100% - all data " + (encrypt ? "encrypted" : "decrypted") + " ok");
				
				break;
				}
	
			L = ( intbuffer[0] & 0xff )  << 24 | (intbuffer[1] & 0xff) << 16
				| (intbuffer[2] & 0xff)<< 8
	
				| (intbuffer[3] & 0xff);
	
			R = (intbuffer[4] & 0xff) << 24
				| (intbuffer[5] & 0xff) << 16
				| (intbuffer[6] & 0xff)  << 8
				| (intbuffer[7] & 0xff);
	
	
			long tmplong;
	
			if (encrypt)
				tmplong = bf.encrypt (L,R);
			else
				tmplong = bf.decrypt (L,R);
	
				L = ( int )((tmplong >>> 32) & 0xffffffffL);
				R = ( int )(tmplong & 0xffffffffL);
	
			// store the resulting ints into the byte array
	
			intbuffer[0] = (byte)(0xFF & (L >>> 24));
			intbuffer[1] = (byte)(0xFF & (L >>> 16));
			intbuffer[2] = (byte)(0xFF & (L >>> 8));
			intbuffer[3] = (byte)(0xFF & L);
	
			intbuffer[4] = (byte)(0xFF & (R >>> 24));
			intbuffer[5] = (byte)(0xFF & (R >>> 16));
			intbuffer[6] = (byte)(0xFF & (R >>> 8));
			intbuffer[7] = (byte)(0xFF & R);
	
			written	+= 8;
			total += 8;
			
			if	((total % 16384) == 0)
			{
				System.out.print("\r" + (int)(total * pcmult) + "%");
			}
	
			
			// when decrypting past the original size, only write the remaining bytes of the last block
			if (written > size && !encrypt)
				dout.write (intbuffer, 0, size - written + 8);
			else
				dout.write (intbuffer, 0, 8);
				
				ints++;
				ints++;
		}
	}
}
