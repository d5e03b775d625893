/*
 * Formats bytes as Java source for a byte array literal, with one loop shape shared by every path.
 * Each byte is printed as an unsigned hex value after (byte)0x, with a newline after index 0 and
 * after every tenth index. The static helpers format an array they are given. main prints 64 fresh
 * random bytes forward and then reversed, a file as one literal, or, with "split", a file as a
 * series of statb.write calls.
 */
package utils.progtools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;

/**
 * Dumps random bytes or the contents of a file to STDOUT
 * in java byte array format: new byte[]{(byte)0x31,(byte)0x31};
 *
 */
public class FileToJavaByteArray {
	
	public static void printByteArray(byte[] buf)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("new byte[]{");
		for(int z=0;z<buf.length;z++)
		{
			// Masking with 0xFF keeps negative bytes from widening to eight hex digits: (byte)-1
			// prints as ff, not ffffffff.
			sb.append("(byte)0x"+Integer.toHexString(0xFF&buf[z])+",");
			
			// The break follows index 0, 10, 20 and so on, so the first line holds one element and
			// each later line ten.
			if(z%10==0)
				sb.append("\n");
		}
		sb.append("};\n");
		
		System.out.println(sb.toString());
		
	}
	
	public static String byteArrayToJavaString(byte[] buf)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("new byte[]{");
		for(int z=0;z<buf.length;z++)
		{
			sb.append("(byte)0x"+Integer.toHexString(0xFF&buf[z])+",");
			
			if(z%10==0)
				sb.append("\n");
		}
		sb.append("};\n");
		
		return sb.toString();
		
	}

	public static String byteArrayToJavaStringNS(byte[] buf)
	{
		StringBuffer sb = new StringBuffer();

		sb.append("new byte[]{");
		for(int z=0;z<buf.length;z++)
		{
			sb.append("(byte)0x"+Integer.toHexString(0xFF&buf[z]));
			
			// Leaves out the comma after the last element and the semicolon after the brace, so
			// the result can sit inside a larger expression.
			if(z<buf.length-1)
				sb.append(",");
				
			if(z%10==0)
				sb.append("\n");
		}
		sb.append("}\n");
		
		return sb.toString();
		
	}

	public static void main(String[] args) throws Exception
	{
		StringBuffer sb = new StringBuffer();

		sb.append("new byte[]{");

		if(args.length==0)
		{
			int LEN = 64;
			System.out.println("Generating "+LEN+" bytes");
			SecureRandom sr = new SecureRandom();
			byte[] dat = new byte[LEN];
			sr.nextBytes(dat);

			for(int z=0;z<dat.length;z++)
			{
				sb.append("(byte)0x"+Integer.toHexString(0xFF&dat[z])+",");

				if(z%10==0)
					sb.append("\n");
			}
			sb.append("};\n\n");
			sb.append("new byte[]{");
			for(int z=dat.length-1;z>=0;z--)
			{
				sb.append("(byte)0x"+Integer.toHexString(0xFF&dat[z])+",");

				if(z%10==0)
					sb.append("\n");
			}
			sb.append("};\n");
		} else if(args[0].equals("split")) {

			sb.setLength(0);

			File f = new File(args[1]);

			System.out.println("Converting "+f);

			InputStream in = new FileInputStream(f);

			sb.append("\t\t\tByteArrayOutputStream statb = new ByteArrayOutputStream();\n");

			// Each read of up to 1000 bytes becomes its own statb.write call.
			byte[] buf = new byte[1000];
			int n = 0;
			while(n!=-1)
			{
				n = in.read(buf);

				if(n>0)
				{
					sb.append("\t\t\tstatb.write(new byte[]{");
					for(int z=0;z<n;z++)
					{
						sb.append("(byte)0x"+Integer.toHexString(0xFF&buf[z])+",");
						if(z%10==0)
							sb.append("\n\t\t\t");
					}
					sb.append("\t\t\t});\n");
				}
			}

			in.close();

		} else {

			File f = new File(args[0]);

			System.out.println("Converting "+f);

			InputStream in = new FileInputStream(f);

			byte[] buf = new byte[10000];
			int n = 0;
			while(n!=-1)
			{
				n = in.read(buf);

				if(n>0)
				{
					for(int z=0;z<n;z++)
					{
						sb.append("(byte)0x"+Integer.toHexString(0xFF&buf[z])+",");
						if(z%10==0)
							sb.append("\n");
					}
				}
			}

			in.close();
			sb.append("};\n");
		}

		System.out.println(sb.toString());
	}

}
