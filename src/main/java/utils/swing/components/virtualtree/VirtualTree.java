/*
 * Shows a JTree over a VirtualTreeModel whose nodes are filled lazily from a VirtualTreeInterface.
 * Each time a node is about to expand, the model is asked to load that node's grandchildren in the
 * background, so data is fetched one level ahead of what is visible. connected() starts the same
 * load for the root's children, and main calls it after the frame is shown.
 */
package utils.swing.components.virtualtree;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class VirtualTree
{
	private JTree rootTree;
	private ExpansionListener expansionListener=new ExpansionListener();
	private VirtualTreeModel model;
	
	public JTree getRootComponent()
	{
		return rootTree;
	}
	
	public VirtualTree(VirtualTreeInterface treeInterface,VirtualTreeNode[] rootChildren)
	{
		// Reporting every path as already expanded leaves the UI to decide on an expand handle
		// from the model alone.
		rootTree=new JTree() {
			public boolean hasBeenExpanded(TreePath path)
			{
				return true;
			}
		};
		rootTree.addTreeWillExpandListener(expansionListener);
		model=new VirtualTreeModel(treeInterface);
	
		VirtualTreeNode root=(VirtualTreeNode) model.getRoot();
		// Cleared first so the root ends up holding exactly the given nodes, in array order.
		root.removeAllChildren();
		for (int i=0;i<rootChildren.length;i++)
		{
			VirtualTreeNode node=rootChildren[i];
			root.add(node);
		}
		// Set only after the root is filled, so the tree's first read already sees these children.
		rootTree.setModel(model);
	}
	
	public void connected()
	{
		VirtualTreeNode root=(VirtualTreeNode) model.getRoot();
		model.updateGrandChildrenOf(new TreePath(new Object[] {root}));
	}
	
	public VirtualTreeModel getModel()
	{
		return model;
	}
		
	class ExpansionListener implements TreeWillExpandListener
	{
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
		{
			// Runs on the event thread before the expansion; the model call only starts a worker,
			// at most once per node, so expanding never waits for getChildrenOf.
			model.updateGrandChildrenOf(event.getPath());
		}

		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
		{
			return;
		}
		
	}
	
	
	
	public static void main(String[] args)
	{
		JFrame frame=new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500,500);
		
		// Each query sleeps two seconds and returns no children, so each node shown ends up empty
		// after that delay.
		VirtualTreeInterface treeInterface=new VirtualTreeInterface()
		{
			int count=0;
			public Object[] getChildrenOf(Object node)
			{
				try
				{
					Thread.sleep(2000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				
				return new Object[0];
			}
		};
		
		VirtualTreeNode rootChildren[]=new VirtualTreeNode[]
													{
														new VirtualTreeNode("A"),
														new VirtualTreeNode("B"),
														new VirtualTreeNode("C"),
														new VirtualTreeNode("D")
													};
		
		VirtualTree vt=new VirtualTree(treeInterface,rootChildren);
		
		frame.getContentPane().add(vt.getRootComponent());
		
		
		frame.setVisible(true);
		vt.connected();
	}
	
}
