/*
 * Wraps an ArrayList so that each mutator reports its row changes to a SimpleEventManager as
 * insert, remove or update events, while a SimpleLock guards access: readers take its read lock
 * and mutators its write lock. A standalone mutator calls manager.start, takes the write lock,
 * records the event before changing the backing list, then releases the lock and calls
 * manager.end. startBatch does the start and locking once and sets isBatch, so mutators in between
 * skip both until endBatch. endBatch must run on the same thread, because a ReentrantReadWriteLock
 * write lock can only be released by its owner.
 */
package utils.swing.simplelist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import utils.swing.simplelist.listener.ListListener;
import utils.swing.simplelist.listener.SimpleEventManager;

/**
 * A list wrapper that generates events and has locking/batching behavior.
 *
 * @param <T>
 */
public class SimpleList<T> implements EventList<T> {
    /**
     * The list this object wraps
     */
    protected ArrayList<T> list;
    /**
     * Keeps track of who is interested in when we update and delete rows.
     */
    protected SimpleEventManager manager = new SimpleEventManager();
    /**
     * The lock we will use to control access to this list
     */
    protected SimpleLock lock;
    /**
     * Are we in a batch? can be toggled with startBatch/endBatch. During a batch, Locks will not be held by individual operations.
     */
    private boolean isBatch = false;
    /**
     * Comparator held by this list and passed on to clones.
     */
    private Comparator<T> comparator = null;

    /**
     * Create a SimpleList without a comparator.
     */
    public SimpleList() {
        this(null);
    }

    /** Create a SimpleList holding the given comparator. */
    public SimpleList(Comparator<T> c) {
        comparator = c;
        list = new ArrayList<>();
        lock = new SimpleLock();
    }

    /** List all the data in this list to a string */
    @Override
    public String toString() {
        return list.toString();
    }

    /** Clone this list and send back the copy */
    @Override
    public Object clone() {
        lock.getReadLock();
        try {
            SimpleList<T> clone = new SimpleList<>(comparator);
            // A shallow copy made under the read lock; the clone holds the same element references
            // but has its own lock and a fresh event manager, so no listeners are carried over.
            clone.list = (ArrayList<T>) list.clone();
            return clone;
        } finally {
            lock.releaseReadLock();
        }
    }

    /**
     * The lock controlling access to this list
     */
    public SimpleLock getLock() {
        return lock;
    }

    public boolean add(T e) {
        boolean result = false;
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            // The index is the size before the append, which is where the element lands; e.g. on a
            // 3-row list the insert is reported at 3.
            manager.createInsertEvent(list.size(), e);
            result = list.add(e);
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
        return result;
    }

    public void startBatch() {
        // Same order as a standalone mutator, manager first and lock second; endBatch undoes them
        // in reverse.
        manager.start();
        lock.getReadWriteLock();
        isBatch = true;
    }


    public void endBatch() {
        // Cleared before the lock goes, so a mutator that was waiting for it releases it again.
        isBatch = false;
        lock.releaseReadWriteLock();
        manager.end();
    }

    /**
     * The insert is reported at the requested index; the finally block still releases the lock and
     * ends the manager when ArrayList throws for an index outside 0..size.
     */
    public void add(int index, T element) {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            manager.createInsertEvent(index, element);
            list.add(index, element);


        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
    }

    public boolean addAll(Collection<? extends T> c) {
        // size() takes and drops the read lock before addAll(int, c) takes the write lock, so
        // elements go after the rows present at that moment.
        return addAll(size(), c);
    }

    public boolean addAll(int index, Collection<? extends T> c) {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            Iterator<? extends T> it = c.iterator();
            while (it.hasNext()) {
                T o = it.next();
                manager.createInsertEvent(index, o);
                // index++ keeps c's order and gives each element its own position; e.g. inserting
                // [x, y] at 2 reports inserts at 2 and then 3.
                list.add(index++, o);

            }
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
        return true;
    }

    public void clear() {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            // Each removal is told at index 0, where the next row stands once the one before it went.
            for (int i = 0; i < list.size(); i++) {
                manager.createRemoveEvent(0, list.get(i));
            }
            list.clear();
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
    }

    public boolean contains(Object o) {
        // Read-only queries hold the read lock only for the call, so readers can run together but
        // wait while a writer or a batch holds the write lock.
        lock.getReadLock();
        try {
            return list.contains(o);
        } finally {
            lock.releaseReadLock();
        }
    }

    public boolean containsAll(Collection<?> c) {
        lock.getReadLock();
        try {
            return list.containsAll(c);
        } finally {
            lock.releaseReadLock();
        }
    }

    public T get(int index) {
        lock.getReadLock();
        try {
            return list.get(index);
        } finally {
            lock.releaseReadLock();
        }
    }

    public int indexOf(Object o) {
        lock.getReadLock();
        try {
            return list.indexOf(o);
        } finally {
            lock.releaseReadLock();
        }
    }

    public boolean isEmpty() {
        lock.getReadLock();
        try {
            return list.isEmpty();
        } finally {
            lock.releaseReadLock();
        }
    }

    public Iterator<T> iterator() {
        // Takes no lock and returns the backing list's own iterator, as do both listIterator
        // methods. A caller that wants a stable view holds getLock()'s read lock around the loop.
        // Changes made through these iterators produce no events.
        return list.iterator();
    }

    public int lastIndexOf(Object o) {
        lock.getReadLock();
        try {
            return list.lastIndexOf(o);
        } finally {
            lock.releaseReadLock();
        }
    }

    public ListIterator<T> listIterator() {
        return list.listIterator();
    }

    public ListIterator<T> listIterator(int index) {
        return list.listIterator(index);
    }

    public boolean remove(Object o) {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            // indexOf and ArrayList.remove(Object) both match the first equal element, so the
            // reported index is the row actually removed; a missing element returns false with no
            // event.
            int index = list.indexOf(o);
            if (index == -1) return false;
            else {
                manager.createRemoveEvent(index, o);
                return list.remove(o);
            }
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
    }

    public T remove(int index) {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            T result = null;
            // The element is read first so the remove event can carry it; an index out of range
            // throws here, before any event is recorded.
            result = list.get(index);
            manager.createRemoveEvent(index, result);
            list.remove(index);
            return result;
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
    }

    public boolean removeAll(Collection<?> c) {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            Iterator<?> it = c.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                // Each element of c removes at most one occurrence, the first; e.g. list [a, a]
                // with c [a] leaves [a], while c [a, a] empties it.
                int index = list.indexOf(o);
                if (index != -1) {
                    manager.createRemoveEvent(index, o);
                    list.remove(o);
                }
            }
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
        return true;
    }

    public boolean retainAll(Collection<?> c) {
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();

        }
        try {
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (!c.contains(o)) {
                    manager.createRemoveEvent(i, o);
                    list.remove(i);
                    // Stepping back rechecks the slot that the next row moved into, so each event
                    // index is the row's position at removal time; e.g. [a, b, c] retaining {c}
                    // reports removes at 0 and 0, leaving [c].
                    i--;
                }
            }
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
        return true;
    }

    /**
     * Only reports an element already changed in place; the read lock is enough because the list
     * itself is unchanged. indexOf takes the read lock again, which the reentrant lock allows even
     * inside a batch where the write lock is held. An absent element is reported at index -1.
     */
    public void notifyElementUpdate(T element) {
        if (!isBatch) {
            manager.start();
            lock.getReadLock();
        }
        try {
            int index = indexOf(element);
            manager.createUpdateEvent(index, element);
        } finally {
            if (!isBatch) {
                lock.releaseReadLock();
                manager.end();
            }
        }

    }

    public T set(int index, T element) {
        T oldElement = list.get(index);
        if (!isBatch) {
            manager.start();
            lock.getReadWriteLock();
        }
        try {
            // The update event carries the new element at the replaced index; the method returns
            // the replaced element, as List.set specifies.
            manager.createUpdateEvent(index, element);
            list.set(index, element);
        } finally {
            if (!isBatch) {
                lock.releaseReadWriteLock();
                manager.end();
            }
        }
        return oldElement;
    }

    public int size() {
        lock.getReadLock();
        try {
            return list.size();
        } finally {
            lock.releaseReadLock();
        }
    }

    public List<T> subList(int fromIndex, int toIndex) {
        lock.getReadLock();
        try {
            // The returned view is backed by the list and outlives the read lock; changes made
            // through it produce no events.
            return list.subList(fromIndex, toIndex);
        } finally {
            lock.releaseReadLock();
        }
    }

    public Object[] toArray() {
        lock.getReadLock();
        try {
            return list.toArray();
        } finally {
            lock.releaseReadLock();
        }
    }

    /** Accept a T[] and compare it to the internal backing ArrayList. Remove anything not in the array. Add anything in the array that is not in the list. */
    public void makeEqualTo(T[] newData) {
        // Runs as one batch, so the remove and add calls below skip their own locking. Worked
        // case: list [a, b, c] with newData [b, d] removes a (i steps back to 0), keeps b, removes
        // c, then appends d, giving [b, d]. New items go to the end in newData order, and
        // duplicates in newData are added once.
        startBatch();
        List<T> newDataList = Arrays.asList(newData);
        for (int i=0; i<list.size(); i++) {
            T oldObject = list.get(i);
            if ( !newDataList.contains(oldObject) && remove(oldObject) ) i--;
        }
        for (int i=0; i<newData.length; i++) {
            if ( !list.contains(newData[i]) ) add( newData[i] );
        }
        endBatch();
    }

    public <X> X[] toArray(X[] a) {
        lock.getReadLock();
        try {
            return list.toArray(a);
        } finally {
            lock.releaseReadLock();
        }
    }

    /**
     * add a list listener to this object
     */
    public void addListListener(ListListener l) {
        // Registration goes straight to the manager without taking the list lock.
        manager.addListListener(l);
    }

    /**
     * remove a list listener from this object
     */
    public void removeListListener(ListListener l) {
        manager.removeListListener(l);
    }

}
