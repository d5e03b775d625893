package utils.progtools;

/** Shared state of the RunOnSilentThread instances that stand for one task. */
public class RunOnSilentThreadLock {
	final Object LOCK = new Object();
	Thread thread;
	volatile long lastCall;
	long interval;
	long stall;

	/**
	 * @param interval how often, in ms, the waiting thread looks for quiet
	 * @param stall how long, in ms, calls must be quiet before the task runs
	 */
	public RunOnSilentThreadLock(long interval, long stall) {
		this.interval = interval;
		this.stall = stall;
	}
}
