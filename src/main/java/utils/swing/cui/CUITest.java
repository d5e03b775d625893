/*
 * Builds a demo form on a CUIHorizontalPanel and keeps a live validity summary under it. Each
 * field built with the shared listener cl reports changes to it, and cl asks the panel for its
 * invalid fields, then writes either "Valid" or their labels into changeLabel. main adds text
 * fields with length, width and regex validators, a group of number fields, a required email, free
 * labels, check boxes, a combo box and radio buttons. It then stacks the panel, the summary and a
 * stretching filler in a GbPanel inside a frame.
 */
package utils.swing.cui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import utils.swing.components.SHComboBox;
import utils.swing.cui.layouts.CUIHorizontalPanel;
import utils.swing.cui.types.LabelField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.CheckBoxField;
import utils.swing.cui.types.fields.ComboBoxField;
import utils.swing.cui.types.fields.RadioButtonField;
import utils.swing.cui.types.fields.TextField;
import utils.swing.cui.validators.CheckBoxValidator;
import utils.swing.cui.validators.RequiredValidator;
import utils.swing.cui.validators.TextFieldRegexContentValidator;
import utils.swing.layout.GbPanel;

public class CUITest {
	
	static JLabel changeLabel=new JLabel("-");
	/**
	 * Assigned in main before the first field is built, so cl never reads it as null.
	 */
	static CUIHorizontalPanel cuiPanel;
	
	static AbstractField.ChangeListener cl=new AbstractField.ChangeListener() {
		public void changed() {
			
			ArrayList invalidFields=cuiPanel.getInvalidFieldTypes();
			
			if (invalidFields.size()==0) {
				changeLabel.setText("Valid");
			}
			else {
				
				StringBuffer buffer=new StringBuffer();
				buffer.append("Invalid Fields: ");
				
				// A separator goes only before the second and later labels, e.g. "Invalid Fields:
				// Phone number, Email (Required)".
				for (int i=0;i<invalidFields.size();i++) {
					AbstractField field=(AbstractField) invalidFields.get(i);
					if (i>0) {
						buffer.append(", ");
					}
					buffer.append(field.getLabel());
				}
				
				changeLabel.setText(buffer.toString());
			}
		}
	};

	public static void main(String[] args) throws MalformedURLException {

		JFrame frame=new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(500,500);
		
		cuiPanel=new CUIHorizontalPanel(new Insets(3,3,3,3),true);
		
		TextField textField;
		
		textField=new TextField("char limit [5,20]",cl);
		textField.setDefaultValue("123abc");
		textField.setLengthConstraints(20,5);
		textField.setWidthPercentage(75);
		cuiPanel.add(textField);
		
		textField=new TextField("No limit",cl);
		textField.setDefaultValue("Default Value");
		cuiPanel.add(textField);
		
		textField=new TextField("Example text",cl);
		textField.setExampleValue("abcd1234");
		cuiPanel.add(textField);
		
		textField=new TextField("Phone number",cl);
		textField.addValidator(new TextFieldRegexContentValidator(TextFieldRegexContentValidator.PHONE_NUMBER_REGEX));
		cuiPanel.add(textField);
		
		// The three number fields are added while the group titled "Numbers!" is open, and
		// closeGroup ends it.
		cuiPanel.openGroup("Numbers!");
		
			textField=new TextField("Integer number [20%]",cl);
			textField.addValidator(new TextFieldRegexContentValidator(TextFieldRegexContentValidator.NUMBER_INTEGER_REGEX));
			textField.setWidthPercentage(20);
			cuiPanel.add(textField);
			
			textField=new TextField("Integer [40%][Restricted]",cl,1);
			textField.setWidthPercentage(40);
			cuiPanel.add(textField);
		
			textField=new TextField("Float number [20%]",cl);
			textField.addValidator(new TextFieldRegexContentValidator(TextFieldRegexContentValidator.NUMBER_FLOAT_REGEX));
			textField.setWidthPercentage(20);
			cuiPanel.add(textField);
			
		cuiPanel.closeGroup();
		
		textField=new TextField("Email (Required)",cl);
		textField.addValidator(new TextFieldRegexContentValidator(TextFieldRegexContentValidator.EMAIL_REGEX));
		textField.addValidator(new RequiredValidator(true));
		cuiPanel.add(textField);
		
		cuiPanel.add(new LabelField("A crazy label can go here if you want:"));
		
		cuiPanel.add(textField=new TextField("Password",cl,7));
		
		cuiPanel.add(new LabelField("A crazy label can go here if you want. If it is really long then we should hope that it will wrap."));
		
		CheckBoxField cbf;
		
		cbf=new CheckBoxField("Must accept to proceed",cl);
		cbf.addValidator(new CheckBoxValidator(true));
		cuiPanel.add(cbf);
		
		cbf=new CheckBoxField("Accept T and Cs",cl,"google.com");
		cbf.addValidator(new CheckBoxValidator(true));
		cuiPanel.add(cbf);
		
		ComboBoxField comboBoxField=new ComboBoxField("Test box",cl,new String[] {
				"One","Two",SHComboBox.SEPARATOR,"Three","Four"
		});
		comboBoxField.setWidthPercentage(1);
		cuiPanel.add(comboBoxField);
		
		RadioButtonField radioButtonField=new RadioButtonField("Select one",cl,new String[] {"One","Two","Three"});
		cuiPanel.add(radioButtonField);
		
		radioButtonField=new RadioButtonField("Select one",cl,new String[] {"One","Two","Three"});
		// Differs from the radio field above only in its default index.
		radioButtonField.setDefaultIndex(1);
		cuiPanel.add(radioButtonField);
		
		// Each Y++ moves to the next row, so the form, the summary label and the filler take rows
		// 0, 1 and 2.
		int Y=0;
		GbPanel panel=new GbPanel(new Insets(3,3,3,3));
		panel.add(cuiPanel.getRootComponent(),0,Y++,2,1,1,0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL);		
		panel.add(changeLabel,0,Y++,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.NONE);
		
		JPanel paddy=new JPanel();
		paddy.setPreferredSize(new Dimension(0,0));
		// The empty filler gets by far the largest weight and fills BOTH ways, so spare height
		// goes to it instead of to the form above.
		panel.add(new JPanel(),0,Y++,1,1,1,10000,GridBagConstraints.CENTER,GridBagConstraints.BOTH);
		
		frame.getContentPane().add(panel);
		
		// pack resizes the frame to its preferred size, replacing the 500 by 500 set earlier.
		frame.pack();
		
		frame.setVisible(true);
		
	}

}
