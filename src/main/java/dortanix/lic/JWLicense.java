/*
 * Holds license fields read from an encrypted properties file: load reads the file, decrypts it
 * with the cipher from getBF and parses the plain text as Properties. The getters return raw
 * strings, and each flag is true only for the exact text "true". A missing flag key means false,
 * except rebranding, which then defaults to true. hasExpired first checks a fixed VERIFY value and
 * then compares today with EXPIRY as yyyyMMdd integers.
 */
package dortanix.lic;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import utils.encryption.Blowfish;
import utils.files.FileUtil;
import utils.string.Padder;

public class JWLicense
{
	/**
	 * Filled only by load; the constructor leaves it empty.
	 */
	Properties myprops = new Properties();

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		Object[] keys = myprops.keySet().toArray();
		Arrays.sort(keys);
		// Keys are sorted so the printed order is stable, and the VERIFY value is masked; the
		// lines go to standard output.
		for (int i=0 ; i < keys.length; i++)
			{
				if (keys[i].toString().equals("VERIFY"))
					System.out.println("[JWLicense] "+Padder.pad(keys[i].toString(),10)+"=[not printed]");
				else
					System.out.println("[JWLicense] "+Padder.pad(keys[i].toString(),10)+"=["+myprops.get(keys[i])+"]");
				
			}
		
		System.out.println("[JW License] Has expired? "+hasExpired());
		
		return sb.toString(); 
	}
	
	/**
	 * Builds a new cipher on each call from a fixed 8-byte key; JWSplash uses it too.
	 */
	static Blowfish getBF()
	{
	 byte[] JWKEY = new byte [] { 0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 }; // KEY_PLACEHOLDER
	 Blowfish bf = new Blowfish();
	 bf.init(JWKEY);	
	 return bf;
	}
	
	
	
	
	public static JWLicense load(File f) throws IOException
	{
		byte[] encrypted = FileUtil.readFile(f.getPath());
		byte[] decrypted = getBF().decryptSecure(encrypted,0,true);
		JWLicense jwl = new JWLicense();
		jwl.myprops.load(new ByteArrayInputStream(decrypted));
		return jwl;
	}
	
	
	public String getName()
	{
		return myprops.getProperty("NAME");
	}
	
	public String getCompany()
	{
		return myprops.getProperty("COMPANY");
	}
	
	
	
	public boolean mustShowTrial()
	{
		try
		{
			// A missing key makes getProperty return null, and the resulting NullPointerException
			// is caught to give false.
			return myprops.getProperty("SHOWTRIAL").equals("true");
		}
		catch (NullPointerException x)
		{
			return false;
		}
	}
	
	public boolean allowRebranding()
	{
		try
		{
			return myprops.getProperty("ALLOWBRANDING").equals("true");
		}
		catch (NullPointerException x)
		{
			// Unlike the other flags, a missing ALLOWBRANDING key permits rebranding.
			return true;
		}
	}
	
	public boolean allowJWCrypt()
	{
		try
		{
			return myprops.getProperty("ALLOWJWCRYPT").equals("true");
		}
		catch (NullPointerException x)
		{
			return false;
		}
	}
	
	public boolean allowJWService()
	{
		try
		{
			return myprops.getProperty("ALLOWJWSERVICE").equals("true");
		}
		catch (NullPointerException x)
		{
			return false;
		}
	}

	public boolean hasExpired()
	{
		// A license whose VERIFY value does not match is reported as expired, whatever its EXPIRY.
		if (!myprops.getProperty("VERIFY").equals("VERIFY_SECRET_PLACEHOLDER"))
		{
			System.out.println("Invalid license");
			return true;
		}
		
		// dates compared as yyyyMMdd integers
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		int timenow = Integer.parseInt(sdf.format(new Date()));
		int timeexpired = Integer.parseInt(myprops.getProperty("EXPIRY"));		
		// yyyyMMdd integers order the same way as the dates, and the expiry day itself already
		// counts as expired.
		if (timenow >= timeexpired)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Package-private, so outside callers obtain instances through load.
	 */
	JWLicense()
	{
		
	}
}
