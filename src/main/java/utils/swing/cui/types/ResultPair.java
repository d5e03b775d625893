/*
 * Fields hand data out and take it back as these immutable label and value pairs, built fresh on
 * every read.
 */
package utils.swing.cui.types;

/** A field's label and the value filled in. */
public class ResultPair
{
    private final String label;
    private final String value;

    public ResultPair(String label, String value)
    {
        this.label = label;
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public String getValue()
    {
        return value;
    }

    public String toString()
    {
        // Gives label=value, so a null value shows as label=null.
        return label + "=" + value;
    }
}
