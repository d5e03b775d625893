package utils.swing.simplelist.listener;

/** Told of each block of changes to an EventList. */
public interface ListListener
{
    void listAltered(ListEvent event);
}
