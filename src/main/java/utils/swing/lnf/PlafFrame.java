/*
 * Sets the system look and feel once, in a static block that runs when the class is first loaded,
 * by loading that class by name and passing a new instance to SafeLookAndFeel. Any exception on
 * the way is caught and ignored, so the frame can still be built.
 */
package utils.swing.lnf;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import utils.swing.SafeLookAndFeel;

/** frame with the current system lnf */
public class PlafFrame extends JFrame {
    static{
        try{
            String lfname = UIManager.getSystemLookAndFeelClassName();
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class lookAndFeelClass = cl.loadClass(lfname);
            LookAndFeel lf = (LookAndFeel)lookAndFeelClass.newInstance();
            SafeLookAndFeel.setLookAndFeel(lf);
        }
        catch(Exception e){
            
        }
    }

    public PlafFrame() {
    }

    public PlafFrame(String title) { super( title ); }
}
