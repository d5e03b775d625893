package bcutil;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * A block cipher in counter (SIC) mode whose counter can be read and set, so that a tunnel can be
 * saved and restored and each packet can carry the counter it was encrypted at.
 */
public class SICBlockCipher implements BlockCipher {
    private final BlockCipher cipher;
    private final int blockSize;
    private byte[] iv;
    private byte[] counter;
    private final byte[] counterOut;

    public SICBlockCipher(BlockCipher cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        this.counterOut = new byte[blockSize];
    }

    /** Encryption and decryption are the same in counter mode. */
    public void init(boolean forEncryption, CipherParameters params) {
        ParametersWithIV ivParams = (ParametersWithIV) params;
        iv = ivParams.getIV().clone();
        counter = iv.clone();
        cipher.init(true, ivParams.getParameters());
    }

    public String getAlgorithmName() {
        return cipher.getAlgorithmName() + "/SIC";
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        cipher.processBlock(counter, 0, counterOut, 0);
        for (int i = 0; i < blockSize; i++) {
            out[outOff + i] = (byte) (in[inOff + i] ^ counterOut[i]);
        }
        for (int i = counter.length - 1; i >= 0; i--) {
            if (++counter[i] != 0) break;
        }
        return blockSize;
    }

    public void reset() {
        counter = iv.clone();
        cipher.reset();
    }

    /** The counter the next block will be encrypted with. */
    public byte[] getCounter() {
        return counter.clone();
    }

    public void setCounter(byte[] counter) {
        this.counter = counter.clone();
    }
}
