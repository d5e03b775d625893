/*
 * Text-area UI delegate that inherits all of its behaviour from the basic text-area UI.
 */
package utils.swing.customlaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

public class SHTextUI extends BasicTextAreaUI {
    /**
     * Swing calls this factory once per component, and each call returns a fresh delegate.
     */
    public static ComponentUI createUI ( JComponent textArea ) {
        return new SHTextUI();
    }
    
}
