package utils.swing.simplelist.listener;

import java.util.ArrayList;

/**
 * Gathers the changes made between start() and end() (which may nest) and, at the outermost end(),
 * tells the listeners of them as blocks: consecutive changes of one kind to neighbouring rows make
 * one block.
 */
public class SimpleEventManager
{
    private final ArrayList listeners = new ArrayList();
    private final ArrayList blocks = new ArrayList();
    private int depth = 0;
    /** the open block: start, end, type */
    private int[] open;

    public synchronized void addListListener(ListListener l)
    {
        listeners.add(l);
    }

    public synchronized void removeListListener(ListListener l)
    {
        listeners.remove(l);
    }

    public synchronized void start()
    {
        depth++;
    }

    public void end()
    {
        ListEvent[] events;
        ListListener[] to;
        synchronized (this)
        {
            if (--depth > 0) return;
            depth = 0;
            close();
            events = (ListEvent[]) blocks.toArray(new ListEvent[blocks.size()]);
            blocks.clear();
            to = (ListListener[]) listeners.toArray(new ListListener[listeners.size()]);
        }
        for (int i = 0; i < events.length; i++)
            for (int k = 0; k < to.length; k++) to[k].listAltered(events[i]);
    }

    public void createInsertEvent(int index, Object element)
    {
        add(index, ListEvent.INSERT);
    }

    public void createRemoveEvent(int index, Object element)
    {
        add(index, ListEvent.REMOVE);
    }

    public void createUpdateEvent(int index, Object element)
    {
        add(index, ListEvent.UPDATE);
    }

    /**
     * A change at the row after the open block, or again at its first row (rows shifting up or down
     * into it), extends the block; any other change starts a new one.
     */
    private synchronized void add(int index, int type)
    {
        if (open != null && open[2] == type && (index == open[1] + 1 || index == open[0]))
        {
            if (type != ListEvent.UPDATE || index != open[0]) open[1]++;
            return;
        }
        close();
        open = new int[] { index, index, type };
    }

    private void close()
    {
        if (open != null) blocks.add(new ListEvent(open[0], open[1], open[2]));
        open = null;
    }
}
