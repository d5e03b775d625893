package utils.swing.cui.types;

import java.util.ResourceBundle;

import utils.swing.layout.GbPanel;

/** A row of a configurable form: something shown, and possibly filled in. */
public interface CUIField
{
    String getLabel();

    /** The text shown for the label, when it differs from the label. */
    void setDisplayLabel(String displayLabel);

    String getDisplayLabel();

    /** The field as a CUIField element, indented by tabs. */
    String toXML(int tabs);

    /** Adds the field to the panel in row Y, from column X. */
    void populate(GbPanel panel, int X, int Y);

    /** What the user filled in, as text to show; null for a field that takes no input. */
    ResultPair getReadableFilledOutData(ResourceBundle bundle);

    void clearContents();

    /** What the user filled in, in the form setStorableFilledOutData takes back. */
    ResultPair getStorableFilledOutData();

    void setStorableFilledOutData(ResultPair data);
}
