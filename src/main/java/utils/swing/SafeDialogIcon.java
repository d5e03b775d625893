package utils.swing;

import java.awt.Image;

import javax.swing.JDialog;

/** Sets a dialog's icon, where the running Java can. */
public class SafeDialogIcon
{
    public static void setDialogIcon(JDialog dialog, Image image)
    {
        try
        {
            dialog.setIconImage(image);
        }
        catch (Throwable t)
        {
            // a Java without dialog icons keeps the default one
        }
    }
}
