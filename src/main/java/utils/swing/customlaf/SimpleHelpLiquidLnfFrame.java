/*
 * Builds a JFrame whose class loading triggers setLnf, so the SimpleHelp Liquid look and feel is
 * active before the first instance is built. setLnf checks for Liquid by name and, if found,
 * installs the SH look and feel through SafeLookAndFeel and registers this class's loader for
 * resolving UI class names. A static flag makes that setup a one-time step. Each constructor also
 * requests antialiased fonts and turns on dynamic layout.
 */
package utils.swing.customlaf;

import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import utils.ostools.OS;
import utils.swing.SafeLookAndFeel;
import utils.swing.aa.AntiAliasingEnforcer;

/**
 * Frame that sets the LnF when the class is loaded; mainly for test frames.
 */
public class SimpleHelpLiquidLnfFrame extends JFrame {
    
    @Override
    public void setIconImage(Image image) {
        // On macOS the request is dropped and no icon is set.
        if(OS.isMacOS()) {
            return;
        }
        super.setIconImage(image);
    }

    public static SimpleHelpLiquidLnfFrame getTestFrame() {
        // The test frame is 500 by 500, centred on screen, and exits the JVM when closed.
        SimpleHelpLiquidLnfFrame f = new SimpleHelpLiquidLnfFrame();
        f.setSize(500,500);
        f.setLocationRelativeTo(null);
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        return f;
    }
    
    static {
        // This runs once when the class loads, before any constructor or getTestFrame call.
        setLnf();
    }
    
    public SimpleHelpLiquidLnfFrame() {
        AntiAliasingEnforcer.tryToSetAllFontsAntialiased();
        //test to see if the dynamic Rearrange works
        System.out.println("[SimpleHelpLiquidLnfFrame] Active layout support is " + Toolkit.getDefaultToolkit().getDesktopProperty("awt.dynamicLayoutSupported"));
        // With this on, the toolkit lays out the contents while a window is being resized.
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
    }
    
    public SimpleHelpLiquidLnfFrame(String title) {
        super(title);
        AntiAliasingEnforcer.tryToSetAllFontsAntialiased();
        //test to see if the dynamic Rearrange works
        System.out.println("[SimpleHelpLiquidLnfFrame] Active layout support is " + Toolkit.getDefaultToolkit().getDesktopProperty("awt.dynamicLayoutSupported"));
        Toolkit.getDefaultToolkit().setDynamicLayout(true);
    }
    
    /**
     * The flag is set before the attempt starts, so a failed setup is not retried and later calls
     * return at once.
     */
    static boolean hasBeenSet;
    
    public static void setLnf() {
        try {
            if (!hasBeenSet) {
                hasBeenSet = true;
                
                Class liquidClass = null;
                
                try {
                    // The lookup only checks whether Liquid is on the classpath. If it is missing,
                    // a message is printed and the current look and feel stays.
                    liquidClass = Class.forName("com.birosoft.liquid.LiquidLookAndFeel");
                } catch (ClassNotFoundException ex) {
                    System.out.println("[SimpleHelpLiquidLnfFrame] Defaulting to standard LNF");
                }
                
                if (liquidClass != null) {
                    try {
                        Class shClass = Class.forName("utils.swing.customlaf.SimpleHelpLiquidLnf");
                        SafeLookAndFeel.setLookAndFeel((LookAndFeel) shClass.newInstance());
                        System.out.println("[SimpleHelpLiquidLnfFrame] Set LnF succesfully.");
                        // UIDefaults loads UI class names through the "ClassLoader" entry, so this
                        // loader resolves the utils.swing.customlaf mappings.
                        UIManager.getLookAndFeelDefaults().put( "ClassLoader", SimpleHelpLiquidLnfFrame.class.getClassLoader() );
                        UIManager.getDefaults().put( "ClassLoader", SimpleHelpLiquidLnfFrame.class.getClassLoader() );
                        System.out.println("[SimpleHelpLiquidLnfFrame] Setting the LnF UI ClassLoader done");
                        
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
                
            }
            
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
    }
    
    public static void main(String args[]) throws InterruptedException {
        setLnf();        
        JFrame frame = new JFrame();
        frame.setSize(200, 200);
        frame.getContentPane().add(new JButton());
        frame.setVisible(true);
        Thread.sleep(2000);
        frame.setVisible(false);
        // Because hasBeenSet is already true, this second call changes nothing.
        setLnf();        
        frame.setVisible(true);
    }
    
}
