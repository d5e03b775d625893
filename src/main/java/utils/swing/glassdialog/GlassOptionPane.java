/*
 * Builds a prompt of a message label, a text field and OK and Cancel buttons on a glass dialog
 * over the given window, and turns the user's choice into a return value. The OK and Cancel
 * buttons, Enter in the field and Escape all go through actionPerformed, which records whether the
 * answer was accepted and then hides the pane; showInputDialog reads that flag and the field text
 * afterwards.
 */
package utils.swing.glassdialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;

/** Option panes shown as glass dialogs over a window. */
public class GlassOptionPane extends GlassDialog implements ActionListener
{
    JTextField field = new JTextField(20);
    JButton ok;
    JButton cancel = new JButton("Cancel");
    /**
     * Stays false unless actionPerformed sees the OK button or the field as the event's source, so
     * any other way the pane is left yields null.
     */
    boolean accepted = false;

    private GlassOptionPane(RootPaneContainer rootPane, String message, String title, Icon icon, String okText, String initial)
    {
        super(rootPane, 350, 150, true, false, true);
        setTitle(title);
        ok = new JButton(okText);
        JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        main.add(new JLabel(message, icon, JLabel.LEFT), BorderLayout.NORTH);
        field.setText(initial);
        main.add(field, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        main.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(main);
        ok.addActionListener(this);
        cancel.addActionListener(this);
        field.addActionListener(this);
        field.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent e)
            {
                // Escape is handed to actionPerformed as an event from the Cancel button, so it
                // takes the same path as a click on Cancel.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) actionPerformed(new ActionEvent(cancel, 0, null));
            }
        });
        setFocusComponent(field);
        init(true);
    }

    /** Enter in the field or the OK button accepts; anything else cancels. */
    public void actionPerformed(ActionEvent e)
    {
        // The flag is set before the pane is hidden, so it already holds the choice by the time
        // showing has ended.
        accepted = e.getSource() == ok || e.getSource() == field;
        setVisible(false);
    }

    /**
     * Asks for a line of text over the window, and waits for the answer.
     * @return the text, or null when the user cancelled
     */
    public static String showInputDialog(RootPaneContainer rootPane, String message, String title, Icon icon, String okText, String initial)
    {
        GlassOptionPane pane = new GlassOptionPane(rootPane, message, title, icon, okText, initial);
        pane.setVisible(true);
        // The field text is returned only when the flag is true; otherwise the caller gets null,
        // even if the field holds text.
        return pane.accepted ? pane.field.getText() : null;
    }
}
