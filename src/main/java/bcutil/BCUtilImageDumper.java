package bcutil;

/** Makes and saves the pictures that BCUtil shows of its data when DEBUG_IMAGE is on. */
public interface BCUtilImageDumper {
    /** A picture to send through the tunnel right after the handshake. */
    byte[] createImage();

    /** Saves the bytes as a picture in the named file. */
    void dumpImg(String fname, byte[] dat);
}
