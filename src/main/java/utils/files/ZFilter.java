package utils.files;

/** Chooses which entries of an archive are taken. */
public interface ZFilter {
	boolean accept(String entry);
}
