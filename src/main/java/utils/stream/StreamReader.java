/*
 * Drains an input stream on a daemon thread that the constructor starts, copying each chunk read
 * into an in-memory buffer unless discard is set. getAsString returns everything collected so far
 * as ASCII text, and clear empties the buffer. Reading stops at end of stream or on the first
 * IOException.
 */
package utils.stream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StreamReader extends Thread {
    OpenByteArrayOutputStream bout=new OpenByteArrayOutputStream();
    InputStream in;
    boolean discard;
    public void clear() {
        this.bout.reset();
    }
    public StreamReader(InputStream in, boolean discard) {
        this.in=new BufferedInputStream(in);
        this.discard=discard;
        setDaemon(true);
        // start() comes last, so the reader thread sees in and discard already set.
        start();
    }
    public String getAsString() {
        try {
            // The writes lock bout too, so the array and size are read together.
            synchronized (bout) {
                return new String(bout.getByteArray(),0,bout.size(),"ASCII");
            }
        } catch (UnsupportedEncodingException e) {
            return "Unsupported ASCII encoding??";
        }
    }
    public void run() {
        try {
            int n=0;
            byte[] buf=new byte[1024];
            while (n!=-1) {
                n=in.read(buf,0,buf.length);
                // The n>0 test keeps the final -1 from end of stream from reaching write.
                if (!discard && n>0) {
                    bout.write(buf,0,n);
                }
            }
        }catch (IOException e) {
            // stream closed or failed; stop reading
        }
    }
}
