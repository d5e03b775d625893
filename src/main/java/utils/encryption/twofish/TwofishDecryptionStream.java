/*
 * Decrypts a stream of length-prefixed Twofish cipherblocks back into plain bytes. Each packet is
 * a 4-byte big-endian size followed by that many cipher bytes. readBuffer assembles one whole
 * packet, decrypts it and copies the result to the tail of buffer, and the read methods then hand
 * out bytes from pointer to the end. A packet split across source reads is kept in sizb and datab
 * and resumed on the next call.
 */
package utils.encryption.twofish;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * InputStream to decrypt data that was encrypted with a
 * TwofishEncryptionStream.
 *
 * @see TwofishEncryptionStream
 */
public class TwofishDecryptionStream extends FilterInputStream {
  private int END_OF_STREAM = -1;
  private int MAX_BLOCK_SIZE = 4096;
  private byte[] buffer = new byte[MAX_BLOCK_SIZE];
  /**
   * Starting at buffer.length makes available() zero, so the first read fills the buffer.
   */
  private int pointer = buffer.length;

  private Twofish tf;
  private InputStream in;

  private boolean stream_closed = false;

  public TwofishDecryptionStream(InputStream in, byte[] key) {
    super(in);
    this.in = in;
    tf = new Twofish();
    tf.init(key);
  }

  public TwofishDecryptionStream(InputStream in, String key) {
    super(in);
    this.in = in;
    tf = new Twofish();
    tf.init(key);
  }

  public void reset() { /*not supported*/ }
  public void mark(int readlimit) { /*not supported*/ }
  public boolean markSupported() { return false; }


  public long skip(long n) throws IOException {
    byte[] b = new byte[(int) Math.max(0, Math.min(n, 4096))];
    return read(b);
  }

  public int available() throws IOException {
    return buffer.length-pointer;
  }

  public int read() throws IOException {
    while (true) {
      // Masking to 0 to 255 keeps a data byte from being mistaken for END_OF_STREAM.
      if (available()!=0) return buffer[pointer++]&0xFF;
      readBuffer();
      if (stream_closed) return END_OF_STREAM;
    }
  }

  public int read(byte[] b) throws IOException { return read(b, 0, b.length); }

  public int read(byte[] b, int off, int len) throws IOException {
    if (available()==0) readBuffer();
    // Returns 0 when the source has not finished a packet yet but has not ended, and -1 only once
    // it has ended.
    if (available()==0) {
      if (stream_closed) return END_OF_STREAM;
      else return 0;
    }
    int max = Math.min(len, available());
    System.arraycopy(buffer, pointer, b, off, max);
    pointer+=max;
    return max;
  }

  // packet format:
  // [4 byte cipherblock size] [cipherblock]
  int sizpos = 0;
  /**
   * The positions in sizb and datab survive between calls, so when in.read returns 0 the packet
   * resumes where it stopped.
   */
  byte[] sizb = new byte[4];
  int size = 0;
  int datapos = 0;
  byte[] datab = null;

  /**
   * Read and decode the next encoded block
   */
  private void readBuffer() throws IOException {
    if (stream_closed) return;
    if (available() != 0) return;

    // Read sizb
    int n = 0;
    while (sizpos<sizb.length) {
      n = in.read(sizb, sizpos, sizb.length-sizpos);
      // The first -1 marks the stream closed and the loop reads again, and a second -1 then
      // returns.
      if (n==-1) {
        if (stream_closed) return;
        stream_closed = true;
      } else if (n==0) {
        return;
      } else {
        sizpos+=n;
      }
    }

    size = 0;
    // Decodes the size as big-endian, so the bytes 00 00 01 00 give 256.
    for (int i=0; i<4; i++) size = (size<<8)+(sizb[i]&0xFF);
    if (size<0) throw new IOException("Invalid cipherblock size: "+size);
    // Read datab, growing it as data arrives
    if (datab==null || datapos==0) datab = new byte[Math.min(size, MAX_BLOCK_SIZE)];
    n = 0;
    while (datapos<size) {
      // Grows by doubling up to size, so a size of 10000 goes 4096, then 8192, then 10000.
      if (datapos==datab.length) {
        datab = Arrays.copyOf(datab, (int) Math.min((long) size, (long) datab.length*2));
      }
      n = in.read(datab, datapos, datab.length-datapos);
      if (n==-1) {
        if (stream_closed) return;
        stream_closed = true;
      } else if (n==0) {
        return;
      } else {
        datapos+=n;
      }
    }
    byte[] decoded = tf.decryptSecure(datab, 0, false);
    int dsiz = decoded.length;
    // resize buffer if necessary...
    if (dsiz>buffer.length) buffer = new byte[dsiz];
    // copy decoded data to buffer
    System.arraycopy(decoded, 0, buffer, buffer.length-dsiz, dsiz);
    // reset pointer
    pointer = buffer.length-dsiz;
    // reset read positions of sizb and datab

    sizpos = 0;
    // Clearing both positions makes the next call start with a new size header.
    datapos = 0;
  }

}
