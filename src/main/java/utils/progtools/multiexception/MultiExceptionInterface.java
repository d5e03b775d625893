package utils.progtools.multiexception;

/** An error that holds several errors. */
public interface MultiExceptionInterface {
	Throwable[] getExceptions();
}
