/*
 * Reads encrypted image files from a given wrappers directory and decrypts them with the license
 * cipher, returning the raw bytes; main writes the decrypted logo to LOGO.png in the working
 * directory.
 */
package dortanix.lic;

import java.io.File;

import utils.files.FileUtil;

/**
 * Decrypts the bundled DortaNix splash and logo images.
 */
public class JWSplash
{
	
	public final static byte[] SPLASH(File wrappers) throws Exception
	{
	File f  = new File(wrappers,"jwbigsplash600w.pnge");
	byte[] dat = FileUtil.readFile(f.getAbsolutePath());
	// A new cipher instance comes from getBF on each call.
	return JWLicense.getBF().decryptSecure(dat,0,true);	
	}

	public final static byte[] LOGO(File wrappers) throws Exception
	{
	File f = new File(wrappers,"jwlogo256.pnge");
	byte[] dat = FileUtil.readFile(f.getAbsolutePath());
	return JWLicense.getBF().decryptSecure(dat,0,true);
	}
	
	public static void main(String[] args) throws Exception
	{
		byte[] logo =LOGO(new File("wrappers"));
		FileUtil.writeFile(new File("LOGO.png"), logo);
		
	}
	
}
