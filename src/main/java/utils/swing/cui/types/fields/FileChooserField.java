/*
 * Lets the user pick a file or directory: a label showing the chosen path sits beside a button
 * that opens a file chooser, and the label's text is both the readable and the stored value. A
 * default path, the button's text and a directory-only flag are written by toXML as optional child
 * elements and read back by fromXML. clearContents resets the label to the default path, or to
 * empty when there is none.
 */
package utils.swing.cui.types.fields;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileSystemView;

import org.w3c.dom.Element;

import utils.ostools.OSDirs;
import utils.swing.cui.types.ResultPair;
import utils.swing.layout.GbPanel;
import utils.xml.XML14Util;

public class FileChooserField extends AbstractField {
	public static final String FILECHOOSER_TYPE = "filechooser";
	private GbPanel chooserUI;
	private JLabel fileChoice;
	private JButton chooseButton;
	private String defaultValue = null;
	private boolean directoryOnly = false;
	private String buttonLabel;
	public FileChooserField(String label, AbstractField.ChangeListener changeListener, String buttonLabel) {
		super(FILECHOOSER_TYPE, label, changeListener);
		this.initUI(buttonLabel);
	}

	public void setTransientButtonImage(ImageIcon icon) {
			this.chooseButton.setIcon(icon);
	}
	
	public void setBackground(Color backgroundColor) {
		super.setBackground(backgroundColor);
		this.chooserUI.setBackground(backgroundColor);
	}
	
	/**
	 * Clearing shows the new default at once; a null default leaves the label empty.
	 */
	public void setDefaultFile(String defaultValue) {
		this.defaultValue = defaultValue;
		this.clearContents();
	}
	
	public void setDirectoryOnly(boolean directoryOnly) {
		this.directoryOnly = directoryOnly;
	}
	
	/**
	 * Each element is written only when set, so a field with no default, no button label and files
	 * allowed adds nothing.
	 */
	public void toXML(StringBuffer buffer, int tabs) {
		if (defaultValue != null) {
			buffer.append(XML14Util.getIndent(tabs)).append("<Default>" + XML14Util.escape(this.defaultValue) + "</Default>\n");
		}
		if (this.buttonLabel != null) {
			buffer.append(XML14Util.getIndent(tabs)).append("<ButtonLabel>" + XML14Util.escape(this.buttonLabel) + "</ButtonLabel>\n");
		}
		if (this.directoryOnly) {
			buffer.append(XML14Util.getIndent(tabs)).append("<DirectoryOnly>" + Boolean.toString(this.directoryOnly) + "</DirectoryOnly>\n");
		}
	}

	public ResultPair getReadableFilledOutData(ResourceBundle bundle) {
		return new ResultPair(label, this.fileChoice.getText());
	}
	
	public ResultPair getStorableFilledOutData() {
		return new ResultPair(this.label, this.fileChoice.getText());
	}
	
	public void setStorableFilledOutData(ResultPair data) {
		this.fileChoice.setText(data.getValue());
	}
	
	public static FileChooserField fromXML(Element element, AbstractField.ChangeListener cl) {
		String label = element.getAttribute("label");
		// Missing children give null, so setDefaultFile(null) leaves the label empty, and
		// directoryOnly stays false unless its element is present.
		String defaultValue = XML14Util.getChildText(element, "Default", null);
		String buttonLabel = XML14Util.getChildText(element, "ButtonLabel", null);
		String directoryOnlyString = XML14Util.getChildText(element, "DirectoryOnly", null);
		
		FileChooserField cField = new FileChooserField(label, cl, buttonLabel);
		cField.setDefaultFile(defaultValue);
		if (directoryOnlyString != null) {
			cField.setDirectoryOnly(Boolean.parseBoolean(directoryOnlyString));
		}
		return cField;
	}
	
	private void initUI(String buttonLabel) {
		// Kept so toXML can write the button text back out.
		this.buttonLabel = buttonLabel;
		this.chooseButton = new JButton(buttonLabel);
		this.fileChoice = new JLabel();
		this.fileChoice.setForeground(Color.DARK_GRAY);
		this.chooseButton.addActionListener(new FileChooserListener());
		
		this.chooserUI = new GbPanel();
		// The path label has weight 1 and takes all extra width; the button has weight 0 and stays
		// at its preferred width.
		this.chooserUI.add(this.fileChoice, 0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		this.chooserUI.add(this.chooseButton, 1, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
	}
	class FileChooserListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser(FileSystemView.getFileSystemView());
			
			// directoryOnly is read on each click, so a later setDirectoryOnly still applies to
			// the next dialog.
			fc.setFileSelectionMode(directoryOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
			fc.setCurrentDirectory(OSDirs.getDesktopDir());
			fc.setMultiSelectionEnabled(false);
			// With a null parent the dialog belongs to no window; the call blocks until the user
			// approves or cancels.
			int returnVal = fc.showOpenDialog(null);
			
			// Cancel or error leaves the shown path unchanged.
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				
				// The absolute path becomes the field's value through the label text.
				FileChooserField.this.fileChoice.setText(file.getAbsolutePath());
				
				
			}
		}
	}
	
	public JComponent getComponent() {
		return this.chooserUI;
	}
	
	
	
	public void clearContents() {
		if (this.defaultValue != null) {
			this.fileChoice.setText(defaultValue);
		} else {
			this.fileChoice.setText("");
		}
	}
}
