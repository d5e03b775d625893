package utils.swing.simplelist.jtree;

import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A tree of keys that any thread may change: each child is added under its parent's key (null for
 * the root), and removed by its own key with what is under it. Changes are made in order on the
 * event thread.
 */
public class SimpleTreeModel
{
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
    private final DefaultTreeModel model = new DefaultTreeModel(root);
    private final HashMap nodes = new HashMap();

    public TreeModel getTreeModel()
    {
        return model;
    }

    /** Adds the child under the parent, unless a node of that key is there already or the parent isn't. */
    public void addChild(final Object parent, final Object child)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                DefaultMutableTreeNode parentNode = parent == null ? root : (DefaultMutableTreeNode) nodes.get(parent);
                if (parentNode == null || nodes.containsKey(child)) return;
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
                nodes.put(child, node);
                model.insertNodeInto(node, parentNode, parentNode.getChildCount());
            }
        });
    }

    /** Removes the node of that key, with what is under it. */
    public void remove(final Object key)
    {
        onEventThread(new Runnable()
        {
            public void run()
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.get(key);
                if (node == null) return;
                forget(node);
                model.removeNodeFromParent(node);
            }
        });
    }

    private void forget(DefaultMutableTreeNode node)
    {
        nodes.remove(node.getUserObject());
        for (int i = 0; i < node.getChildCount(); i++) forget((DefaultMutableTreeNode) node.getChildAt(i));
    }

    private static void onEventThread(Runnable r)
    {
        if (SwingUtilities.isEventDispatchThread()) r.run();
        else SwingUtilities.invokeLater(r);
    }
}
