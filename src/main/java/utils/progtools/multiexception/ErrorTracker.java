package utils.progtools.multiexception;

import java.util.ArrayList;

/**Builds up a collection of errors that occurred, and calls them "MultiExceptions" if you request them, if multiple errors occurred, or else bubbles back to you the single
 * error that occurred.*/

public class ErrorTracker {
	Object LOCK=new Object();
	ArrayList errors=new ArrayList();
	
	public void errorOccurred(Throwable t) {synchronized (LOCK) {errors.add(t);}}
	
	public void checkErrors() throws Throwable {
		synchronized (LOCK) {
			if (errors.size()>0) {
				Throwable[] t=new Throwable[errors.size()];
				errors.toArray(t);
				// A single error is rethrown as it is and several are wrapped. The list is never
				// cleared, so every later call throws again.
				if (t.length==1) throw t[0];
				throw new MultiException(t);
			}
		}
	}
}
