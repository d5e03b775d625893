package utils.swing.simplelist;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Both locks are reentrant, and a thread holding the write lock may also take the read lock. This
 * lets a batch call read methods like size() without blocking itself.
 */
public class SimpleLock extends ReentrantReadWriteLock {
    /**
     * The lock used to control reading information from the list
     */
    private final Lock readLock = readLock();
    /**
     * The lock used to control writing information to the list
     */
    private final Lock writeLock = writeLock();

    /**
     * Get lock for reading, increase lock count.
     */
    public void getReadLock() {
        readLock.lock();

    }

    /**
     * Release a previously acquired read lock.
     */
    public void releaseReadLock() {
        readLock.unlock();

    }

    /**
     * Get lock for changing the list
     */
    public void getReadWriteLock() {
        writeLock.lock();
    }

    /**
     * Release a previously acquired write lock.
     */
    public void releaseReadWriteLock() {
        writeLock.unlock();
    }

}
