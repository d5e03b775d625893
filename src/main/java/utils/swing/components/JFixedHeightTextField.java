package utils.swing.components;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * Text field whose preferred height is fixed to the requested value
 */
public class JFixedHeightTextField extends JTextField
{
	int requiredHeight;
	public JFixedHeightTextField(int requestedHeight)
	{
		requiredHeight = requestedHeight;
	}

	@Override
    public Dimension getPreferredSize()
    {
		return adjustHeight(super.getPreferredSize());
    }

	/**
	 * Only the height is forced. The width still follows the text field's own preferred width.
	 */
	private Dimension adjustHeight(Dimension dim)
    {
	    dim.height = requiredHeight;
	    return dim;
    }
}
