package bcutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.ShortenedDigest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.util.Arrays;

public class BCUtil {

    public static boolean DEBUG = false;
    public static boolean DEBUG_IMAGE = false;
    public static BCUtilImageDumper DEBUG_IMAGE_DUMPER = null;

    //The length of the RSA public keys used.
    public static final int RSA_BITS = 4096;

    //The BCUtil protocol version - 0xBC 55 00 01
    int protocolVersion = 0xBC550001;

    //Crypto blocks
    static Object sr_LOCK = new Object();
    static SecureRandom sr;
    BlockCipher block;
    //The outgoing stream cipher and MAC
    SICBlockCipher encCipher;
    HMac encHmac;
    byte[] encIv, encKey, encMac;

    //The incoming stream cipher and MAC
    SICBlockCipher decCipher;
    HMac decHmac;
    byte[] decIv, decKey, decMac;

    //BCUtil has completed the handshake and has an encryption tunnel ready
    boolean handshakeComplete = false;

    //The number of bytes in each block and key of our cipher
    int blockSize;
    //The number of bytes in the HMAC code
    int macSize = 256/8;

    //Server stored keys
    AsymmetricCipherKeyPair serverRsaKeys;
    //The authorised public key hash of the client
    String clientPublicKeyAuthHash;

    //The saved public key hash provided to the client to auth the server. If this is not the same as the known hash,
    //you are connecting to a different server than expected.
    String savedPublicKeyAuthHash;

    public BCUtil() {
        synchronized (sr_LOCK) {
            if (sr==null) sr = new SecureRandom();
        }

        block = new AESFastEngine();
        blockSize = block.getBlockSize();

        encIv = new byte[blockSize];
        encKey = new byte[blockSize];
        encMac = new byte[blockSize];

        decIv = new byte[blockSize];
        decKey = new byte[blockSize];
        decMac = new byte[blockSize];
    }

    public String getSavedPublicKeyAuthHash() {
        return savedPublicKeyAuthHash;
    }

    private SICBlockCipher getCipherForRandom(boolean encrypt, byte[] passwordRandom) throws IOException {
        //Key and IV are both taken from the password random, so it needs two blocks
        if (passwordRandom.length < blockSize*2) throw new IOException("Password too short");

        //Convert to AES cipher, SIC mode.
        byte[] keystoreKey = new byte[blockSize];
        for (int i = 0; i < blockSize; i++) {
            keystoreKey[i] ^= passwordRandom[i];
        }
        byte[] keystoreIV = new byte[blockSize];
        for (int i = 0; i < blockSize; i++) {
            keystoreIV[i] ^= passwordRandom[blockSize+i];
        }
        ParametersWithIV keystoreKeyAndIV = new ParametersWithIV(new KeyParameter(keystoreKey), keystoreIV);

        SICBlockCipher keystoreEnc = new SICBlockCipher(new AESFastEngine());
        keystoreEnc.init(encrypt, keystoreKeyAndIV);//Symmetric in SIC mode

        return keystoreEnc;
    }

    /**
     * Writes the completed BCUtil streams to bytes. All stream positions and state will be saved, including CTR and
     * IV keys.
     * @return The bytes
     */
    public byte[] writeToBytes() throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        writeBCUtil(bout);
        return bout.toByteArray();
    }

    public void readFromBytes(byte[] dat) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(dat);
        readBCUtil(bin);
    }

    public void writeBCUtil(OutputStream out) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);

        dout.writeInt(protocolVersion);

        dout.writeInt(encIv.length);
        dout.write(encIv);
        dout.writeInt(encMac.length);
        dout.write(encMac);
        dout.writeInt(encKey.length);
        dout.write(encKey);

        dout.writeInt(decIv.length);
        dout.write(decIv);
        dout.writeInt(decMac.length);
        dout.write(decMac);
        dout.writeInt(decKey.length);
        dout.write(decKey);

        byte[] counter = encCipher.getCounter();
        dout.writeInt(counter.length);
        dout.write(counter);

        dout.flush();
    }

    public void readBCUtil(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);

        //Protocol version, not checked
        din.readInt();

        encIv = new byte[din.readInt()];
        din.readFully(encIv);
        encMac = new byte[din.readInt()];
        din.readFully(encMac);
        encKey = new byte[din.readInt()];
        din.readFully(encKey);

        decIv = new byte[din.readInt()];
        din.readFully(decIv);
        decMac = new byte[din.readInt()];
        din.readFully(decMac);
        decKey = new byte[din.readInt()];
        din.readFully(decKey);

        byte[] counter = new byte[din.readInt()];
        din.readFully(counter);

        din.close();

        //Increment the outgoing counter, to generate a new keystream for the user
        for (int i = counter.length-10; i >=0; i--) {
            counter[i]++;
            if (counter[i] != 0) break;
        }

        initCiphersFromKeys();
        encCipher.setCounter(counter);

        handshakeComplete = true;
    }

    /**
     * Saves the incoming and outgoing streams to a file, encrypted with the given password random.
     * @param bcUtilFile The file to save to
     */
    public void saveBCUtil(File bcUtilFile, byte[] passwordRandom) throws IOException {
        if (!handshakeComplete) {
            throw new IOException("BCUtil has not finished handshaking, cannot be saved");
        }

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        writeBCUtil(bout);

        byte[] message = bout.toByteArray();

        BlockCipher cipher = getCipherForRandom(true, passwordRandom);

        for (int i = 0; i < message.length; i+=blockSize) {
            cipher.processBlock(message, i, message, i);
        }

        FileOutputStream fout = new FileOutputStream(bcUtilFile);
        DataOutputStream dout = new DataOutputStream(fout);

        dout.writeInt(message.length);
        dout.write(message);

        fout.close();
    }

    /**
     * Loads the incoming and outgoing streams from a file, then saves them again with an incremented counter.
     * @param bcUtilFile The file to load from
     */
    public void loadBCUtil(File bcUtilFile, byte[] passwordRandom) throws IOException {
        FileInputStream fin = new FileInputStream(bcUtilFile);
        DataInputStream dfin = new DataInputStream(fin);

        byte[] message = new byte[dfin.readInt()];
        dfin.readFully(message);

        dfin.close();

        BlockCipher cipher = getCipherForRandom(true, passwordRandom);

        for (int i = 0; i < message.length; i+=blockSize) {
            cipher.processBlock(message, i, message, i);
        }

        ByteArrayInputStream bin = new ByteArrayInputStream(message);
        readBCUtil(bin);

        //Write the values again, so any subsequent connections using this file will be guaranteed to use a new stream
        //generated with an incremented IV key
        saveBCUtil(bcUtilFile, passwordRandom);
    }

    public void saveServerRsaKeys(AsymmetricCipherKeyPair rsakeys, File keysFile, byte[] passwordRandom) throws IOException {
        RSAKeyParameters privKey = (RSAKeyParameters)rsakeys.getPrivate();
        RSAKeyParameters pubKey = (RSAKeyParameters)rsakeys.getPublic();

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        byte[] privDat = serialiseKey(privKey);
        byte[] pubDat = serialiseKey(pubKey);
        dout.writeInt(privDat.length);
        dout.write(privDat);
        dout.writeInt(pubDat.length);
        dout.write(pubDat);

        dout.flush();

        //Pad to block size
        while (bout.size()%blockSize != 0) {
            dout.write(0);
        }

        dout.flush();

        byte[] message = bout.toByteArray();

        BlockCipher cipher = getCipherForRandom(true, passwordRandom);

        for (int i = 0; i < message.length; i+=blockSize) {
            cipher.processBlock(message, i, message, i);
        }

        FileOutputStream fout = new FileOutputStream(keysFile);
        dout = new DataOutputStream(fout);

        dout.writeInt(message.length);
        dout.write(message);

        fout.close();
    }

    public AsymmetricCipherKeyPair loadServerRsaKeys(File keysFile, byte[] passwordRandom) throws IOException {
        FileInputStream fin = new FileInputStream(keysFile);
        DataInputStream dfin = new DataInputStream(fin);

        byte[] message = new byte[dfin.readInt()];
        dfin.readFully(message);
        System.out.println("[BCUtil] Server keystore "+message.length);

        dfin.close();

        BlockCipher cipher = getCipherForRandom(true, passwordRandom);

        for (int i = 0; i < message.length; i+=blockSize) {
            cipher.processBlock(message, i, message, i);
        }

        ByteArrayInputStream bin = new ByteArrayInputStream(message);
        DataInputStream din = new DataInputStream(bin);

        RSAKeyParameters privKey;
        RSAKeyParameters pubKey;

        byte[] privDat = new byte[din.readInt()];
        System.out.println("[BCUtil] Private key blen "+privDat.length);
        din.readFully(privDat);
        byte[] pubDat = new byte[din.readInt()];
        System.out.println("[BCUtil] Private key blen "+pubDat.length);
        din.readFully(pubDat);

        privKey = deserialiseKey(true, privDat);
        pubKey = deserialiseKey(false, pubDat);

        return new AsymmetricCipherKeyPair(pubKey, privKey);
    }

    /**
     * Sets the RSA key pair the server presents to the client during the handshake.
     * @param rsakeys The RSA key pair
     */
    public void setServerRsaKeyPair(AsymmetricCipherKeyPair rsakeys) {
        this.serverRsaKeys = rsakeys;
    }

    /**
     * Sets the authorised RSA key pair hash that the client will compare with the provided key pair hash.
     * @param hash The hash of the expected RSA key pair
     */
    public void setClientRsaKeyPairHash(String hash) {
        this.clientPublicKeyAuthHash = hash;
    }

    public boolean canSendSecureData() {
        return handshakeComplete;
    }

    public static String getHashOfRsaPublicKey(AsymmetricCipherKeyPair keys) {
        RSAKeyParameters publicKey = (RSAKeyParameters) keys.getPublic();
        return getHashOfRsaPublicKey(publicKey);
    }

    private static RSAKeyParameters deserialiseKey(boolean isPrivate, byte[] dat) throws IOException {
        ByteArrayInputStream bin = new ByteArrayInputStream(dat);
        DataInputStream din = new DataInputStream(bin);

        int len = din.readInt();
        byte[] tmp = new byte[len];
        din.readFully(tmp);
        BigInteger modulus = new BigInteger(tmp);

        int len1 = din.readInt();
        byte[] tmp1 = new byte[len1];
        din.readFully(tmp1);
        BigInteger exponent = new BigInteger(tmp1);

        return new RSAKeyParameters(isPrivate, modulus, exponent);
    }

    private static byte[] serialiseKey(RSAKeyParameters key) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        byte[] dat = key.getModulus().toByteArray();
        dout.writeInt(dat.length);
        dout.write(dat);
        byte[] dat1 = key.getExponent().toByteArray();
        dout.writeInt(dat1.length);
        dout.write(dat1);

        dout.flush();

        return bout.toByteArray();
    }

    public static String getHashOfRsaPublicKey(RSAKeyParameters publicKey) {
        //Create paired digests of the same length, so we can use both hashes as a seed if necessary
        Digest digest1 = new ShortenedDigest(new SHA512Digest(), 32);
        Digest digest2 = new SHA3Digest(256);

        byte[] b1 = publicKey.getExponent().toByteArray();
        byte[] b2 = publicKey.getModulus().toByteArray();

        if (digest1.getDigestSize() != digest2.getDigestSize()) {
            throw new Error("Paired digests do not match (size)");
        }

        for (int i = 0; i < b1.length; i++) {
            digest1.update(b1[i]);
            digest2.update(b1[i]);
        }
        for (int i = 0; i < b2.length; i++) {
            digest1.update(b2[i]);
            digest2.update(b2[i]);
        }

        byte[] ret1 = new byte[digest1.getDigestSize()];
        digest1.doFinal(ret1, 0);
        byte[] ret2 = new byte[digest2.getDigestSize()];
        digest2.doFinal(ret2, 0);

        return String.format("%x%x", new BigInteger(1, ret1), new BigInteger(1, ret2));
    }

    public static SecureRandom getSecureRandom() {
        synchronized (sr_LOCK) {
            if (sr==null) sr = new SecureRandom();
            return sr;
        }
    }

    public static AsymmetricCipherKeyPair generateRsaKeyPair() {
        synchronized (sr_LOCK) {
            if (sr==null) sr = new SecureRandom();
            RSAKeyPairGenerator generator = new RSAKeyPairGenerator();

            generator.init(new RSAKeyGenerationParameters(new BigInteger("10001", 16), sr, RSA_BITS, 80));

            return generator.generateKeyPair();
        }
    }

    /**
     * Instigates a handshake with an external program through the given data streams
     * @param in The incoming handshake stream
     * @param out The outgoing handshake stream
     * @param client If this is the client stream
     * @param msg Optional messenger called between handshake steps, may be null
     * @throws IOException if an IO error occurs during handshake
     */
    public void handshake(InputStream in, OutputStream out, boolean client, BCUtilHandshakeMessenger msg) throws IOException {
        DataOutputStream dout = new DataOutputStream(out);
        DataInputStream din = new DataInputStream(in);

        dout.writeInt(protocolVersion);
        dout.flush();

        if (client) if (msg!=null) msg.clientSendAndReceive();

        if (!client) if (msg!=null) msg.serverReceive();

        int protocol = din.readInt();
        if (protocol != protocolVersion) {
            throw new IOException("Not a BCUtil connection");
        }

        long t = System.currentTimeMillis();

        if (DEBUG) System.out.println("[BCUtil] New connection - RSA-4096 / AES-256 / SIC / SHA-512");

        byte[] premaster = new byte[6*blockSize];

        //Generate random number
        synchronized (sr_LOCK) {
            if (sr==null) sr = new SecureRandom();
            sr.nextBytes(premaster);
        }
        if (DEBUG) System.out.println("[BCUtil] Generated random");

        byte[] remoteRandom = new byte[premaster.length];
        if (client) {
            RSAKeyParameters serverPublicKey;

            //Read the public key
            int pklen = din.readInt();
            byte[] pkdat = new byte[pklen];
            din.readFully(pkdat);
            serverPublicKey = deserialiseKey(false, pkdat);
            if (DEBUG) System.out.println("[BCUtil] Client read public key "+serverPublicKey.getModulus()+" / "+serverPublicKey.getExponent());

            String receivedKeyHash = getHashOfRsaPublicKey(serverPublicKey);
            boolean publicKeyIsValid;
            savedPublicKeyAuthHash = receivedKeyHash;
            if (clientPublicKeyAuthHash != null) {
                //Compare the received hash to the hash we were given
                publicKeyIsValid = clientPublicKeyAuthHash.equals(receivedKeyHash);
            }
            else {
                //If none was given, use whatever is given first. Not secure against interception
                //attacks but it will prevent arbitrary attack. Useful if you know that your client
                //has connected to another client earlier
                publicKeyIsValid = receivedKeyHash.equals(receivedKeyHash);
            }

            if (!publicKeyIsValid) {
                throw new IOException("Unable to verify server authenticity");
            }
            if (DEBUG) System.out.println("[BCUtil] Server hash is correct, "+receivedKeyHash+" == "+clientPublicKeyAuthHash);

            if (DEBUG) System.out.println("[BCUtil] Client RSA encrypting premaster:");
            if (DEBUG) print(premaster);
            PKCS1Encoding encoding = new PKCS1Encoding(new RSABlindedEngine());
            encoding.init(true, new ParametersWithRandom(serverPublicKey, sr));

            try {
                byte[] encPremaster = encoding.processBlock(premaster, 0, premaster.length);
                if (DEBUG) System.out.println("[BCUtil] Client writing encrypted premaster:");
                if (DEBUG) print(encPremaster);
                dout.writeInt(encPremaster.length);
                dout.write(encPremaster);
                dout.flush();
            }
            catch (InvalidCipherTextException x) {
                throw new IOException(x+"");
            }

            if (msg!=null) msg.clientSendAndReceive();

            din.readFully(remoteRandom);
            if (DEBUG) System.out.println("[BCUtil] Client got server random");
        }
        else {
            RSAKeyParameters myPublicKey = (RSAKeyParameters)serverRsaKeys.getPublic();
            //Write the public key
            if (DEBUG) System.out.println("[BCUtil] Server writing public key "+myPublicKey.getModulus()+" / "+myPublicKey.getExponent());
            byte[] publicKeys = serialiseKey(myPublicKey);
            dout.writeInt(publicKeys.length);
            dout.write(publicKeys);
            dout.flush();

            if (msg!=null) msg.serverRespond();

            if (msg!=null) msg.serverReceive();

            if (DEBUG) System.out.println("[BCUtil] Server writing random");
            dout.write(premaster);
            dout.flush();

            if (msg!=null) msg.serverRespond();

            if (DEBUG) System.out.println("[BCUtil] Server reading encrypted premaster:");
            int encPremasterLen = din.readInt();
            byte[] encPremaster = new byte[encPremasterLen];
            din.readFully(encPremaster);
            if (DEBUG) print(encPremaster);

            if (DEBUG) System.out.println("[BCUtil] Server RSA decrypting premaster: ");
            PKCS1Encoding encoding = new PKCS1Encoding(new RSABlindedEngine());
            encoding.init(false, new ParametersWithRandom(serverRsaKeys.getPrivate(), sr));

            try {
                remoteRandom = encoding.processBlock(encPremaster, 0, encPremaster.length);
            }
            catch (InvalidCipherTextException x) {
                throw new IOException(x+"");
            }
            if (DEBUG) print(remoteRandom);
        }

        for (int i = 0; i < premaster.length; i++) {
            premaster[i] ^= remoteRandom[i];
        }

        if (DEBUG) {
            if (client) {
                //Short delay so console output from the other side is not interleaved with this output
                try {
                    Thread.sleep(250);
                } catch (Exception x) {
                }

                if (DEBUG) System.out.println("[BCUtil] Client final premaster:");
                print(premaster);
            }
            else {
                if (DEBUG) System.out.println("[BCUtil] Server final premaster:");
                print(premaster);
            }
        }

        if (client) {
            System.arraycopy(premaster, 0, encIv, 0, encIv.length);
            System.arraycopy(premaster, blockSize, encKey, 0, encKey.length);
            System.arraycopy(premaster, blockSize*2, encMac, 0, encMac.length);

            System.arraycopy(premaster, blockSize*3, decIv, 0, decIv.length);
            System.arraycopy(premaster, blockSize*4, decKey, 0, decKey.length);
            System.arraycopy(premaster, blockSize*5, decMac, 0, decMac.length);
        }
        else {
            System.arraycopy(premaster, 0, decIv, 0, decIv.length);
            System.arraycopy(premaster, blockSize, decKey, 0, decKey.length);
            System.arraycopy(premaster, blockSize*2, decMac, 0, decMac.length);

            System.arraycopy(premaster, blockSize*3, encIv, 0, encIv.length);
            System.arraycopy(premaster, blockSize*4, encKey, 0, encKey.length);
            System.arraycopy(premaster, blockSize*5, encMac, 0, encMac.length);
        }

        initCiphersFromKeys();

        t = System.currentTimeMillis() - t;

        System.out.println("[BCUtil] Handshake complete, took "+t+"ms");

        if (DEBUG_IMAGE) {
            if (client) {
                try {
                    byte[] imagedat = DEBUG_IMAGE_DUMPER.createImage();
                    wrap(imagedat, dout);
                }
                catch (Exception x) {
                }
            }
            else {
                try {
                    byte[] data = unwrap(din);

                    FileOutputStream fout = new FileOutputStream("BCUtil.png");
                    fout.write(data);
                    fout.close();
                }
                catch (Exception x) {
                }
            }
        }

        if (client) if (msg!=null) msg.clientSendAndReceive();
        if (!client) {
            if (msg!=null) msg.serverReceive();

            if (msg!=null) msg.serverRespond();
        }

        handshakeComplete = true;
    }

    private void initCiphersFromKeys() {
        ParametersWithIV encKeyAndIV = new ParametersWithIV(new KeyParameter(encKey), encIv);
        encCipher = new SICBlockCipher(new AESFastEngine());
        encCipher.init(true, encKeyAndIV);
        KeyParameter encMacKey = new KeyParameter(encMac);
        encHmac = new HMac(new ShortenedDigest(new SHA512Digest(), macSize));
        encHmac.init(encMacKey);

        ParametersWithIV decKeyAndIV = new ParametersWithIV(new KeyParameter(decKey), decIv);
        decCipher = new SICBlockCipher(new AESFastEngine());
        decCipher.init(false, decKeyAndIV);
        KeyParameter decMacKey = new KeyParameter(decMac);
        decHmac = new HMac(new ShortenedDigest(new SHA512Digest(), macSize));
        decHmac.init(decMacKey);
    }

    byte[] encMacBuf = new byte[macSize];
    byte[] decMacBuf = new byte[macSize];
    byte[] verMacBuf = new byte[macSize];
    ByteArrayOutputStream encBout = new ByteArrayOutputStream();
    DataOutputStream encDout = new DataOutputStream(encBout);

    public static final int WORK_1s = 80000;
    public static final int WORK_50ms = 4000;
    public static final int WORK_10ms = 800;
    public static final int WORK_0ms = 0;

    public byte[] wrap(byte[] data) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        wrap(data, dout);

        dout.flush();

        return bout.toByteArray();
    }

    public void wrap(byte[] data, DataOutputStream out) throws IOException {
        //The MAC output is created from the plaintext data, then the plaintext MAC, length and data
        //are encrypted by the outgoing stream cipher, and output to the stream. All writes except the CTR IV set
        //are encrypted.

        //Create the MAC
        encBout.reset();

        encHmac.update(data, 0, data.length);
        encHmac.doFinal(encMacBuf, 0);

        //Write the MAC, then data info:
        //MAC
        //LEN
        //DAT
        encDout.write(encMacBuf);
        encDout.writeInt(data.length);
        encDout.write(data);

        //Pad to block size
        while (encBout.size()%blockSize != 0) {
            encDout.write(0);
        }
        byte[] message = encBout.toByteArray();
        if (DEBUG && !handshakeComplete) DEBUG_IMAGE_DUMPER.dumpImg("BCUtil-Unencrypted.png", message);

        //Unencrypted IV
        out.write(encCipher.getCounter());

        //Encrypt
        for (int i = 0; i < message.length; i+=blockSize) {
            encCipher.processBlock(message, i, message, i);
        }

        //Write to stream
        out.writeInt(message.length);
        out.write(message);

        if (DEBUG && !handshakeComplete) DEBUG_IMAGE_DUMPER.dumpImg("BCUtil-Encrypted.png", message);
    }

    public byte[] unwrap(byte[] dat) throws IOException {
        return unwrap(new DataInputStream(new ByteArrayInputStream(dat)));
    }

    public byte[] unwrap(DataInputStream in) throws IOException {
        //Read unencrypted key
        byte[] counter = new byte[blockSize];
        in.readFully(counter);
        decCipher.setCounter(counter);

        //Read the encrypted message block
        int msglen = in.readInt();
        byte[] message = new byte[msglen];
        in.readFully(message);

        //Decrypt
        for (int i = 0; i< msglen; i+=blockSize) {
            decCipher.processBlock(message, i, message, i);
        }

        //Read MAC, data info:
        //MAC
        //LEN
        //DAT
        ByteArrayInputStream bin = new ByteArrayInputStream(message);
        DataInputStream din = new DataInputStream(bin);

        din.readFully(decMacBuf);

        int plainlen = din.readInt();
        byte[] plaintext = new byte[plainlen];
        din.readFully(plaintext);

        decHmac.update(plaintext, 0, plaintext.length);
        decHmac.doFinal(verMacBuf, 0);

        if (!Arrays.areEqual(decMacBuf, verMacBuf)) {
            throw new IOException("HMAC ERROR");
        }

        return plaintext;
    }

    public static void print(byte[] key) {
        for (int i = 0; i < key.length; i++) {
            System.out.print("\t"+key[i]);
            if ((1+i)%6 == 0) System.out.println();
        }
        System.out.println();
    }

    public static byte[] encryptWithSecret(byte[] data, String salt, String secret, int work) throws IOException {
        BCUtil BCUtil = new BCUtil();
        BCUtil.initFromSecret(salt, secret, work);
        return BCUtil.wrap(data);
    }

    public static byte[] decryptWithSecret(byte[] data, String salt, String secret, int work) throws IOException {
        BCUtil BCUtil = new BCUtil();
        BCUtil.initFromSecret(salt, secret, work);
        return BCUtil.unwrap(data);
    }

    public void initFromSecret(String salt, String secret, int work) {
        initFromSecret(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(salt.toCharArray()), secret, work);
    }

    public void initFromSecret(byte[] salt, String secret, int work) {
        PBEParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA512Digest());
        //PBKDF2 needs at least one iteration, so WORK_0ms means the least work
        generator.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(secret.toCharArray()), salt, Math.max(1, work));

        KeyParameter macparams = (KeyParameter)generator.generateDerivedMacParameters(blockSize*8);
        ParametersWithIV keyparams = (ParametersWithIV)generator.generateDerivedParameters(blockSize*8, blockSize*8);
        if (DEBUG) System.out.println("[BCUtil] New setup from secret - PBKDF2 + SHA-512 / AES-256 / SIC / SHA-512");


        //Copy the data to the incoming and outgoing cipher
        this.encIv = keyparams.getIV();
        this.encKey = ((KeyParameter)keyparams.getParameters()).getKey();
        this.encMac = macparams.getKey();

        System.arraycopy(encIv, 0, decIv, 0, decIv.length);
        System.arraycopy(encKey, 0, decKey, 0, decKey.length);
        System.arraycopy(encMac, 0, decMac, 0, decMac.length);

        initCiphersFromKeys();

        handshakeComplete = true;
    }
}
