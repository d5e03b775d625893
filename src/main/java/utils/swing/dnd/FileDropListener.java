package utils.swing.dnd;

import java.io.File;

/** Told of files dropped on a component. */
public interface FileDropListener
{
    void filesDropped(File[] files);
}
