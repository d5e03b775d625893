package utils.encryption.rsa;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;

import utils.stream.StreamUtils;

/**
 * Small utility class with two functions,
 * one, to load a BigInteger[] array into a byte[] array, and
 * two, to load a BigInteger[] array back from a byte[] array.
 * Sort of an embryonic object wrapper class.
 */
public class RSAUtils {
  /**
   * Converts the array of BigIntegers containing the data of public/private keys (BigInteger[2])
   * or a crt key (BigInteger[6]).
   */
  public byte[] keyToBytes(BigInteger[] key) {
    try {
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      StreamUtils.writeInt(bout,key.length);
      for (int i=0; i<key.length; i++)
        StreamUtils.writeString(bout, key[i].toString());
      return bout.toByteArray();
    } catch (IOException e) { return null; }
  }


  /**
   * Converts the array of bytes containing the data of public/private keys (BigInteger[2])
   * or a crt key (BigInteger[6]) back into an array of BigIntegers for use by the
   * RSAEncryptor/RSADecryptor classes.
   */
  public BigInteger[] bytesToKey(byte[] bytes) {
    try {
      ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
      BigInteger[] key = new BigInteger[StreamUtils.readInt(bin)];
      for (int i=0; i<key.length; i++) {
        String num = StreamUtils.readNString(bin, 100000);
        key[i] = new BigInteger(num);
      }
      return key;
    } catch (IOException e) { return null; }
  }

}
