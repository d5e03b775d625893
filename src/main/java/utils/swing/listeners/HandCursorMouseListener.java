package utils.swing.listeners;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the hand cursor while the mouse is over the component. */
public class HandCursorMouseListener extends MouseAdapter
{
    public static final HandCursorMouseListener INSTANCE = new HandCursorMouseListener();

    public void mouseEntered(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent e)
    {
        e.getComponent().setCursor(Cursor.getDefaultCursor());
    }
}
