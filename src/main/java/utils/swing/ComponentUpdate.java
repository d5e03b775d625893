/*
 * Repaints a component synchronously on the Swing event thread. paintAndWait queues a
 * ComponentUpdate whose run paints the component's full bounds at once, then blocks until that
 * paint has finished.
 */
package utils.swing;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ComponentUpdate implements Runnable {
    JComponent main;
    public ComponentUpdate(JComponent main) {
        this.main=main;
    }
    public void run() {
        main.paintImmediately(0,0,main.getWidth(),main.getHeight());
    }
    public static void paintAndWait(JComponent comp) {
        try {
            // Must not be called on the event dispatch thread, where invokeAndWait throws an Error
            // that this catch does not handle.
            SwingUtilities.invokeAndWait(new ComponentUpdate(comp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
