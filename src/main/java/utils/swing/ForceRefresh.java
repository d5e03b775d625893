/*
 * Invalidates a component, lays it out again and queues a repaint so that changed contents appear.
 */
package utils.swing;

import javax.swing.JComponent;

public class ForceRefresh {
    public static void refresh(JComponent comp) {
        comp.invalidate();
        comp.validate();
        comp.doLayout();
        comp.repaint();
    }
}
