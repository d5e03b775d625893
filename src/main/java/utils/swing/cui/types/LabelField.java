/*
 * Shows fixed text as a two-column row of a form and carries no data, so its result and storage
 * methods return null or do nothing. It round-trips through XML as a self-closing CUIField element
 * holding only the label.
 */
package utils.swing.cui.types;

import java.awt.GridBagConstraints;
import java.util.ResourceBundle;

import org.w3c.dom.Element;

import utils.swing.components.JWrapLabel;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.layout.GbPanel;
import utils.xml.XML14Util;

public class LabelField implements CUIField {
	public static String LABEL_TYPE = "label";
	protected String label;
	protected String displayLabel = null;
	public LabelField(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}
	
	public String getDisplayLabel() {
		// Falls back to the original label until a display label is set.
		if (this.displayLabel == null) {
			return this.label;
		}
		return this.displayLabel;
	}

	public String toXML(int tabs) {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(XML14Util.getIndent(tabs));
		// Writes the original label, not the display label, so a display label is not saved.
		buffer.append("<CUIField type=\"" + LABEL_TYPE + "\" label=\"" + XML14Util.escape(label) + "\"/>");
		return buffer.toString();
		
	}
	
	/**
	 * The change listener is ignored because a label has nothing to report.
	 */
	public static LabelField fromXML(Element element, AbstractField.ChangeListener cl) {
		String label = element.getAttribute("label");
		return new LabelField(label);
	}

	public void populate(GbPanel panel, int X, int Y) {
		JWrapLabel wrapLabel = new JWrapLabel("<html>" + this.getDisplayLabel() + "</html>");
		// Spans two columns with horizontal weight 1, so the text takes the row's full width.
		panel.add(wrapLabel, X, Y, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
	}

	public ResultPair getReadableFilledOutData(ResourceBundle bundle) {
		return null;
	}

	
	public void clearContents() {
		
	}

	public void setStorableFilledOutData(ResultPair data) {
		
	}

	public ResultPair getStorableFilledOutData() {
		return null;
	}
}
