package utils.progtools.buffers;

/**Circular buffer of scalars (bytes), with two rules.
Rule 1. If the buffer is full and writes don't block, it overwrites the oldest data.
Rule 2. If the buffer is empty and reads block, reading from it will block until data is available.*/
public class CircularByteBuffer {
	private byte[] elements;
	private int size=0;
	private int first=0;
	private int last=0;
	private Object LOCK=new Object();
	private boolean blockRead, blockWrite;
	
	/**Without write blocking, will write as many elements until passed capacity is reached, and then throw away old data and overwrite it.
	With read blocking, reading waits while it is empty.*/
	public CircularByteBuffer(int capacity, boolean blockRead, boolean blockWrite) {
		elements=new byte[capacity];
		this.blockRead=blockRead;
		this.blockWrite=blockWrite;
	}
	
	/**Blocks on both reading and writing.*/
	public CircularByteBuffer(int capacity) {this(capacity, true, true);}
	
	public boolean isEmpty() {synchronized(LOCK) {return size==0;}}
	public int size() {synchronized(LOCK) {return size;}}
	
	public void add(byte b) {
		synchronized(LOCK) {
			// An interrupt is printed and the wait goes on. Without blockWrite, a full buffer
			// falls through to overwrite.
			if (blockWrite) while (size==elements.length) {try {LOCK.wait();} catch(InterruptedException e) {e.printStackTrace();}}
			elements[last]=b;
			last=(last+1)%elements.length;
			// When full, moving first forward drops the oldest byte, so size stays at capacity.
			if (size==elements.length) first=(first+1)%elements.length;
			else size++;
			// Readers and writers wait on the same LOCK, so all are woken and each rechecks its
			// own condition.
			LOCK.notifyAll();
		}
	}
	
	public byte get() {
		byte rv;
		synchronized(LOCK) {
			// isEmpty takes LOCK again, which is allowed because monitors are reentrant.
			if (blockRead) while (isEmpty()) {try {LOCK.wait();} catch(InterruptedException e) {e.printStackTrace();}}
			// Without blockRead, an empty buffer has nothing to give.
			if (size==0) throw new java.util.NoSuchElementException("buffer is empty");
			rv=elements[first];
			size--;
			first=(first+1)%elements.length;
			LOCK.notifyAll();
		}
		return rv;
	}
}
