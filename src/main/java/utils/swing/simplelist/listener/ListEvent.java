package utils.swing.simplelist.listener;

/**
 * One block of changes: rows blockStart to blockEnd, both included, inserted, removed or updated.
 * Removed rows are numbered as they were before the removal.
 */
public class ListEvent
{
    public static final int INSERT = 0;
    public static final int REMOVE = 1;
    public static final int UPDATE = 2;

    private final int blockStart, blockEnd, blockType;

    public ListEvent(int blockStart, int blockEnd, int blockType)
    {
        this.blockStart = blockStart;
        this.blockEnd = blockEnd;
        this.blockType = blockType;
    }

    public int getBlockStart()
    {
        return blockStart;
    }

    public int getBlockEnd()
    {
        return blockEnd;
    }

    public int getBlockType()
    {
        return blockType;
    }

    public String toString()
    {
        return new String[] { "insert", "remove", "update" }[blockType] + " " + blockStart + "-" + blockEnd;
    }
}
