package utils.swing.components;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * A label whose HTML text wraps at the label's width (300 pixels at most before it is laid out);
 * the preferred height follows the wrapped text.
 */
public class JWrapLabel extends JLabel
{
    public JWrapLabel()
    {
        this("");
    }

    public JWrapLabel(String text)
    {
        super(text);
        setVerticalAlignment(SwingConstants.TOP);
    }

    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        View view = (View) getClientProperty(BasicHTML.propertyKey);
        if (view == null || isPreferredSizeSet()) return d;
        int width = getWidth() > 0 ? getWidth() - getInsets().left - getInsets().right : Math.min(d.width, 300);
        view.setSize(width, 0);
        return new Dimension(width + getInsets().left + getInsets().right, (int) Math.ceil(view.getPreferredSpan(View.Y_AXIS)) + getInsets().top + getInsets().bottom);
    }
}
