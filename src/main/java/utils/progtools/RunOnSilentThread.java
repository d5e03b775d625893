package utils.progtools;

/**With this, you never execute a method. Instead, you create an instance of this class, and an additional thread is spawned that will eventually run your class method.
Every time a new instance is made, it serves to tell the background reader thread that your class should be executed at some point in the future.
This ensures you have a weeny bit of overhead, and new thread, to ensure a caller can keep on going, and a method of yours will be called in some additional thread.*/

public abstract class RunOnSilentThread implements Runnable {
	RunOnSilentThreadLock lock;

	/**
	 * Stamps the call time and starts a waiting thread only if none exists. Only the instance that
	 * started the thread has its runNow called; later instances just push the run back.
	 */
	public RunOnSilentThread(RunOnSilentThreadLock lock) {
		this.lock=lock;
		lock.lastCall=System.currentTimeMillis();
		synchronized (lock.LOCK) {
			if (lock.thread==null) {
				lock.thread=new Thread(this);
				lock.thread.start();
			}
		}
	}

	public void run() {
		while(true) {
			try {Thread.sleep(lock.interval);} catch(Exception e) {}
			boolean runNow=false;
			synchronized (lock.LOCK) {
				// Fires once stall ms pass with no new instance, checked every interval ms. With
				// 500 and 3000, the run comes about 3 to 3.5 s after the last instance.
				if (System.currentTimeMillis()-lock.lastCall>lock.stall) {
					runNow=true;
					// Cleared under the lock so the next constructor starts a fresh thread rather
					// than counting on this one, which is about to exit.
					lock.thread=null;
				}
			}
			if (runNow) break;
		}
		runNow();
	}
	
	public abstract void runNow();
	
	public static void main(String[] args) throws Exception {
		RunOnSilentThreadLock lock=new RunOnSilentThreadLock(500, 3000);
		for (int i=0; i<100; i++) {
			System.out.println("Marking for launch"+(System.currentTimeMillis()%100000));
			new Test(lock);
			Thread.sleep(100);
		}
		System.out.println("Done"+(System.currentTimeMillis()%100000));
	}
	
	static class Test extends RunOnSilentThread {
		public Test(RunOnSilentThreadLock lock) {
			super(lock);
		}
		public void runNow() {
			System.out.println("Aye"+(System.currentTimeMillis()%100000));
		}
	}

}
