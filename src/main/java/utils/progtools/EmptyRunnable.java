package utils.progtools;

/**
* A runnable that does nothing.
*
*/
public class EmptyRunnable implements Runnable {

	/**
	 * Does nothing; for callers that need a Runnable but have no work.
	 */
	@Override
	public void run() {
	}

}
