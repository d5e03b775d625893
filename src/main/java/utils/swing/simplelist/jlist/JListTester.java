/*
 * Demo that shows a JList backed by a SimpleListModel over an untyped SimpleList and appends a
 * numbered string about every millisecond.
 */
package utils.swing.simplelist.jlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import utils.swing.simplelist.SimpleList;

public class JListTester {
    static JList list;
    static SimpleList simpleList;

    static int count = 0;

    public static void main(String[] args) throws InterruptedException {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 500);

        list = new JList();
        simpleList = new SimpleList();
        SimpleListModel slm = new SimpleListModel(simpleList);
        list.setModel(slm);
        JScrollPane sp = new JScrollPane(list);
        frame.getContentPane().add(sp);
        frame.setVisible(true);
        // Swing Timer actions run on the event dispatch thread, so the list grows on the thread
        // that paints the JList; count++ yields Item 0, Item 1, and so on.
        new Timer(1, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                simpleList.add("Item " + count++);
            }
        }).start();
    }
}
