package utils.swing.components.virtualtree;

/** Where a virtual tree's children come from; it may take its time, it is called off the event thread. */
public interface VirtualTreeInterface
{
    Object[] getChildrenOf(Object node);
}
