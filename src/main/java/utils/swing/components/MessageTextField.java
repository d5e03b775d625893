package utils.swing.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JTextField;

/**
 * A text field that shows a hint message while it is empty. The hint is only painted, so getText()
 * is "" while it shows.
 */
public class MessageTextField extends JTextField
{
    private String message;
    private Color messageColor;

    /** @param messageColor the hint's colour; null for grey */
    public MessageTextField(String message, Color messageColor)
    {
        this.message = message;
        this.messageColor = messageColor;
    }

    public void setMessageText(String message)
    {
        this.message = message;
        repaint();
    }

    /** Puts text in the field as if it was typed. */
    public void programmaticallyEnterText(String text)
    {
        setText(text);
    }

    /** Empties the field, so the hint shows again. */
    public void clear()
    {
        setText("");
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        paintMessage(this, g, message, messageColor);
    }

    static void paintMessage(JTextField field, Graphics g, String message, Color color)
    {
        if (message == null || field.getDocument().getLength() > 0) return;
        Insets in = field.getInsets();
        g.setColor(color != null ? color : Color.GRAY);
        g.setFont(field.getFont());
        int baseline = in.top + (field.getHeight() - in.top - in.bottom + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
        g.drawString(message, in.left + 2, baseline);
    }
}
