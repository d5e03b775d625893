/*
 * Minimal launched app that shows a dialog with a launch property and the bundle version, then
 * exits; saveShortcut writes a desktop launcher that passes a different message.
 */
package dortanix;

import java.io.File;

import javax.swing.JOptionPane;

import dortanix.jwutils.JWSystem;

public class SampleApp
{
    public static void main(String[] args) throws Exception
    {
        String message = JWSystem.getAppLaunchProperty("message");
        // An empty property value falls back to the default greeting.
        if(message.length() == 0) message = "Hello World";

        String myJwVersion;
        try
        {
            myJwVersion = JWSystem.getAppBundleVersion();
        }
        catch(Exception x)
        {
            // A failed version lookup is taken as running outside the bundle, and that text is
            // shown in place of the version.
            myJwVersion = "(not running inside DortaNix)";
        }

        JOptionPane.showMessageDialog(null, "Minimal App (" + message + ") " + myJwVersion);
        // Exits explicitly once the modal dialog is dismissed.
        System.exit(0);
    }

    public static void saveShortcut() throws Exception
    {
        File desktop = new File(System.getProperty("user.home"), "Desktop");
        java.util.Properties props = new java.util.Properties();
        props.setProperty("message", "Goodbye!");
        JWSystem.saveLauncherShortcutForVirtualApp(desktop, "SampleAppGoodbye", "SampleApp", props, false);
    }
}
