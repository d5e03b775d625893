package utils.swing.dnd;

/** Told of text dropped on a component. */
public interface TextDropListener
{
    void textDropped(String text);
}
