/*
 * Builds a modal, ownerless dialog whose body is a panel of fields supplied by a subclass, with an
 * optional icon and description above a right-aligned OK button and an optional Cancel button. The
 * constructor runs initUI, which asks the subclass for its fields, description and button texts,
 * lays them out, and registers the dialog as action and key listener on the buttons and field
 * components. OK stays enabled only while the field panel reports itself valid, and okPressed lets
 * the subclass read the fields before the dialog hides.
 */
package utils.swing.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;

import utils.swing.SafeDialogIcon;
import utils.swing.SwingUtil;
import utils.swing.components.JWrapLabel;
import utils.swing.cui.layouts.CUIHorizontalPanel;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.customlaf.SHButtonUI;

public abstract class OKCancelDialog extends JDialog implements AbstractField.ChangeListener, ActionListener, KeyListener {

	protected JPanel main = new JPanel();
	protected CUIHorizontalPanel panel;

	protected JButton bok;
	protected JButton bcancel;

	protected CUIField[] fields;

	protected boolean includeCancelOption;
	protected Object userData;

	public OKCancelDialog(RootPaneContainer frame, int w, int h, String title, boolean includeCancelOption) {
		this(frame, w, h, title, includeCancelOption, null);
	}

	public OKCancelDialog(RootPaneContainer frame, int w, int h, String title, boolean includeCancelOption, ImageIcon icon) {
		this(frame, w, h, title, includeCancelOption, icon, null);
	}
	public OKCancelDialog(RootPaneContainer frame, int w, int h, String title, boolean includeCancelOption, ImageIcon icon, Object userData) {
		
		// A null owner leaves the dialog without a parent frame; the passed container is used only
		// to position it.
		super((Frame)null);
		setSize(w, h);
		// Comes after setSize so that centering uses the final width and height.
		setLocationRelativeTo(frame.getRootPane());

		this.includeCancelOption = includeCancelOption;
		this.userData = userData;

		// initUI runs inside this constructor, so subclass overrides of initFields, getDescription
		// and the button text getters execute before the subclass's own field initializers and
		// constructor body and must not rely on that state.
		setModal(true);

		//----------- Main panel -----------

		initUI(icon);

		setTitle(title);

	}

	/**
	 * Because the dialog is modal, setVisible(true) blocks until okPressed or cancelPressed hides
	 * it, so callers can read results as soon as this returns.
	 */
	public void showDialog() {
		setVisible(true);
	}

	/**
	 * The default null leaves out the description label; text a subclass returns is wrapped in
	 * HTML and shown above the fields.
	 */
	protected String getDescription() {
		return null;
	}

	protected Insets getFieldInsets() {
		return new Insets(3, 3, 3, 3);
	}

	public void setDialogIconImage(Image image) {
		SafeDialogIcon.setDialogIcon(this, image);
	}

	// ----------------------------------------------------------------------------------------------------------------------------
	private void initUI(ImageIcon icon) {

		main.setLayout(new BorderLayout());

		this.fields = initFields();

		JPanel contentPanel = new JPanel(new BorderLayout());

		this.panel = new CUIHorizontalPanel(getFieldInsets(), true);
		this.panel.getRootComponent().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		this.panel.addAll(this.fields);

		contentPanel.add(BorderLayout.CENTER, this.panel.getRootComponent());

		String descriptionText = getDescription();
		if (descriptionText != null) {
			JWrapLabel label = new JWrapLabel("<HTML>"+descriptionText+"</HMTL>");
			label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));

			contentPanel.add(BorderLayout.NORTH, label);
		}

		this.main.add(BorderLayout.CENTER, contentPanel);

		if (icon != null) {
			JLabel iconLabel = new JLabel(icon);
			iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 0));
			iconLabel.setVerticalAlignment(SwingConstants.TOP);

			this.main.add(BorderLayout.WEST, iconLabel);
		}

		this.bok = new JButton(getOKButtonText());
		SHButtonUI.makeButtonBlue(this.bok);

		if (this.includeCancelOption) {
			this.bcancel = new JButton(getCancelButtonText());
			this.bcancel.addActionListener(this);
		}

		JPanel buttons = initButtonsPanel();
		this.main.add(BorderLayout.SOUTH,buttons);

		this.bok.addActionListener(this);

		// Enter and Escape reach keyReleased from whichever field or button has the focus.
		for (int i = 0; i < this.fields.length; i++)
			if (this.fields[i] instanceof AbstractField)
				((AbstractField) this.fields[i]).getComponent().addKeyListener(this);
		this.bok.addKeyListener(this);
		if (this.includeCancelOption)
			this.bcancel.addKeyListener(this);

		// Sets the starting OK state from the initial field values, since no change notification
		// has arrived yet.
		this.bok.setEnabled(this.panel.isValid());

		getContentPane().add(this.main);
	}

	private JPanel initButtonsPanel() {
		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT,10,10));

		if (this.includeCancelOption)
			buttons.add(this.bcancel);
		buttons.add(this.bok);

		if (this.includeCancelOption)
			SwingUtil.setSizesToWidest( new JComponent[] { this.bcancel,this.bok });

		return buttons;
	}

	protected abstract CUIField[] initFields();

	// ---------------------------------------------------------------------------------------------
	public void actionPerformed(ActionEvent e) {
		// Any other source is treated as Cancel, but only when the cancel option exists; otherwise
		// the event is ignored.
		if (e.getSource() == this.bok)
			okPressed();

		else if (this.includeCancelOption)
			cancelPressed();
	}

	/**
	 * On a field change, re-evaluates the panel so OK turns on or off with the current validity.
	 */
	public void changed() {
		this.bok.setEnabled(this.panel.isValid());
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Enter is ignored while the panel is invalid, matching the disabled OK button,
			// whereas Escape cancels with no check and regardless of includeCancelOption.
			if (this.panel.isValid())
				okPressed();
		}
		else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			cancelPressed();
		}
	}

	// ---------------------------------------------------------------------------------------------
	protected abstract void collectDataAfterOKPressed();

	protected abstract String getOKButtonText();
	protected abstract String getCancelButtonText();

	/**
	 * The subclass collects the field values before the dialog hides, so they are ready when
	 * showDialog returns.
	 */
	protected void okPressed() {
		collectDataAfterOKPressed();

		setVisible(false);
	}

	protected void cancelPressed() {
		setVisible(false);
	}

}
