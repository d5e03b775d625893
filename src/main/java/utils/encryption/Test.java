/*
 * Measures rough encryption throughput for three ciphers on the same 10 KiB zero-filled buffer.
 * Each cipher encrypts the buffer over and over for SEC seconds.
 */
package utils.encryption;

import utils.encryption.aes.Rijndael_OLD;
import utils.encryption.twofish.Twofish;

public class Test
{
	public static void main(String[] args)
	{
		int				K	=	10;
		
		byte[]			dat	=	new byte[1024 * K];
		
		
		
		int				SEC	=	5;
		
		Rijndael_OLD		rijndael	=	new Rijndael_OLD();
		rijndael.init("test");
		long			t	=	System.currentTimeMillis() + (SEC * 1000);
		int				N	=	0;
		while 	(System.currentTimeMillis() < t)
		{
			rijndael.encryptCTR(dat,0,dat.length);
			// Each pass counts K kilobytes; for example, 5000 passes in 5 seconds add up to 50000,
			// and 50000 / 5 prints as 10000 k/sec.
			N	+=	K;
		}
		System.out.println("Rijndael = " + (N/SEC) + "k/sec");
		
		


		Twofish			twofish	=	new Twofish();
		twofish.init("test");
		long			t1	=	System.currentTimeMillis() + (SEC * 1000);
		int				N1	=	0;
		while 	(System.currentTimeMillis() < t1)
		{
			twofish.encryptSecure(dat,0,dat.length, false);
			N1	+=	K;
		}
		System.out.println("Twofish = " + (N1/SEC) + "k/sec");
		

		
		
		Blowfish		blowfish	=	new Blowfish();
		blowfish.init("test");
		long			t2	=	System.currentTimeMillis() + (SEC * 1000);
		int				N2	=	0;
		while 	(System.currentTimeMillis() < t2)
		{
			blowfish.encryptSecure(dat,0,dat.length,false);
			N2	+=	K;
		}
		System.out.println("Blowfish = " + (N2/SEC) + "k/sec");
	}
}
