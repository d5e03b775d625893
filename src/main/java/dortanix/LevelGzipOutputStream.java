/*
 * Exposes the protected Deflater that GZIPOutputStream compresses through, so level and strategy
 * can be changed after construction.
 */
package dortanix;

import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIPOutputStream whose compression level and strategy can be set.
 */
public class LevelGzipOutputStream extends GZIPOutputStream
{
    public LevelGzipOutputStream(OutputStream out) throws java.io.IOException
    {
        super(out);
    }

    public LevelGzipOutputStream(OutputStream out, int level) throws java.io.IOException
    {
        super(out);
        setLevel(level);
    }

    public void setLevel(int level)
    {
        // def is the inherited Deflater; a new level applies to data deflated after this call.
        def.setLevel(level);
    }

    public void setStrategy(int strategy)
    {
        def.setStrategy(strategy);
    }
}
