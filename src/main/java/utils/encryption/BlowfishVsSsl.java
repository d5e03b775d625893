/*
 * Times the sending of bytesToTransfer bytes over a loopback socket three ways in turn: plain TCP,
 * TCP wrapped in the Blowfish streams, and SSL sockets built through BCTLSHelper. main starts each
 * Reader and Writer pair and joins both before starting the next pair. Each Reader binds the
 * server socket and then releases the listening semaphore, and its Writer waits for that permit
 * before it connects. Each side prints the milliseconds its own loop took.
 */
package utils.encryption;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class BlowfishVsSsl
{
	/**
	 * Method codes that Reader and Writer compare to choose their stream setup; any other value
	 * makes run throw.
	 */
	static int		TCP			= 1;
	static int		SSL			= 2;
	static int		BLOWFISH	= 3;
	
	/**
	 * All three tests bind this one port, so the joins in main matter: each pair finishes before
	 * the next one binds.
	 */
	static int 		port		= 13035;
	
	/**
	 * 1000 * 1000 * 1000 is one billion bytes, which main prints as 1000 megs.
	 */
	static long		bytesToTransfer	= 1000L * 1000L * 1000L;
	
	// Released by each reader once it listens, so its writer connects only then.
	static Semaphore	listening	= new Semaphore(0);

	// The SSL helper is the default-package BCTLSHelper, which a named package reaches by reflection alone.
	static Object sslHelper(String method, Object... args) throws Exception
	{
		// An Integer argument maps to int.class so that a primitive int parameter, such as the
		// port, is found; any other argument uses its runtime class.
		Class[] types = new Class[args.length];
		for (int i = 0 ; i < args.length ; i++) types[i] = args[i] instanceof Integer ? int.class : args[i].getClass();
		// The target passed to invoke is null, so the method looked up must be static.
		return Class.forName("BCTLSHelper").getMethod(method, types).invoke(null, args);
	}

	public static void main(String[] args) throws Exception
	{
		System.out.println("Transferring " + (bytesToTransfer / 1000000) + " megs");
		
		Thread r	= new Reader(TCP);
		Thread w	= new Writer(TCP);
		
		r.start();
		w.start();
		
		r.join();
		w.join();
		
		
		Thread r1	= new Reader(BLOWFISH);
		Thread w1	= new Writer(BLOWFISH);
		
		r1.start();
		w1.start();
		
		r1.join();
		w1.join();		
		
		Thread r2	= new Reader(SSL);
		Thread w2	= new Writer(SSL);
		
		r2.start();
		w2.start();
		
		r2.join();
		w2.join();
	}
	
	static class Reader extends Thread
	{
		int method;
		
		public Reader(int method)
		{
			this.method	= method;
		}
		
		public void run()
		{
			try
			{	
				
			
				InputStream in;
				
				if (method == TCP)
				{
					ServerSocket		ssock	= new ServerSocket(port);
					// Released after the bind but before accept, so the Writer's connect finds a
					// listener.
					listening.release();
					Socket				sock	= ssock.accept();
					
					in	= sock.getInputStream();
					ssock.close();
				}
				else if (method == SSL)
				{
					sslHelper("setupSslAndHttpsToAcceptAllCerts");
					
					ServerSocket		ssock	= (ServerSocket) sslHelper("createSSLServerSocket", port);
					listening.release();
					Socket				sock	= ssock.accept();
					
					in	= sock.getInputStream();
					ssock.close();
				}
				else if (method == BLOWFISH)
				{
					ServerSocket		ssock	= new ServerSocket(port);
					listening.release();
					Socket				sock	= ssock.accept();
					
					in	= sock.getInputStream();
					ssock.close();
					
					// Reads 4-byte big-endian length prefixes followed by encrypted blocks, as
					// written by the Writer's BlowfishEncryptionStream with the same key.
					in	= new BlowfishDecryptionStream(new BufferedInputStream(in),"password");
				}
				else
				{
					throw new Exception("Unrecognised method " + method);
				}
			
				in = new BufferedInputStream(in);
				
				System.out.println("Accepted");
			
				byte[]	dat	=	new byte[10000];
				long	t	=	System.currentTimeMillis();
				
				// Each read returns at most 10000 bytes, and the loop ends once the running total
				// reaches bytesToTransfer.
				for	(long read = 0 ; read < bytesToTransfer ; )
				{
					read	+=	in.read(dat);
				}
				
				t	=	System.currentTimeMillis() - t;
				
				System.out.println("Done reading " + t + "ms");
				
			}catch (Exception x){x.printStackTrace();}
		}
	}
	
	static class Writer extends Thread
	{
		int method;
		
		public Writer(int method)
		{
			this.method	= method;
		}
		
		public void run()
		{
			try
			{
				// waits until the reader listens before connecting
				listening.tryAcquire(60, TimeUnit.SECONDS);
				OutputStream out;
				
				if (method == TCP)
				{
					Socket		sock	= new Socket("localhost", port);				
					out	= sock.getOutputStream();
				}
				else if (method == SSL)
				{
					sslHelper("setupSslAndHttpsToAcceptAllCerts");
					
					Socket		sock	= (Socket) sslHelper("createSSLSocket", "localhost", port);				
					out	= sock.getOutputStream();
				}
				else if (method == BLOWFISH)
				{
					Socket		sock	= new Socket("localhost", port);				
					out	= sock.getOutputStream();
					
					// Plain bytes are gathered into blocks of DEFAULT_BLOCK_SIZE, 16 KiB each, and
					// every block is sent as a length prefix plus its ciphertext.
					out	= new BlowfishEncryptionStream(new BufferedOutputStream(out),"password");
				}
				else
				{
					throw new Exception("Unrecognised method " + method);
				}
				
				out	= new BufferedOutputStream(out);
				
				System.out.println("Requested and accepted");
			
				byte[]	dat	=	new byte[10000];
				
				// 1,000,000,000 / 10000 gives 100000 writes, which is exactly the total the Reader
				// waits for.
				int		writes	=	(int)(bytesToTransfer / dat.length);
				
				long	t	=	System.currentTimeMillis();
				
				for	(int i = 0 ; i < writes ; i++)
				{
					out.write(dat);
				}
				
				// For Blowfish this flush also encrypts the final partial block and flushes the
				// socket stream; without it the Reader would not get the tail of the data.
				out.flush();
				
				t	=	System.currentTimeMillis() - t;
				
				System.out.println("Done writing " + t + "ms");
				
			}catch (Exception x){x.printStackTrace();}
		}
	}
}
