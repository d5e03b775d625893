/*
 * Asks SafeLookAndFeel, once at class load, to use the Sea Glass look and feel by class name,
 * printing any failure's stack trace.
 */
package utils.swing.lnf;

import javax.swing.JFrame;

import utils.swing.SafeLookAndFeel;

public class SeaGlassLnfFrame extends JFrame {
    static{
        try{
            SafeLookAndFeel.setLookAndFeel("com.seaglasslookandfeel.SeaGlassLookAndFeel");
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    public SeaGlassLnfFrame() { super(); }
    public SeaGlassLnfFrame(String title) { super(title); }
}
