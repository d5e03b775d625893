/*
 * Extends DefaultTreeModel so that nodes are filled from a VirtualTreeInterface on background
 * threads. The two update methods mark a node as queried and start a CheckForChildrenThread for
 * it, so each node is loaded at most once through them. That thread calls getChildrenOf off the
 * event thread, sorts the results case-insensitively by toString and builds new nodes. It then
 * posts the node changes and model events to the event thread with invokeLater.
 * addChildNodeInOrder instead inserts one node at its sorted place and fires the event on the
 * calling thread.
 */
package utils.swing.components.virtualtree;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class VirtualTreeModel extends DefaultTreeModel
{
	private VirtualTreeInterface treeInterface;
	/**
	 * Compares toString values ignoring case; a null element, or one whose toString returns null,
	 * throws NullPointerException.
	 */
	private static final Comparator caseInsensitiveComparator=new Comparator()
	{
		public int compare(Object o1,Object o2)
		{
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	};
	
    /**
     * Scans for the first child that sorts after the new one and inserts before it, so equal names
     * keep arrival order; adding "banana" to "apple","Cherry" gives insertIndex 1, while adding
     * "date" finds nothing and appends at 2.
     */
    public void addChildNodeInOrder(VirtualTreeNode parent,VirtualTreeNode child)
    {
        int count = parent.getChildCount();
        
        // find position for child
        int insertIndex = count;
        
        for(int i=0; i<count; i++)
        {
            TreeNode childNode = parent.getChildAt(i);
            if(caseInsensitiveComparator.compare(child,childNode)<0)
            {
                insertIndex = i;
                break;
            }
        }
        if(count==0 || insertIndex==count)
        {
            // add at end
            parent.add(child);
        }
        else
        {
            // add at position found
            parent.insert(child, insertIndex);
        }
        
        // notify!
        fireTreeNodesInserted(parent, parent.getPath(), new int[]
        	{ insertIndex }, new Object[]
        	{ child });
    }
	
	public VirtualTreeModel(VirtualTreeInterface treeInterface)
	{
		// Passing true makes isLeaf use getAllowsChildren, so a node whose children are not loaded
		// yet can still show as expandable.
		super(new VirtualTreeNode("ROOT"),true);
		this.treeInterface=treeInterface;
	}
	
	public void updateChildrenOf(TreePath path)
	{
		VirtualTreeNode expandedNode= (VirtualTreeNode) path.getLastPathComponent();
		// Locking the node makes the check and the setQueried call one step, so two callers cannot
		// both start a thread for it.
		synchronized (expandedNode)
		{
			if (!expandedNode.hasBeenQueried())
			{
				expandedNode.setQueried(true);
				new CheckForChildrenThread(expandedNode,path,false).start();				
			}
		}
	}
	
	public void updateGrandChildrenOf(TreePath path)
	{
		VirtualTreeNode expandedNode= (VirtualTreeNode) path.getLastPathComponent();
		synchronized (expandedNode)
		{
			if (!expandedNode.hasBeenQueried())
			{
				expandedNode.setQueried(true);
				new CheckForChildrenThread(expandedNode,path,true).start();				
			}
		}
	}
	
	/**
	 * The children are asked for on this thread; the node is changed and the model events are fired
	 * later on the event thread through invokeLater.
	 */
	class CheckForChildrenThread extends Thread
	{
		private VirtualTreeNode node;
		private TreePath path;
		private boolean grandChildren;
		
		public CheckForChildrenThread(VirtualTreeNode node,TreePath path,boolean grandChildren)
		{
			this.node=node;
			this.grandChildren=grandChildren;
			this.path=path;
		}
		
		public void run()
		{
			try
			{
				if (!grandChildren)
				{
					Object children[]=treeInterface.getChildrenOf(node.getUserObject());
							
					// Kept so the removal event below can name the placeholder the tree showed at
					// index 0.
					final TreeNode oldChildNode=node.getChildAt(0); // this will be a dummy...
					
					// now sort
					
					Arrays.sort(children,caseInsensitiveComparator);
					
					final VirtualTreeNode childNodes[]=new VirtualTreeNode[children.length];
					final int indices[]=new int[children.length];
					
					for (int i=0;i<children.length;i++)
					{
						Object child=children[i];
						
						childNodes[i]=new VirtualTreeNode(child);
						indices[i]=i;
					}
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run()
						{
							// The tree reads its nodes on this thread, so they are changed here too.
							node.removeAllChildren();
							for (int i=0;i<childNodes.length;i++)
								node.insert(childNodes[i],i);
							// The node already holds its new children when these events fire; new
							// int[1] is {0}, the placeholder's old index.
							fireTreeNodesRemoved(node,path.getPath(),new int[1],
									new Object[] {oldChildNode} );
							
							if (childNodes.length>0)
							{
								VirtualTreeModel.this.fireTreeNodesInserted(node,path.getPath(),indices,childNodes);
							}
						}
					});
				}
				else
				{
					// grandchildren...query them all
					
					while (true)
					{
						// Polls the node's updating flag every 250 ms until it is clear; an
						// interrupt only ends the current sleep early.
						if (node.isUpdating())
						{
							// wait on node until it isn't updating
							try
							{
								Thread.sleep(250);
							}
							catch (InterruptedException e)
							{
							}
						}
						else
						{
							// proceed!
							break;
						}
					}
					
					// Children are queried one after another on this single thread, each posting
					// its own update as soon as its data arrives; with the demo's two-second
					// source, four children finish after about eight seconds.
					for (int i=0;i<node.getChildCount();i++)
					{
						final VirtualTreeNode childNode=(VirtualTreeNode) node.getChildAt(i);
						final TreePath childPath=path.pathByAddingChild(childNode);
						
						final Object children[]=treeInterface.getChildrenOf(childNode.getUserObject());
						
						// now sort
						Arrays.sort(children,caseInsensitiveComparator);
						
						final TreeNode oldChildNode=childNode.getChildAt(0); // this will be a dummy...
						
						final VirtualTreeNode childNodes[]=new VirtualTreeNode[children.length];
						final int indices[]=new int[children.length];
						
						for (int ii=0;ii<children.length;ii++)
						{
							Object child=children[ii];
							
							childNodes[ii]=new VirtualTreeNode(child);
							indices[ii]=ii;
						}
						
						SwingUtilities.invokeLater(new Runnable() {
							public void run()
							{
								// The tree reads its nodes on this thread, so they are changed here too.
								childNode.removeAllChildren();
								for (int ii=0;ii<childNodes.length;ii++)
									childNode.insert(childNodes[ii],ii);
								fireTreeNodesRemoved(childNode,childPath.getPath(),new int[1],
										new Object[] {oldChildNode} );
				
								if (childNodes.length>0)
								{
									VirtualTreeModel.this.fireTreeNodesInserted(childNode,childPath.getPath(),indices,childNodes);
								}
								else
								{
									// With no children inserted, reload fires a structure change
									// so the tree re-reads this child without its placeholder.
									VirtualTreeModel.this.reload(childNode);
								}
							}   
						});
					}
				}
			}
			catch (Throwable t)
			{
				// Failures here end the thread with the node still marked queried, so these
				// methods will not retry it; exceptions inside the posted runnables happen on the
				// event thread and are not caught here.
				t.printStackTrace();
			}
		}
	}
}
