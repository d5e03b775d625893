package utils.swing.components;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPasswordField;

/** A password field that shows a hint message while it is empty, as MessageTextField does. */
public class MessagePasswordTextField extends JPasswordField
{
    private String message;
    private Color messageColor;

    public MessagePasswordTextField(String message, Color messageColor)
    {
        this.message = message;
        this.messageColor = messageColor;
    }

    public void setMessageText(String message)
    {
        this.message = message;
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        MessageTextField.paintMessage(this, g, message, messageColor);
    }
}
