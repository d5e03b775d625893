/*
 * Builds a demo window in which 1000 Integers go into a SimpleList, which is wrapped by a
 * FilterWrapper and shown through a SimpleTableModel in a JTable whose columns come from a
 * TableStructure over Integer; a Swing timer then changes the filter text once a second.
 */
package utils.swing.simplelist.jtable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;

import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.wrapper.filter.FilterWrapper;

public class JTableTester {

	static SimpleList simpleList;
	static FilterWrapper wrapper; 

	public static void main(String[] args) throws InterruptedException {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500,500);
		
		TableStructure ts = TableStructure.createTableStructure(Integer.class ,new String[]{"value", "MAX_VALUE", "MIN_VALUE"}, new String[]{"Value", "Max", "Min"});
		
		simpleList = new SimpleList();
		wrapper = new FilterWrapper(simpleList);
		SimpleTableModel slm= new SimpleTableModel(wrapper, ts);
		JTable table =  new JTable();
		table.setModel(slm);	
		JScrollPane sp = new JScrollPane(table);
		frame.getContentPane().add(sp);
		frame.setVisible(true);
		
		
		// add some data!
		for (int i = 0; i < 1000; i++) {
			// The static count supplies the values, so the list receives 0 through 999 in order;
			// it is reset afterwards so the timer starts again from 0.
			simpleList.add(new Integer(count++));			
		}
		
		count = 0;
		
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs on the event dispatch thread each second; count % 20 gives the texts "0",
				// "1", … "19", then back to "0".
				wrapper.setFilterText((count++ % 20) + ""); 
			}
			
		}).start();	
		
		
		
		
	}
	
	static int count = 0;


	
	
}
