package utils.swing.simplelist;

import java.util.List;

import utils.swing.simplelist.listener.ListListener;

/** A list that tells its listeners of each change, as blocks of rows inserted, removed or updated. */
public interface EventList<T> extends List<T>
{
    void addListListener(ListListener l);

    void removeListListener(ListListener l);
}
