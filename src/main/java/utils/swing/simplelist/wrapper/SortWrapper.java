/*
 * Keeps a sorted copy of a source EventList. The constructor registers for the source's change
 * blocks and sorts a full copy. After that, inserted rows are placed one at a time by binary
 * search, and any removal or update rebuilds the copy. Each rebuild or run of inserts happens
 * between startBatch and endBatch, with endBatch in finally.
 */
package utils.swing.simplelist.wrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import utils.swing.simplelist.EventList;
import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.listener.ListEvent;
import utils.swing.simplelist.listener.ListListener;

/** An EventList holding another EventList's elements in the order a comparator gives. */
public class SortWrapper extends SimpleList implements ListListener
{
    /** Orders elements by their text. */
    public static final Comparator LEXICAL_COMPARATOR = new Comparator()
    {
        public int compare(Object a, Object b)
        {
            // String.valueOf makes a null element compare as the text null.
            return String.valueOf(a).compareTo(String.valueOf(b));
        }
    };

    /**
     * This field hides the inherited list: here it names the source, and super.list the sorted
     * elements this wrapper holds.
     */
    protected EventList list;
    private final Comparator comparator;

    public SortWrapper(EventList list, Comparator comparator)
    {
        this.list = list;
        this.comparator = comparator;
        list.addListListener(this);
        resort();
    }

    /** Inserted elements go in at their place; any other change sorts the whole list again. */
    public void listAltered(ListEvent event)
    {
        if (event.getBlockType() != ListEvent.INSERT)
        {
            resort();
            return;
        }
        startBatch();
        try
        {
            for (int i = event.getBlockStart(); i <= event.getBlockEnd(); i++)
            {
                Object o = list.get(i);
                int at = Collections.binarySearch(super.list, o, comparator);
                // binarySearch returns minus the insertion point minus one when nothing equal is
                // found: for [a, c], b gives -2, hence index 1.
                add(at < 0 ? -at - 1 : at, o);
            }
        }
        finally
        {
            endBatch();
        }
    }

    private void resort()
    {
        ArrayList sorted = new ArrayList(list);
        Collections.sort(sorted, comparator);
        startBatch();
        try
        {
            clear();
            addAll(sorted);
        }
        finally
        {
            endBatch();
        }
    }
}
