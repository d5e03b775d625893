/*
 * Wraps JOptionPane for a password prompt and for error, warning and information dialogs. The
 * password dialog builds a panel with a label above a 30-column JPasswordField. It starts a
 * FocusThread to move focus into the field and returns the typed text on OK, or null otherwise.
 * The message methods only choose the message type. The confirm methods show OK and Cancel and
 * return true only for OK.
 */
package utils.swing;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class JOptionPaneExtended {

  /**
   * Uses the question message type and no icon.
   */
  public static String showPasswordDialog(Component parentComponent,
                                         String title,
                                         String message){
    return showPasswordDialog(parentComponent,title,message,
                         JOptionPane.QUESTION_MESSAGE,null);
  }

  /**
   * Same as the three-argument form, but with the given icon.
   */
  public static String showPasswordDialog(Component parentComponent,
                                         String title,
                                         String message,
                                         Icon icon){
    return showPasswordDialog(parentComponent,title,message,
                         JOptionPane.QUESTION_MESSAGE,icon);
  }

  public static String showPasswordDialog(Component parentComponent,
                                         String title,
                                         String message,
                                         int messageType,
                                         Icon icon){
      JPasswordField field=new JPasswordField(30);
      JPanel pnl=new JPanel();
      // Y_AXIS stacks the label above the field.
      pnl.setLayout(new BoxLayout(pnl,BoxLayout.Y_AXIS));
      pnl.add(new JLabel(message));
      pnl.add(field);
      // The thread starts before the modal dialog blocks this method. It asks for focus at once
      // and again after 100 ms, which gives the dialog time to appear.
      new FocusThread(field).start();
      // Cancel, closing the window or any other result gives null. On OK the char array from
      // getPassword is turned into a String.
      if (JOptionPane.showConfirmDialog(
                             parentComponent,
                             pnl,
                             title,
                             JOptionPane.OK_CANCEL_OPTION,
                             messageType,
                             icon)==JOptionPane.OK_OPTION) return new String(field.getPassword());
      else return null;
  }
  /**
   * Requests focus for one component twice, 100 ms apart, off the calling thread.
   */
  static class FocusThread extends Thread {
      JComponent jc;
      public FocusThread(JComponent jc) {
          this.jc=jc;
      }
      public void run() {
          // Failures are swallowed, so a refused focus request or an interrupted sleep simply ends
          // the thread.
          try {jc.requestFocus();} catch (Throwable t) {}
          try {
              Thread.sleep(100);
              jc.requestFocus();
          } catch (Throwable t) {}

      }
  }
  // ------------------------------------------------------------------------
  // MESSAGE DIALOG UTILITIES.

  public static void showErrorMessageDialog(Component frame, String message, String title, Icon icon)
  {
      // Modal; returns once the user dismisses the message.
      JOptionPane.showMessageDialog(frame,message, title,JOptionPane.ERROR_MESSAGE,icon);
  }

  public static void showWarningMessageDialog(Component frame, String message, String title, Icon icon)
  {
      JOptionPane.showMessageDialog(frame,message, title,JOptionPane.WARNING_MESSAGE,icon);
  }

  public static void showInformationMessageDialog(Component frame, String message, String title, Icon icon)
  {
      JOptionPane.showMessageDialog(frame,message, title,JOptionPane.INFORMATION_MESSAGE,icon);
  }

  // ------------------------------------------------------------------------
  // CONFIRMATION DIALOG UTILITIES.

  public static boolean showErrorConfirmDialog(Component frame, String message, String title, Icon icon)
  {
      // Cancel or closing the dialog does not equal OK_OPTION, so either gives false.
      if (JOptionPane.showConfirmDialog(frame,
                                        message,
                                        title,
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.ERROR_MESSAGE,
                                        icon)
                   ==JOptionPane.OK_OPTION){
        return true;
      }
      else return false;
  }

  public static boolean showWarningConfirmDialog(Component frame, String message, String title, Icon icon)
  {
      // Same as showErrorConfirmDialog but with the warning message type.
      if (JOptionPane.showConfirmDialog(frame,
                                        message,
                                        title,
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.WARNING_MESSAGE,
                                        icon)
                   ==JOptionPane.OK_OPTION){
        return true;
      }
      else return false;
  }

  public static boolean showInformationConfirmDialog(Component frame, String message, String title, Icon icon)
  {
      // Same as showErrorConfirmDialog but with the information message type.
      if (JOptionPane.showConfirmDialog(frame,
                                        message,
                                        title,
                                        JOptionPane.OK_CANCEL_OPTION,
                                        JOptionPane.INFORMATION_MESSAGE,
                                        icon)
                   ==JOptionPane.OK_OPTION){
        return true;
      }
      else return false;
  }
}
