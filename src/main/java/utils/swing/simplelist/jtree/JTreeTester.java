/*
 * Shows a SimpleTreeModel's tree model in a JTree, then starts three background threads that share
 * that one model. Each thread loops forever, at random either adding a three-level path of string
 * nodes or removing one leaf, pausing 50 ms between steps. The model is therefore called
 * concurrently from threads other than the event dispatch thread.
 */
package utils.swing.simplelist.jtree;

import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class JTreeTester {
    
    static int count = 0; 
    
    static class TestThread extends Thread {
        
        private SimpleTreeModel slm;
        
        public TestThread(SimpleTreeModel slm) {
            this.slm = slm;
        }
        
        public void run() {
            
            Random r = new Random(); 
            
            // Each pass picks add or remove with equal odds; with three first-level groups, three
            // second-level groups and ten values there are 90 possible leaf keys.
            while(true) {
                if (r.nextBoolean()) {
                    String group1 = "" + r.nextInt(3);
                    String group2 = "" + r.nextInt(3);
                    String value = "" + r.nextInt(10);
                    
                    // Nodes are keyed by their full path string, for example "2", then "2 | 0",
                    // then "2 | 0 | 7", with null passed as the parent of the first level, so
                    // repeated picks re-add nodes that may already exist.
                    slm.addChild(null, group1);
                    slm.addChild(group1, group1 + " | " + group2);
                    slm.addChild(group1 + " | " + group2, group1 + " | " + group2 + " | " + value);
                    
                    System.out.println("Added " + group1 + " | " + group2 + " | " + value);
                    
                } else {
                    String group1 = "" + r.nextInt(3);
                    String group2 = "" + r.nextInt(3);
                    String value = "" + r.nextInt(10);
                    
                    // Only the leaf key is removed, so group nodes stay in place; the chosen leaf
                    // may never have been added.
                    slm.remove(group1 + " | " + group2 + " | " + value);
                    
                    System.out.println("Removed " + group1 + " | " + group2 + " | " + value);
                    
                }
                
                try {
                    // The 50 ms pause gives each thread at most about twenty operations per
                    // second.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
            }
            
        }
        
    }
    

	public static void main(String[] args) throws InterruptedException {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500,500);
		
		SimpleTreeModel slm= new SimpleTreeModel();
		JTree tree =  new JTree();
		tree.setModel(slm.getTreeModel());	
		JScrollPane sp = new JScrollPane(tree);
		frame.getContentPane().add(sp);
		frame.setVisible(true);
		
		
		// add some data!
		Thread.sleep(500);
		
		// All three threads call the same slm instance at once.
		new TestThread(slm).start();
		new TestThread(slm).start();
		new TestThread(slm).start();
		
		
	}
	


	
	
}
