/*
 * Shows a multi-line text that the user can edit in place. The text area stays disabled, so it
 * looks like a label, until the toggle button is selected. Deselecting the button or pressing
 * Enter stores the typed text and notifies every EditListener. Escape restores the stored text
 * without notifying. The stored text and the displayed text can differ only while editing.
 */
package utils.swing.edit;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import utils.swing.SwingUtil;
import utils.swing.icons.SpacerIcon;
import utils.swing.layout.GbPanel;

public class EditAreaLabel  extends GbPanel implements ActionListener, KeyListener {
	/**
	 * Committed value; edit shows it but may hold uncommitted typing until Enter or the button
	 * commits it.
	 */
	String text;
	JPanel swap = new JPanel();
	JToggleButton but = new JToggleButton("",false);
	JTextArea edit = new JTextArea();
	/**
	 * Raw list of EditListener, notified in the order added; a listener added twice is notified
	 * twice.
	 */
	ArrayList listeners = new ArrayList();
	/**
	 * Label-mode background is the panel's own, taken in the constructor; edit-mode background
	 * comes from the reference text field.
	 */
	Color bgNormal, bgEdit;

	public void addEditListener(EditListener listener) {
		listeners.add( listener );
	}
	public void removeEditListener(EditListener listener) {
		listeners.remove( listener );
	}
	private void notifyListeners() {
		for (int i = 0; i < listeners.size(); i++) {
			final EditListener el = (EditListener)listeners.get( i );
			el.edited( this );
		}
	}
	
	public EditAreaLabel(String text, Icon editIcon) {
		super(new Insets(1,1,1,1));
		edit.setWrapStyleWord(true);
		edit.setLineWrap(true);
		edit.setFont( SwingUtil.JTEXTFIELD_REF.getFont() );
		but.setIcon( new SpacerIcon(editIcon,1,1,1,1) );
		but.setBorder( new LineBorder( new Color(0,0,0,50)) );
		add( edit,  0,  0,  1, 1,  100, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		add( but,  1,  0,  1, 1,  1, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL);
		edit.setBorder( new CompoundBorder( new LineBorder( new Color(0,0,0,50)), new EmptyBorder( 2, 2, 2, 0 )));
		// A disabled area stands in for a label; black disabled text keeps it readable instead of
		// greyed out.
		edit.setDisabledTextColor(Color.black);
		edit.setEnabled(false);
		but.addActionListener(this);
		edit.addKeyListener(this);
		bgNormal = this.getBackground();
		bgEdit = SwingUtil.JTEXTFIELD_REF.getBackground(); 
		// Called last, once the parts exist, so both the stored value and the shown text start
		// equal.
		setText(text);
	}
	
	private void toTextField() {
		edit.setEnabled(true);
		edit.setBackground( bgEdit );
		invalidate();
		revalidate();
		repaint();
		edit.requestFocus();
	}
	private void toLabel() {
		edit.setEnabled(false);
		edit.setForeground(Color.black);
		edit.setBackground( bgNormal );
		invalidate();
		revalidate();
		repaint();
	}
	/**
	 * Selecting the button opens editing; deselecting it commits the typed text and then notifies
	 * listeners.
	 */
	public void actionPerformed(ActionEvent e) {
		if (but.isSelected())
			toTextField();
		else {
			text = edit.getText();
			toLabel();
			notifyListeners();
		}
	}
	public void setEnabled(boolean b) {
		but.setEnabled(b);
		if (!b) {
			// Disabling throws away uncommitted typing by restoring the stored text; enabling only
			// re-enables the button.
			edit.setText(text);
			edit.setEnabled(b);
			// Out of edit mode, so the next click enters it again.
			but.setSelected(false);
			toLabel();
		}
	}
	public String getText() {
		return text;
	}
	/**
	 * Updates the value silently: no listener is notified and the current mode is kept.
	 */
	public void setText(String s) {
		this.text = s;
		this.edit.setText( s );
	}
	public void keyPressed(KeyEvent e) {
		// setSelected fires no action event, so the commit below notifies listeners only once.
		if (e.getKeyCode()==KeyEvent.VK_ENTER) {
			but.setSelected(false);
			text = edit.getText();
			toLabel();
			notifyListeners();
		} else if  (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
			but.setSelected(false);
			// Escape reverts to the last committed text, and listeners are not told.
			edit.setText(text);
			toLabel();
		}
	}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent arg0) {}
}
