/*
 * Shows the trial dialog by looking up TrialDialog's static method through reflection, so a
 * failure to find or run it is printed rather than thrown; main brackets the call with console
 * markers.
 */
package dortanix;

public class HeadlessTrialDialog
{
    public static void showTrialDialog()
    {
        try
        {
            java.lang.reflect.Method method = Class.forName("dortanix.TrialDialog").getDeclaredMethod("showTrialDialog");
            // A null receiver works because showTrialDialog is static.
            method.invoke(null);
        }
        catch(Exception x)
        {
            x.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception
    {
        System.out.println("BEFORE");
        showTrialDialog();
        System.out.println("AFTER");
    }
}
