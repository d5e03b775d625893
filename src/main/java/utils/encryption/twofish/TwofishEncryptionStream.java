package utils.encryption.twofish;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * OutputStream to transparently encrypt all bytes written
 * with a given key, to a given output stream.
 *
 * @see TwofishDecryptionStream
 */
public class TwofishEncryptionStream extends FilterOutputStream {
  public static final int MIN_BLOCK_SIZE = 512;
  public static final int DEFAULT_BLOCK_SIZE = 16384;

  private int MAX_BLOCK_SIZE = DEFAULT_BLOCK_SIZE;
  private byte[] buffer = null;
  private int buffered = 0;
  private Twofish tf;
  private OutputStream out;


  public TwofishEncryptionStream(OutputStream out, byte[] key) {
    this(out, key, DEFAULT_BLOCK_SIZE);
  }

  /**
   * TwofishEncryptionStream to transparently Twofish encrypt anything
   * written to it using the key 'key'.
   * When closed or flushed, this object will write the Twofish
   * cipherblock to the outputstream 'out', prepended with
   * this cipherblock size.
   *
   * @param out - OutputStream to write data to.
   * @param key - key bytes used to initialise Twofish.
   * @param blocksiz - max block size to encrypt, writing more than blocksiz
   * bytes will cause 2 blocks (or more) to be written to the stream.
   */
  public TwofishEncryptionStream(OutputStream out, byte[] key, int blocksiz) {
    super(out);
    this.out = out;
    // enforce the minimum block size.
    if (blocksiz<MIN_BLOCK_SIZE) blocksiz=MIN_BLOCK_SIZE;
    MAX_BLOCK_SIZE = blocksiz;
    buffer = new byte[blocksiz];
    tf = new Twofish();
    tf.init(key);
  }

  public TwofishEncryptionStream(OutputStream out, String key) {
    this(out, key, DEFAULT_BLOCK_SIZE);
  }

  /**
   * TwofishEncryptionStream to transparently Twofish encrypt anything
   * written to it using the password 'key'.
   * When closed or flushed, this object will write the Twofish
   * cipherblock to the outputstream 'out', prepended with
   * this cipherblock size.
   *
   * @param out - OutputStream to write data to.
   * @param key - String password from which to generate the Twofish key.
   * @param blocksiz - max block size to encrypt, writing more than blocksiz
   * bytes will cause 2 blocks (or more) to be written to the stream.
   */
  public TwofishEncryptionStream(OutputStream out, String key, int blocksiz) {
    super(out);
    this.out = out;
    if (blocksiz<MIN_BLOCK_SIZE) blocksiz=MIN_BLOCK_SIZE;
    MAX_BLOCK_SIZE = blocksiz;
    buffer = new byte[blocksiz];
    tf = new Twofish();
    tf.init(key);
  }

  public void close() throws IOException {
    flush();
    super.close();
  }


  public void flush() throws IOException {
    writeBuffer();
    out.flush();
  }

  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }

  public void write(byte[] b, int off, int len) throws IOException {
    int max = off+len;
    for (int i=off; i<max; i++) {
      if (buffered==MAX_BLOCK_SIZE) writeBuffer();
      buffer[buffered++] = b[i];
    }
  }

  public void write(int b) throws IOException {
    if (buffered==MAX_BLOCK_SIZE) writeBuffer();
    buffer[buffered++] = (byte)b;
  }

  /**
   * encrypt and write buffer to output stream
   */
  private void writeBuffer() throws IOException {
    if (buffered==0) return; // nothing to write.
    byte[] encrypted = tf.encryptSecure(buffer, 0, buffered, false);
    // write encrypted block size
    // compute 4 individual bytes
    byte[] bytes = new byte[4];
    int shift = bytes.length*8;
    for (int i=0; i<bytes.length; i++) {
      shift-=8;
      bytes[i] = (byte)(encrypted.length>>shift);
    }
    out.write(bytes);
    // block size written, write data block.
    out.write(encrypted);

    buffered = 0; // reset buffer
  }

////////////////////////// test //////////////////////////////
  public static void main(String[] args) {
    if (args.length==0) {
      System.out.println("usage TwofishEncryptionStream <test string size>");
      return;
    }
    int size = Integer.parseInt(args[0]);
    try {
      testOneByteRead(size, -1);
      testBufferRead(size, -1);

      testOneByteRead(size, 1024);
      testBufferRead(size, 1024);

      testOneByteRead(size, size*2);
      testBufferRead(size, size*2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static void testOneByteRead(int size, int block) {
    System.out.println("Testing one byte reading with data size "+size+", block size "+block);
    try {
      byte[] data = new byte[size];
      byte[] key  = new byte[72];
      Random r = new Random(5555);
      Random rr = new Random(6666);
      r.nextBytes(data);
      rr.nextBytes(key);
      byte[] orig   = new byte[size];
      System.arraycopy(data, 0, orig, 0, size);

      ByteArrayOutputStream e_out = new ByteArrayOutputStream();
      TwofishEncryptionStream f_out = new TwofishEncryptionStream(e_out, key, block);
      f_out.write(data); f_out.flush();

      ByteArrayInputStream e_in = new ByteArrayInputStream(e_out.toByteArray());
      TwofishDecryptionStream f_in = new TwofishDecryptionStream(e_in, key);

      int i=0;
      while (true) {
        int n = f_in.read();
        if (n==-1) break;
        else {
          if ((byte)n!=orig[i]) {
            System.out.println("Error - data changed ("+i+", "+((byte)n)+", "+orig[i]+")");
            System.exit(0);
          }
        }
        i++;
      }
      System.out.println("EOF");
      if (i<orig.length) {
        System.out.println("EOF premature ("+i+" < "+orig.length+")");
        return;
      } else System.out.println("data ok");
    } catch (Exception e) { e.printStackTrace(); }
  }


  private static void testBufferRead(int size, int block) {
    System.out.println("Testing buffer reading with data size "+size+", block size "+block);
    try {
      byte[] data = new byte[size];
      byte[] key  = new byte[72];
      Random r = new Random(5555);
      Random rr = new Random(6666);
      r.nextBytes(data);
      rr.nextBytes(key);
      byte[] orig   = new byte[size];
      System.arraycopy(data, 0, orig, 0, size);

      ByteArrayOutputStream e_out = new ByteArrayOutputStream();
      TwofishEncryptionStream f_out = new TwofishEncryptionStream(e_out, key, block);
      f_out.write(data); f_out.flush();

      ByteArrayInputStream e_in = new ByteArrayInputStream(e_out.toByteArray());
      TwofishDecryptionStream f_in = new TwofishDecryptionStream(e_in, key);

      int i=0;
      byte[] buff = new byte[1024];
      int n = 0;
      while (n!=-1) {
        n = f_in.read(buff, 0, buff.length);
        if (n>0) {
          for (int x=0; x<n; x++) {
            if (buff[x]!=orig[i]) {
              System.out.println("Error - data changed ("+i+", "+buff[x]+", "+orig[i]+")");
              System.exit(0);
            }
            i++;
          }
        } else {
          System.out.println("n = 0");
        }
      }
      System.out.println("EOF");
      if (i<orig.length) {
        System.out.println("EOF premature ("+i+" < "+orig.length+")");
        return;
      } else System.out.println("data ok");
    } catch (Exception e) { e.printStackTrace(); }
  }
}
