/*
 * Adapts a SimpleList to Swing's ListModel. Reads go through the list under its read lock, and the
 * list's block events are turned into ListDataEvents for registered ListDataListeners such as a
 * JList. Events raised on the event dispatch thread are fired at once; others are queued with
 * SwingUtilities.invokeLater, so listeners hear of changes on that thread.
 */
package utils.swing.simplelist.jlist;

import java.awt.EventQueue;
import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.listener.ListEvent;
import utils.swing.simplelist.listener.ListListener;

public class SimpleListModel implements ListModel {
    private SimpleList list;
    private final ArrayList<ListDataListener> listeners = new ArrayList<ListDataListener>();

    public SimpleListModel(SimpleList list) {
        this.list = list;
        list.addListListener(new SimpleListListener());
    }

    public Object getElementAt(int index) {
        // The read lock is taken here and again inside get; the reentrant lock counts both holds
        // and both are released.
        list.getLock().getReadLock();
        try {
            return list.get(index);
        } finally {
            list.getLock().releaseReadLock();
        }
    }

    public int getSize() {
        list.getLock().getReadLock();
        try {
            return list.size();
        } finally {
            list.getLock().releaseReadLock();
        }
    }

    public void addListDataListener(ListDataListener l) {
        listeners.add(l);
    }

    public void removeListDataListener(ListDataListener l) {
        listeners.remove(l);
    }

    class SimpleListListener implements ListListener {

        public void listAltered(ListEvent event) {
            int type, startIndex, endIndex;
            // The preset means a block type other than 0, 1 or 2 is reported as an addition.
            type = ListDataEvent.INTERVAL_ADDED;
            startIndex = event.getBlockStart();
            endIndex = event.getBlockEnd();
            // map the list's block type onto the matching Swing event type
            switch (event.getBlockType()) {
                case 0:
                    type = ListDataEvent.INTERVAL_ADDED;
                    break;
                case 1:
                    type = ListDataEvent.INTERVAL_REMOVED;
                    break;
                case 2:
                    type = ListDataEvent.CONTENTS_CHANGED;
                    break;
            }
            // The block start and end pass through unchanged as the event's two indices.
            ListDataEvent lde = new ListDataEvent(SimpleListModel.this, type, startIndex, endIndex);
            if ( EventQueue.isDispatchThread()) fireListDataEvent(lde);
            else {
                // ensure we let whoever is listening know that we've altered the list on the event dispatch thread
                try {
                    // Only queues an EventFirer; its run calls fireListDataEvent later on the
                    // dispatch thread, so the listener list and the JList are touched there.
                    SwingUtilities.invokeLater( new EventFirer( lde ) );
                } catch (Exception e) {e.printStackTrace();}
            }

        }
    }

    class EventFirer implements Runnable {
        private ListDataEvent lde;
        public EventFirer ( ListDataEvent lde ) {
            this.lde = lde;
        }
        public void run() {
            fireListDataEvent(lde);
        }
    }

    /**
     * Picks the callback that matches the type chosen in listAltered and calls it on each
     * registered listener in registration order.
     */
    protected void fireListDataEvent(ListDataEvent listDataEvent) {
        for ( int i=0; i< listeners.size(); i++)
        {
            final ListDataListener listDataListener = listeners.get(i);
            switch ( listDataEvent.getType() )
            {
                case ListDataEvent.CONTENTS_CHANGED:
                listDataListener.contentsChanged( listDataEvent );
                break;
                case ListDataEvent.INTERVAL_ADDED:
                listDataListener.intervalAdded( listDataEvent );
                break;
                case ListDataEvent.INTERVAL_REMOVED:
                listDataListener.intervalRemoved( listDataEvent );
                break;
            }

        }
    }
}
