/*
 * Shows a check box for each list entry; whether it is ticked comes from the subclass, not from
 * the list's selection. A single check box is set up again and returned for every cell, so each
 * property a cell may change is set on every call.
 */
package utils.swing.components.checklist;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/** Renders each list entry as a check box, ticked where isObjectSelected says so. */
public abstract class CheckListRenderer extends JCheckBox implements ListCellRenderer
{
    public abstract boolean isObjectSelected(Object o);

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        setText(String.valueOf(value));
        // The tick comes from isObjectSelected; the list's isSelected only picks the highlight
        // colours below.
        setSelected(isObjectSelected(value));
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        // Only the focused cell gets the focus border; every other cell is left without one.
        setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : null);
        setBorderPainted(cellHasFocus);
        return this;
    }
}
