package utils.encryption.rsa;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * RSA key pair generator.
 *
 * Generate public/private RSA key pairs of any given key length.
 */
public class RSAKeyGen implements RSAConstants {
  private SecureRandom secure_rand;
  private int PQ_AVGLEN = 1400;
  public static final int SEEDBITS = 128; // bits
  public static final int SEEDBYTES = SEEDBITS/8; // bytes
  BigInteger one = BigInteger.ONE;
  BigInteger zero = BigInteger.ZERO;

  /**
   * Generate a probable prime of PQ_AVGLEN bits
   */
  private BigInteger getPrime() {
    long t = System.currentTimeMillis();
    BigInteger prime = new BigInteger(PQ_AVGLEN, 1000, secure_rand);
    t = System.currentTimeMillis()-t;
    return prime;
  }

  /**
   * Create a new keygen object, which takes an min_n_size bit n and generates
   * the coresponding key pair.
   * @param min_n_size - the length of the RSA public key n in BITS
   * @param sourcePassword - a source password used to seed the random generator
   */
  public RSAKeyGen(int min_n_size, String sourcePassword) {
    /* create a securerandom and seed it with the password bytes */
    SecureRandom sr = new SecureRandom();
    try { sr.setSeed(sourcePassword.getBytes("UTF8")); }
    catch (Exception e) { e.printStackTrace(); }
    min_n_size /= 2;
    PQ_AVGLEN = min_n_size;
    init(sr);
  }

  /**
   * Create a new keygen object, which generates two min_n_size bit primes
   * and the coresponding key pair.
   * @param grand - the securerandom object to use to initialise the prime BigIntegers
   */
  public RSAKeyGen(int min_n_size, SecureRandom grand) {
    PQ_AVGLEN = min_n_size;
    init(grand);
  }

  /**
   * Create a new keygen object, which generates two min_n_size bit primes
   * and the coresponding key pair.
   */
  public RSAKeyGen(int min_n_size) {
    PQ_AVGLEN = min_n_size;
    init(new SecureRandom());
  }

  /**
   * Create a new keygen object, which generates two primes of the default
   * length and the coresponding key pair.
   */
  public RSAKeyGen() {
    init(new SecureRandom());
  }

  private void init(SecureRandom srand) {
    this.secure_rand = srand;
    long t = System.currentTimeMillis();
    for (int i=0; i<100; i++) secure_rand.nextInt();
    t = System.currentTimeMillis()-t;

    t = System.currentTimeMillis();
    BigInteger P = getPrime();
    t = System.currentTimeMillis()-t;
    t = System.currentTimeMillis();
    BigInteger Q = getPrime();
    t = System.currentTimeMillis()-t;

    // compute n = p*q
    BigInteger n = P.multiply(Q);
    // compute "modulus" = (p-1)*(q-1)
    BigInteger m = (P.subtract(one)).multiply(Q.subtract(one));

    // find the smallest number from 20 upwards that is relatively prime to m
    BigInteger e = new BigInteger("20");
    while (!e.gcd(m).equals(one)) e=e.add(one);

    BigInteger d = e.modInverse(m);

    // speed up CRT
    BigInteger dp = d.remainder(P.subtract(one));
    BigInteger dq = d.remainder(Q.subtract(one));
    BigInteger c2 = P.modInverse(Q);

    this.privkeycrt = new BigInteger[]{P,Q,dp,dq,c2,n};
    this.privkey = new BigInteger[]{n, d};
    this.pubkey = new BigInteger[]{n, e};
  }

  private BigInteger[] privkey;
  private BigInteger[] privkeycrt;
  private BigInteger[] pubkey;

  public BigInteger[] getPublicKey() { return pubkey; }
  public BigInteger[] getPrivateKey() { return privkey; }
  public BigInteger[] getPrivateKeyCRT() { return privkeycrt; }


/////////////////// TEST ///////////////////
  /**
   * Generate a key pair and test encryption and decryption of random data
   */
  public static void main(String[] args) {
    RSAKeyGen kgen = null;
    if (args.length > 0) {
      try { kgen = new RSAKeyGen(Integer.parseInt(args[0])); }
      catch (Exception e) {
        System.out.println("If you specify an argument, it must be a valid key size");
        return;
      }
    } else {
      kgen = new RSAKeyGen(1024);
    }

    RSAEncryptor enc = new RSAEncryptor(kgen.getPublicKey());
    RSADecryptor dec = new RSADecryptor(kgen.getPrivateKeyCRT());
    Random craprand = new Random(System.currentTimeMillis());
    byte[] dat = new byte[1024];
    craprand.nextBytes(dat);
    long t = System.currentTimeMillis();
    byte[] cipher = enc.encrypt(dat);
    t = System.currentTimeMillis()-t;
    System.out.println("Encryption took = "+t+" ms");

    t = System.currentTimeMillis();
    byte[] plain = dec.decrypt(cipher);
    t = System.currentTimeMillis()-t;
    System.out.println("Decryption took = "+t+" ms");
    System.out.println("Plain message size = "+dat.length+" bytes");
    System.out.println("Encrypted message size = "+cipher.length+" bytes");
    if (dat.length!=plain.length)
      System.out.println("encrypted and decrypted length do not match ("+dat.length+") Vs ("+plain.length+")");
    int failure = 0;
    for (int i=0; i<Math.min(dat.length, plain.length); i++) {
      if (dat[i]!=plain[i]) {
        System.out.println("data at "+i+" differ");
        System.out.println("in  = "+dat[i]);
        System.out.println("out = "+plain[i]);
        if (++failure==50) System.exit(0);
      }
    }
    if (failure==0 && dat.length==plain.length)
      System.out.println("Data encryption and decryption test successful");
    else
      System.out.println("Data encryption and decryption test failed");
  }
}
