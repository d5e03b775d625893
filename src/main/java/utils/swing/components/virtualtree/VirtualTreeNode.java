package utils.swing.components.virtualtree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a virtual tree. It starts with one placeholder child, so it shows as expandable, until
 * its children are loaded in its place.
 */
public class VirtualTreeNode extends DefaultMutableTreeNode
{
    private boolean queried = false;

    public VirtualTreeNode(Object userObject)
    {
        super(userObject);
        add(new DefaultMutableTreeNode("Loading..."));
    }

    /** Whether loading this node's grandchildren has been started. */
    public synchronized boolean hasBeenQueried()
    {
        return queried;
    }

    public synchronized void setQueried(boolean queried)
    {
        this.queried = queried;
    }

    /** Whether this node's own children are still to be loaded: it holds only its placeholder. */
    public boolean isUpdating()
    {
        return getChildCount() == 1 && !(getChildAt(0) instanceof VirtualTreeNode);
    }
}
