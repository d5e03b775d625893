/*
 * Shows a sorted view of a growing list in a Swing window. A SimpleList is the source, a
 * SortWrapper with LEXICAL_COMPARATOR wraps it, and a SimpleListModel feeds the wrapper to a
 * JList. The code fills the source with 10000 strings and prints the time taken, then shows the
 * frame. A Timer then keeps adding numbers to the source.
 */
package utils.swing.simplelist.wrapper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import utils.swing.simplelist.SimpleList;
import utils.swing.simplelist.jlist.SimpleListModel;

public class SortTester {

    static JList list;
    static SimpleList simpleList;
    static SortWrapper wrapper;
    static int count = 0;

    public static void main(String[] args) throws InterruptedException {


        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 500);

        list = new JList();
        simpleList = new SimpleList();
        // Adds go to simpleList, while the JList shows the wrapper's contents through the model.
        wrapper = new SortWrapper(simpleList, SortWrapper.LEXICAL_COMPARATOR);
        
        SimpleListModel slm = new SimpleListModel(wrapper);
        list.setModel(slm);
        JScrollPane sp = new JScrollPane(list);
        frame.getContentPane().add(sp);
        
        // The printed milliseconds cover only the 10000 adds and endBatch, before the frame is
        // visible.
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
                // Each tick adds an Integer, so the source mixes Integers with the earlier
                // Strings; count goes 0, 1, 2 and so on.
                simpleList.add(new Integer(count++));
            }

        }).start();

    }

}
