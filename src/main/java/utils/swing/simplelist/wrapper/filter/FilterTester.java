/*
 * Shows a filtered view in a Swing window. A FilterWrapper over a SimpleList feeds a
 * SimpleListModel and a JList. The code fills the source with 10000 strings and prints the time
 * taken, then cycles the filter text on a Timer.
 */
package utils.swing.simplelist.wrapper.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.jlist.SimpleListModel;

public class FilterTester {

    static JList list;
    static SimpleList simpleList;
    static FilterWrapper wrapper;
    static int count = 0;

    public static void main(String[] args) throws InterruptedException {


        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 500);

        list = new JList();
        simpleList = new SimpleList();
        // FilterWrapper registers itself as a listener on simpleList. Its filterText starts null,
        // so every item passes until the first tick.
        wrapper = new FilterWrapper(simpleList);
        
        SimpleListModel slm = new SimpleListModel(wrapper);
        list.setModel(slm);
        JScrollPane sp = new JScrollPane(list);
        frame.getContentPane().add(sp);
        
        long start = System.currentTimeMillis();
        simpleList.startBatch();
        for(int i=0; i<10000; i++) {
            simpleList.add("Item " + i);
        }
        simpleList.endBatch();
        long end = System.currentTimeMillis();
        System.out.println(end-start);
        
        frame.setVisible(true);
        
        new Timer(100, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Text cycles "0" to "9": count 13 gives "3", which keeps "Item 3", "Item 13",
                // "Item 300" and so on. Each call clears the view and rescans all source items.
                wrapper.setFilterText("" + (count++ % 10) + "");
            }

        }).start();

    }

}
