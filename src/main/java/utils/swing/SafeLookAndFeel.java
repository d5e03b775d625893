package utils.swing;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/** Installs a look and feel; one that cannot be loaded leaves the current one in place. */
public class SafeLookAndFeel
{
    public static boolean setLookAndFeel(String className)
    {
        installDefault();
        try
        {
            UIManager.setLookAndFeel(className);
            return true;
        }
        catch (Throwable t)
        {
            System.out.println("Look and feel " + className + " not available: " + t);
            return false;
        }
    }

    /**
     * Installs the default look and feel if there is none yet, so components made while the new
     * one builds its defaults have a UI, and a new one that fails leaves those defaults in use.
     */
    private static void installDefault()
    {
        UIManager.getDefaults();
    }

    public static boolean setLookAndFeel(LookAndFeel lookAndFeel)
    {
        installDefault();
        try
        {
            UIManager.setLookAndFeel(lookAndFeel);
            return true;
        }
        catch (Throwable t)
        {
            System.out.println("Look and feel " + lookAndFeel + " not available: " + t);
            return false;
        }
    }
}
