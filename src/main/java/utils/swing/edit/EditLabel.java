/*
 * Single-line counterpart of the in-place editor: a disabled text field shows the value until the
 * toggle button opens it for typing. Committing through the button or Enter stores the text
 * through stripHtml and notifies each EditListener. Escape and disabling redisplay the stored
 * value through addHtml. Keys are handled on release.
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
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import utils.swing.icons.SpacerIcon;
import utils.swing.layout.GbPanel;

public class EditLabel  extends GbPanel implements ActionListener, KeyListener {
	String text;
	JPanel swap = new JPanel();
	JToggleButton but = new JToggleButton("",false);
	/**
	 * Ten columns set the preferred width; the grid weight of 100 lets it take the spare room.
	 */
	JTextField edit = new JTextField(10);
	ArrayList listeners = new ArrayList();
	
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
	
	public EditLabel(String text, Icon editIcon) {
		super(new Insets(1,1,1,1));
		but.setIcon( new SpacerIcon(editIcon,1,1,1,1) );
		but.setBorder( new LineBorder( new Color(0,0,0,50)) );
		add( edit,  0,  0,  1, 1,  100, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH);
		add( but,  1,  0,  1, 1,  1, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL);
		// Only a 2-pixel left inset inside the line border, keeping the field as tall as the
		// button.
		edit.setBorder( new CompoundBorder( new LineBorder( new Color(0,0,0,50)), new EmptyBorder( 0, 2, 0, 0 )));
		edit.setDisabledTextColor(Color.black);
		edit.setEnabled(false);
		but.addActionListener(this);
		edit.addKeyListener(this);
		setText(text);
	}
	
	private void toTextField() {
		edit.setEnabled(true);
		invalidate();
		revalidate();
		repaint();
		edit.requestFocus();
	}
	private void toLabel() {
		edit.setEnabled(false);
		edit.setForeground(Color.black);
		invalidate();
		revalidate();
		repaint();
	}
	public void actionPerformed(ActionEvent e) {
		if (but.isSelected())
			toTextField();
		else {
			// Deselecting commits: the shown text goes back through stripHtml before it is stored
			// and listeners are told.
			text = stripHtml( edit.getText() );
			toLabel();
			notifyListeners();
		}
	}
	/**
	 * Disabling discards uncommitted typing; enabling only re-enables the toggle button.
	 */
	public void setEnabled(boolean b) {
		but.setEnabled(b);
		if (!b) {
			edit.setText( addHtml(text) );
			edit.setEnabled(b);
			toLabel();
		}
	}
	public String getText() {
		return text;
	}
	/**
	 * Stores s as is and shows addHtml(s); no listener is notified.
	 */
	public void setText(String s) {
		this.text = s;
		this.edit.setText( addHtml(s) );
	}
	public void keyPressed(KeyEvent arg0) {}
	/**
	 * Reacting on release means a held key acts once, when let go; setSelected fires no action
	 * event, so a commit notifies once.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode()==KeyEvent.VK_ENTER) {
			but.setSelected(false);
			text = stripHtml( edit.getText() );
			toLabel();
			notifyListeners();
		} else if  (e.getKeyCode()==KeyEvent.VK_ESCAPE) {
			but.setSelected(false);
			// Escape shows the stored value again and notifies nobody.
			edit.setText( addHtml(text) );
			toLabel();
		}
	}
	public void keyTyped(KeyEvent arg0) {}
	
    //conversion hooks between stored and displayed text; currently pass-through
    private String addHtml( String s ) {
    	return s;
    }
    private String stripHtml( String s ) {
    	return s;
    }
}
