package utils.progtools.multiexception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**Holds several errors thrown together and throws them out as one multi exception. The code supplied will call the superclass's print stack trace method first,
 * then print the stack traces of the other references.*/

public class MultiException extends Exception implements MultiExceptionInterface
{
	Throwable[] t;
	
	public MultiException(Throwable[] t) {
		this.t=t;
	}

	public Throwable[] getExceptions() {return t;}
	
	public void printStackTrace()
	{
		// Prints this wrapper's own trace first, then each held error in order. No message or
		// cause is set, so the first trace names only the wrapper.
		super.printStackTrace();
		for (int i=0; i<t.length; i++) t[i].printStackTrace();
	}

	public void printStackTrace(PrintStream ps)
	{
		super.printStackTrace(ps);
		for (int i=0; i<t.length; i++) t[i].printStackTrace(ps);
	}

	public void printStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);
		for (int i=0; i<t.length; i++) t[i].printStackTrace(pw);
	}
}
