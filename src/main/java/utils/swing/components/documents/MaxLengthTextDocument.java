/*
 * Caps a plain text document at maxLength characters by trimming each insertion to the room that
 * is left.
 */
package utils.swing.components.documents;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** A text document that takes no more than a maximum number of characters. */
public class MaxLengthTextDocument extends PlainDocument
{
    private final int maxLength;

    public MaxLengthTextDocument(int maxLength)
    {
        this.maxLength = maxLength;
    }

    public void insertString(int offset, String s, AttributeSet a) throws BadLocationException
    {
        if (s == null) return;
        // Text beyond the room is cut from its end: with maxLength 10, 8 characters held and
        // "abcd" inserted, only "ab" goes in. With no room left, nothing is inserted and no error
        // is raised.
        int room = maxLength - getLength();
        if (room <= 0) return;
        super.insertString(offset, s.length() > room ? s.substring(0, room) : s, a);
    }
}
