/*
 * A double-click on the label starts editing: startEdit hides the label card, shows a text field
 * holding the label's text and focuses it. Releasing Enter in the field commits through
 * endEdit(true), which writes the text back to the label and passes it to every registered
 * EditListener. Releasing Escape, or the field losing focus, calls endEdit(false), which drops the
 * typed text. Both methods defer their work with invokeLater, so the card switch and text changes
 * happen on the event thread in the order they were requested.
 */
package utils.swing.components;

import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import utils.swing.customlaf.SimpleHelpLiquidLnfFrame;

/**
 * Provides an editable label - good for short edits needed in a form
 */
public class JEditableLabel extends JPanel implements FocusListener, MouseListener, KeyListener
{
	private JLabel label = new JWrapLabel();
	private JTextField field = new JTextField();
	private CardLayout cl;
	private boolean editing = false;
	/**
	 * Records whether the label text began with "<html>" when editing started, so endEdit can put
	 * the prefix back in front of the edited text.
	 */
	private boolean isHTML;

	private ArrayList<EditListener> listeners= new ArrayList<EditListener>();

	public interface EditListener {
		public void valueSet(String newValue);
	}

	/**
	 * The card names "LABEL" and "FIELD" are the ones startEdit and endEdit switch between. The
	 * label gets an empty border the size of the text field's border insets, so the text does not
	 * shift when the cards swap.
	 */
	public JEditableLabel(boolean wrapLabel) {
		if (wrapLabel) {
			label = new JWrapLabel();
		}
		else {
			label = new JLabel();
		}
		cl = new CardLayout();
		setLayout(cl);
		add(label, "LABEL");
		add(field, "FIELD");
		cl.show(this, "LABEL");
		field.addFocusListener(this);
		label.addMouseListener(this);
		field.addKeyListener(this);
		Border border = UIManager.getBorder("TextField.border");
		Insets insets = border.getBorderInsets(null);
		label.setBorder(BorderFactory.createEmptyBorder(
				insets.top, insets.left,
				insets.bottom, insets.right));
	}

	public JEditableLabel(String text, boolean wrapLabel) {
		this(wrapLabel);
		setText(text);
	}
    
    /**
     * Set the font of the label and the edit field
     * @param font
     */
    public void setFont(Font font) {
        // The JPanel superclass constructor can call setFont before label and field are assigned,
        // hence the null checks.
        if (label != null) label.setFont(font);
        if (field != null) field.setFont(font);
    }

    /**
     * Set the text to the given value
     * @param text
     */
    public void setText(String text) {
		label.setText(text);
	}

	/**
	 * Put the label in edit mode - the user can now start editing
	 * Functionally equivalent to double clicking on the label
	 */
	public void startEdit() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				editing = true;
				String labelText = label.getText();
				// The prefix check ignores case. For "<HTML>Name" the field shows "Name"; a
				// closing "</html>" stays in the field text.
				isHTML = labelText.toLowerCase().startsWith("<html>");
				if (isHTML) {
					labelText = labelText.substring(6);
				}
				field.setText(labelText);
				field.selectAll();
				cl.show(JEditableLabel.this, "FIELD");
				field.requestFocusInWindow();
				repaint();
			}
		});
	}

	/**
	 * Does nothing unless an edit has been started. Cancelling copies the label text, including
	 * any "<html>" prefix, back into the field.
	 */
	public void endEdit(final boolean keepResult) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (editing) {
					if (keepResult) {
						if (isHTML) {
							label.setText("<html>"+field.getText());
						}
						else {
							label.setText(field.getText());
						}
						// Listeners get the field text as typed, without the restored "<html>"
						// prefix.
						notifyListeners(field.getText());
					}
					else {
						field.setText(label.getText());
					}
					cl.show(JEditableLabel.this, "LABEL");
					repaint();
				}
			}
		});
	}

	private void notifyListeners(String newValue) {
		for (EditListener listener: listeners) {
			listener.valueSet(newValue);
		}
	}
	
	public void addListener(EditListener listener) {
		listeners.add(listener);
	}

	public void focusGained(FocusEvent e) {
	}

	/**
	 * Losing focus cancels, so clicking elsewhere discards the edit; only Enter keeps it.
	 */
	public void focusLost(FocusEvent e) {
		endEdit(false);
	}
	
    /**
     * Basic test rig
     * @param args
     */
	public static void main(String []args) {
		SimpleHelpLiquidLnfFrame testFrame = SimpleHelpLiquidLnfFrame.getTestFrame();
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0, 1));
		panel.add(new JPanel());
		panel.add(new JPanel());
		panel.add(new JEditableLabel("<html>Te alks dlkjasl kdjalsk jdlaskj dlkajs ldkjasl kdjalsk" +
				" jdlaks jdlka jsldk jalskj dlaksj dlkajsl dkjaslxt", true));
		panel.add(new JPanel());
		panel.add(new JPanel());
		testFrame.getContentPane().add(panel);
		testFrame.setVisible(true);
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Keys are acted on when released, not when pressed.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			endEdit(true);
		}
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			endEdit(false);
		}
	}

	public void mouseClicked(MouseEvent e) {
		// Single clicks are ignored; only a double click enters edit mode.
		if (e.getClickCount() == 2) {
			startEdit();
		}
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
}
