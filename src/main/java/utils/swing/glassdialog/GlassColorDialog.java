/*
 * Shows a color chooser with Accept and Cancel buttons inside a glass dialog. The constructor
 * builds the panel and then calls the blocking setVisible, so for a modal dialog it returns only
 * once the dialog is closed. After that, userAccepted and getColor give the result.
 */
package utils.swing.glassdialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

public class GlassColorDialog extends GlassDialog implements ActionListener, KeyListener {

	JButton bok = new JButton("Accept");
	JButton bcancel = new JButton("Cancel");
	JColorChooser jc = new JColorChooser();
	/**
	 * Stays false unless Accept was the button that closed the dialog.
	 */
	boolean accepted = false;

	public GlassColorDialog(RootPaneContainer rootPane, int w, int h, boolean modal, Color c) {
		super(rootPane, w, h, modal, false, false);
		setTitle("Pick a Color");
		initGraphics();
		setColor(c);

		// Accept starts with focus, so Escape reaches the buttons' key listener at once.
		super.setFocusComponent(bok);
		super.init(false);
		setVisible(true);

	}

	public void setColor(Color c)
	{
		jc.setColor(c);
	}
	public Color getColor() { return jc.getColor(); }

	public boolean userAccepted() {
		return accepted;
	}

	private void initGraphics()
	{
		JPanel main = new JPanel();
		getContentPane().add(main);
		main.setLayout(new BorderLayout());

		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttons.add(bok);
		buttons.add(bcancel);

		bok.addKeyListener(this);
		bcancel.addKeyListener(this);

		main.add("South", buttons);
		main.add("Center", jc);

		bok.addActionListener(this);
		bcancel.addActionListener(this);

	}
	public void actionPerformed(ActionEvent e)
	{
		Object o = e.getSource();
		actionPerformed(o);


	}
	/**
	 * Any source other than the Accept button, including Escape, counts as a cancel, and both
	 * paths hide the dialog.
	 */
	public void actionPerformed(Object o)
	{
		if (o == bok)
		{
			accepted = true;
		}
		else
		{
			accepted = false;
		}
		setVisible(false);
	}
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			actionPerformed(bcancel);
		}
	}
	public void keyReleased(KeyEvent arg0) { }
	public void keyTyped(KeyEvent arg0) { }
}
