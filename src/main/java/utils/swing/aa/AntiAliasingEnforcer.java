package utils.swing.aa;

/** Asks Swing to draw all text antialiased. */
public class AntiAliasingEnforcer
{
    public static void tryToSetAllFontsAntialiased()
    {
        try
        {
            System.setProperty("awt.useSystemAAFontSettings", "on");
            System.setProperty("swing.aatext", "true");
        }
        catch (SecurityException e)
        {
            // not allowed here: text keeps the default rendering
        }
    }
}
