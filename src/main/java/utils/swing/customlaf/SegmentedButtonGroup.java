package utils.swing.customlaf;

import javax.swing.JButton;

/** Makes buttons one segmented control: SHButtonUI draws each as its segment. */
public class SegmentedButtonGroup
{
    /** @param vertical stack top to bottom; otherwise left to right */
    public static void createSegmentedButtonGroup(boolean vertical, JButton... buttons)
    {
        for (int i = 0; i < buttons.length; i++)
        {
            Object segment = i == 0 ? (vertical ? SHButtonUI.KEY_SEGMENTED_TOP : SHButtonUI.KEY_SEGMENTED_LEFT)
                    : i == buttons.length - 1 ? (vertical ? SHButtonUI.KEY_SEGMENTED_BOTTOM : SHButtonUI.KEY_SEGMENTED_RIGHT)
                    : (vertical ? SHButtonUI.KEY_SEGMENTED_MIDDLE : SHButtonUI.KEY_SEGMENTED_CENTER);
            buttons[i].putClientProperty(SHButtonUI.PROPERTY_SEGMENTED, buttons.length == 1 ? null : segment);
        }
    }
}
