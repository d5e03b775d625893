package utils.swing.components;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A panel with an empty margin around what it holds, for a bordered panel to sit in. */
public class TitleBorderPanel extends JPanel
{
    public TitleBorderPanel()
    {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }
}
