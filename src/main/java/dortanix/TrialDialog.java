/*
 * Shows a modal warning dialog with no parent window saying the app was bundled with an unlicensed
 * copy; it returns once the user dismisses it.
 */
package dortanix;

import javax.swing.JOptionPane;

public class TrialDialog
{
    public static void showTrialDialog()
    {
        JOptionPane.showMessageDialog(  null,
                                        "This app has been bundled using an unlicensed copy of DortaNix and may not be made publicly available.\n\nTo license your copy of DortaNix please visit DortaNix.com",
                                        "DortaNix Trial",
                                        JOptionPane.WARNING_MESSAGE);
    }
}
