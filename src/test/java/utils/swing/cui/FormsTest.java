/*
 * Exercises the configurable-form library through JUnit: validation of every field kind, XML round
 * trips, the field designer panel, an OK/Cancel dialog subclass, editable labels and three layout
 * panels. Swing work runs on the event dispatch thread through invokeAndWait. The helpers fake
 * user input by setting text and calling a component's key listeners directly, so no window or
 * focus is needed. The demo-form test reads the static cuiPanel and changeLabel that CUITest.main
 * fills in, so main has to run first. Private designer state is reached by reflection through
 * field(Object, String).
 */
package utils.swing.cui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import utils.swing.SwingLibraryTest;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.LabelField;
import utils.swing.cui.types.ResultPair;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.cui.types.fields.CheckBoxField;
import utils.swing.cui.types.fields.ComboBoxField;
import utils.swing.cui.types.fields.FileChooserField;
import utils.swing.cui.types.fields.RadioButtonField;
import utils.swing.cui.types.fields.TextAreaField;
import utils.swing.cui.types.fields.TextField;
import utils.swing.cui.ui.FieldListUI;
import utils.swing.customlaf.SHStyle;
import utils.swing.dialog.OKCancelDialog;
import utils.swing.edit.EditAreaLabel;
import utils.swing.edit.EditLabel;
import utils.swing.edit.EditListener;
import utils.swing.layout.CenteredPanel;
import utils.swing.layout.GbPanel;
import utils.swing.layout.LinePanel;

/** Configurable forms: the demo form, saving and loading, the field designer, the dialog and edit labels. */
public class FormsTest {
	/**
	 * The designer is built with this same bundle, so BUNDLE.getString("CUI_NEW_FIELD") gives the
	 * exact button text that the find calls search for, whatever the locale.
	 */
	static final ResourceBundle BUNDLE = ResourceBundle.getBundle("utils.swing.cui.cui");

	/** Types into a field as a user does: the text, then the key release that tells the form. */
	static void type(JComponent c, String text) {
		((JTextComponent) c).setText(text);
		// setText fires no key event, so the form hears nothing until a key reaches its listeners.
		// The key code is arbitrary.
		key(c, KeyEvent.VK_A);
	}

	/** A key pressed and released on the component, as its key listeners hear it when it has the focus. */
	static void key(Component c, int code) {
		// Events are built by hand and handed to each listener in turn. The component is only
		// their source, with modifiers 0 and no character.
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		for (java.awt.event.KeyListener l : c.getKeyListeners()) l.keyPressed(e);
		e = new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		for (java.awt.event.KeyListener l : c.getKeyListeners()) l.keyReleased(e);
	}

	/**
	 * Searches only the demo panel's currently invalid fields, so it returns null once a field has
	 * become valid. Callers must look a field up while it is still invalid.
	 */
	static AbstractField field(String label) {
		for (Object f : CUITest.cuiPanel.getInvalidFieldTypes()) if (((AbstractField) f).getLabel().equals(label)) return (AbstractField) f;
		return null;
	}

	@Test(timeout = 60000)
	public void theDemoFormSaysWhichFieldsAreInvalid() throws Exception {
		// Runnable.run cannot throw checked exceptions, so main's are wrapped. The second
		// invokeAndWait starts only after this one, so the form exists by then.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					CUITest.main(new String[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				List<String> invalid = new ArrayList<String>();
				for (Object f : CUITest.cuiPanel.getInvalidFieldTypes()) invalid.add(((AbstractField) f).getLabel());
				// Compares the List's toString, so the order in which getInvalidFieldTypes returns
				// the fields matters as well as the labels.
				assertEquals("[Email (Required), Must accept to proceed, Accept T and Cs]", invalid.toString());
				AbstractField limit = field("Email (Required)");
				type(limit.getComponent(), "not an email");
				// A malformed email leaves all three fields listed.
				assertEquals("Invalid Fields: Email (Required), Must accept to proceed, Accept T and Cs", CUITest.changeLabel.getText());
				type(limit.getComponent(), "me@example.com");
				// The first box is clicked before the second is looked up. The second is still
				// invalid at that point, so field(box) still finds it.
				for (String box : new String[] { "Must accept to proceed", "Accept T and Cs" }) ((javax.swing.JCheckBox) field(box).getComponent()).doClick();
				// The label reads "Valid" only after the email is well formed and both boxes are
				// ticked.
				assertEquals("Valid", CUITest.changeLabel.getText());
			}
		});
	}

	static JTextComponent text(AbstractField f) {
		return (JTextComponent) f.getComponent();
	}

	@Test
	public void eachValidatorTurnsAFieldInvalidAndValidAgain() throws Exception {
		TextField length = new TextField("len", null);
		length.setDefaultValue("123abc");
		// The maximum comes first and the minimum second (20, then 5), so "123abc" (6 characters)
		// passes and "1234" (4) fails.
		length.setLengthConstraints(20, 5);
		assertEquals("123abc", text(length).getText());
		assertTrue(length.isValid());
		text(length).setText("1234");
		assertFalse(length.isValid());
		text(length).setText("0123456789012345678901234");
		// Over-long text is cut to the maximum of 20 characters rather than kept and marked
		// invalid.
		assertEquals(20, text(length).getText().length());

		// Each row holds a sub type, a text that fails it and a text that passes it.
		Object[][] cases = { { TextField.INTEGER_TYPE, "12a", "12" }, { TextField.FLOAT_TYPE, "1.2.3", "1.25" }, { TextField.EMAIL_TYPE, "a@b", "a@b.com" },
				{ TextField.LETTER_TYPE, "ab1", "abc" }, { TextField.ALPHANUMERIC_TYPE, "a-1", "a1" }, { TextField.URL_TYPE, "example", "http://example.com" } };
		for (Object[] c : cases) {
			TextField f = new TextField("t", null, (Integer) c[0]);
			text(f).setText((String) c[1]);
			// The text is used as the assertion message, so a failure names its case.
			assertFalse(c[1] + "", f.isValid());
			text(f).setText((String) c[2]);
			assertTrue(c[2] + "", f.isValid());
		}
		// Characters that mean something in a regular expression's class stand for themselves.
		TextField restricted = new TextField("chars", null);
		// "a-c^" stands for the four characters a, -, c and ^, not the range a to c. So "c-a^"
		// passes and "b" fails.
		restricted.restrictInputCharactersTo("a-c^".toCharArray());
		text(restricted).setText("c-a^");
		assertTrue(restricted.isValid());
		text(restricted).setText("b");
		assertFalse(restricted.isValid());

		TextField required = new TextField("r", null);
		required.setRequired(true);
		// A required field that is empty is invalid.
		assertFalse(required.isValid());
		text(required).setText("x");
		assertTrue(required.isValid());

		// A sub type set later, as the designer does, gives the field its behaviour.
		TextField later = new TextField("p", null);
		text(later).setText("kept");
		// Switching to the password sub type replaces the component with a JPasswordField but
		// keeps the text typed earlier.
		later.setSubType(TextField.PASSWORD_TYPE);
		assertTrue(later.getComponent() instanceof JPasswordField);
		assertEquals("kept", text(later).getText());
		later.setSubType(TextField.INTEGER_TYPE);
		// "kept" is not an integer, so the new sub type invalidates it. ANY_TYPE then lifts the
		// check.
		assertFalse(later.isValid());
		later.setSubType(TextField.ANY_TYPE);
		assertTrue(later.isValid());

		CheckBoxField box = new CheckBoxField("c", null);
		box.setRequired(true);
		assertFalse(box.isValid());
		((javax.swing.JCheckBox) box.getComponent()).setSelected(true);
		assertTrue(box.isValid());

		ComboBoxField combo = new ComboBoxField("cb", null, new String[] { "a", "b", "c" });
		// Only index 1 is allowed, so the combo's initial selection fails.
		combo.setValidIndices(new int[] { 1 });
		assertFalse(combo.isValid());
		((JComboBox) combo.getComponent()).setSelectedIndex(1);
		assertTrue(combo.isValid());
		RadioButtonField radio = new RadioButtonField("rb", null, new String[] { "a", "b" });
		radio.setValidOptions(new int[] { 0 });
		assertFalse(radio.isValid());
		// Restores option 0 the way stored answers are loaded, which selects the only allowed
		// option.
		radio.setStorableFilledOutData(new ResultPair("rb", "0"));
		assertTrue(radio.isValid());
	}

	static Element parse(String xml) throws Exception {
		// Parses the string as UTF-8 bytes and returns its root element, which is what each
		// fromXML takes.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
	}

	@Test
	public void everyFieldTypeReadsBackWhatItWrote() throws Exception {
		// The label, example values, combo items and file path contain & and <, so the round trip
		// also checks escaping.
		TextField text = new TextField("Name & <more>", null, TextField.EMAIL_TYPE);
		text.setDefaultValue("me@x.org");
		text.setExampleValue("you & <them>@x.org");
		text.setRequired(true);
		text.setLengthConstraints(30, 3);
		TextAreaField area = new TextAreaField("Notes", null);
		area.setDefaultValue("line");
		area.setExampleValue("ex");
		area.setRowCount(7);
		area.setRequired(true);
		CheckBoxField box = new CheckBoxField("Accept", null, "terms.example");
		box.setRequired(true);
		ComboBoxField combo = new ComboBoxField("Pick", null, new String[] { "a & b", "<c>" });
		combo.setValidIndices(new int[] { 1 });
		ComboBoxField anyCombo = new ComboBoxField("Any", null, new String[] { "x", "y" });
		RadioButtonField radio = new RadioButtonField("One", null, new String[] { "p", "q", "r" });
		radio.setValidOptions(new int[] { 0, 2 });
		radio.setDefaultIndex(2);
		FileChooserField file = new FileChooserField("Folder", null, "Choose <one>");
		file.setDefaultFile("/tmp/a & b");
		file.setDirectoryOnly(true);
		LabelField label = new LabelField("Just text");

		CUIField[] fields = { text, area, box, combo, anyCombo, radio, file, label };
		for (CUIField f : fields) {
			String xml = f.toXML(0);
			Element e = parse(xml);
			// Looks up each runtime class's static fromXML(Element, ChangeListener). A field kind
			// without exactly that method makes getMethod throw.
			CUIField back = (CUIField) f.getClass().getMethod("fromXML", Element.class, AbstractField.ChangeListener.class).invoke(null, e, null);
			// Writing the rebuilt field again and comparing the text with the first output shows
			// that no setting was lost or changed.
			assertEquals(xml, back.toXML(0));
			// A LabelField has no validity, so only AbstractFields are checked, with the label as
			// the message.
			if (f instanceof AbstractField) assertEquals(f.getLabel(), ((AbstractField) back).isValid(), ((AbstractField) f).isValid());
		}
		// In the attribute, & becomes &amp; and < and > become &lt; and &gt;, and the opening tag
		// ends with a newline.
		assertTrue(text.toXML(0), text.toXML(0).startsWith("<CUIField type=\"textfield\" label=\"Name &amp; &lt;more&gt;\" subType=\"email\">\n"));
		TextField back = (TextField) TextField.fromXML(parse(text.toXML(0)), null);
		assertEquals(30, back.getMax());
		assertEquals("me@x.org", back.getDefaultValue());
	}

	@Test(timeout = 60000)
	public void theFieldDesignerBuildsEditsReordersAndDeletesFields() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				FieldListUI list = new FieldListUI(BUNDLE, SHStyle.INSTANCE, null);
				JButton add = SwingLibraryTest.find(list.getRootComponent(), JButton.class, BUNDLE.getString("CUI_NEW_FIELD"));
				// Three clicks give three rows.
				for (int i = 0; i < 3; i++) add.doClick();
				GbPanel panel = list.getRootComponent();
				List<Component> rows = new ArrayList<Component>();
				// The root panel holds the rows plus a panel carrying the new-field button, which
				// is left out of the count.
				for (Component c : panel.getComponents()) if (!(c instanceof JPanel && SwingLibraryTest.find((JPanel) c, JButton.class, BUNDLE.getString("CUI_NEW_FIELD")) != null)) rows.add(c);
				assertEquals(3, rows.size());
				String[] names = { "first", "second", "third" };
				for (int i = 0; i < 3; i++) {
					JTextField labelField = SwingLibraryTest.find((JPanel) rows.get(i), JTextField.class, null);
					labelField.setText(names[i]);
					JComboBox type = SwingLibraryTest.find((JPanel) rows.get(i), JComboBox.class, null);
					// In the designer's type combo, indices 1, 3 and 0 produce TextField,
					// CheckBoxField and LabelField, as the next assertions check.
					type.setSelectedIndex(i == 0 ? 1 : i == 1 ? 3 : 0);
				}
				CUIField[] fields = list.getFields();
				assertEquals("first second third", fields[0].getLabel() + " " + fields[1].getLabel() + " " + fields[2].getLabel());
				assertTrue(fields[0] instanceof TextField && fields[1] instanceof CheckBoxField && fields[2] instanceof LabelField);

				// A dimmed delete icon deletes nothing.
				creator(list, 0).setDeleteEnabled(false);
				// The delete icon is private, so it is read by reflection. The click goes straight
				// to the creator's mouseClicked.
				JLabel cross = (JLabel) field(creator(list, 0), "deleteLabel");
				// Arguments after the id are time 0, modifiers 0, x 1, y 1, click count 1 and no
				// popup trigger.
				creator(list, 0).mouseClicked(new java.awt.event.MouseEvent(cross, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				assertEquals(3, list.getFields().length);

				// Delete the first row, then add one: the new row goes below the others.
				list.delete(creator(list, 0));
				// After a deletion, a newly added row must not reuse a grid row that is still
				// taken.
				add.doClick();
				assertEquals(3, list.getFields().length);
				java.util.Set<Integer> ys = new java.util.HashSet<Integer>();
				for (Component c : panel.getComponents()) ys.add(panel.getGridBagLayout().getConstraints(c).gridy);
				// The number of distinct gridy values equals the number of components, so no two
				// components share a grid row.
				assertEquals(panel.getComponentCount(), ys.size());
				// The rows are now second, third and the new one. Moving the first down swaps it
				// with third, which then leads the list.
				list.moveDown(creator(list, 0));
				assertEquals("third", list.getFields()[0].getLabel());
				// Replaces every row with rows built from the given fields.
				list.initUIForList(new CUIField[] { new TextAreaField("loaded", null) });
				assertEquals("loaded", list.getFields()[0].getLabel());
				assertTrue(list.getFields()[0] instanceof TextAreaField);
			}
		});
	}

	static utils.swing.cui.ui.FieldCreator creator(FieldListUI list, int i) {
		// Reads the designer's private list of row creators and returns the one at index i.
		return (utils.swing.cui.ui.FieldCreator) ((List) field(list, "listOfAllCreatorUIs")).get(i);
	}

	/** A private field of the object, as the designer holds it. */
	static Object field(Object o, String name) {
		try {
			// getDeclaredField looks only at the runtime class, not its superclasses. Reflection
			// errors become unchecked so that the test fails.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void textFieldConfigSavesWithALengthBoxLeftWithoutANumber() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Loads 30/3 into the config panel, then empties its minimum box to check how a
				// blank number is saved.
				utils.swing.cui.ui.TextFieldConfigUI ui = new utils.swing.cui.ui.TextFieldConfigUI(BUNDLE, SHStyle.INSTANCE, null);
				TextField loaded = new TextField("t", null);
				loaded.setLengthConstraints(30, 3);
				ui.loadConfigurationFrom(loaded);
				((JTextField) field(ui, "minCharField")).setText("");
				TextField saved = new TextField("t", null);
				ui.saveConfigurationTo(saved);
				// A blank minimum is saved as -1 instead of causing an error, and the maximum
				// keeps 30.
				assertEquals(-1, saved.getMin());
				assertEquals(30, saved.getMax());
			}
		});
	}

	@Test(timeout = 60000)
	public void fileChooserFieldPicksFilesUnlessDirectoryOnly() throws Exception {
		// Runs once for files and once for directories.
		for (final boolean directoryOnly : new boolean[] { false, true }) {
			final FileChooserField f = new FileChooserField("File", null, "Choose");
			f.setDirectoryOnly(directoryOnly);
			// invokeLater instead of invokeAndWait, because the chooser is modal and doClick would
			// block until it closes.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SwingLibraryTest.find((java.awt.Container) f.getComponent(), JButton.class, "Choose").doClick();
				}
			});
			javax.swing.JFileChooser chooser = null;
			// Polls every 50 ms until a showing window contains a JFileChooser. The 60-second
			// timeout bounds the loop.
			while (chooser == null) {
				Thread.sleep(50);
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof java.awt.Container) chooser = SwingLibraryTest.find((java.awt.Container) w, javax.swing.JFileChooser.class, null);
			}
			final javax.swing.JFileChooser shown = chooser;
			assertEquals(directoryOnly ? javax.swing.JFileChooser.DIRECTORIES_ONLY : javax.swing.JFileChooser.FILES_ONLY, shown.getFileSelectionMode());
			// Cancelling runs on the event dispatch thread. The following wait for the chooser to
			// hide keeps the next pass from finding the old one.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					shown.cancelSelection();
				}
			});
			while (shown.isShowing()) Thread.sleep(50);
		}
	}

	/**
	 * A minimal dialog with one required text field. It records the entered text on OK and whether
	 * cancel ran.
	 */
	static class NameDialog extends OKCancelDialog {
		TextField name;
		String result;
		boolean cancelled;

		NameDialog(RootPaneContainer frame) {
			super(frame, 300, 200, "Name", true);
		}

		protected CUIField[] initFields() {
			// The dialog passes itself as the field's second argument, which links the field's
			// changes to the OK button's state that the test checks.
			name = new TextField("Name", this);
			name.setRequired(true);
			return new CUIField[] { name };
		}

		protected void collectDataAfterOKPressed() {
			result = ((JTextField) name.getComponent()).getText();
		}

		protected void cancelPressed() {
			cancelled = true;
			// Calls the base method so its own cancel handling still runs after the flag is set.
			super.cancelPressed();
		}

		boolean okEnabled() {
			// Reports whether the base class's bok button is enabled.
			return bok.isEnabled();
		}

		protected String getOKButtonText() {
			return "OK";
		}

		protected String getCancelButtonText() {
			return "Cancel";
		}
	}

	@Test(timeout = 60000)
	public void okCancelDialogTakesOkOnlyWhenValidAndHearsEnterAndEscape() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				NameDialog d = new NameDialog(new javax.swing.JFrame());
				JComponent field = d.name.getComponent();
				// An empty required field keeps OK disabled, so the following Enter sets no
				// result.
				assertFalse(d.okEnabled());
				key(field, KeyEvent.VK_ENTER);
				assertNull(d.result);
				type(field, "Ann");
				assertTrue(d.okEnabled());
				key(field, KeyEvent.VK_ENTER);
				assertEquals("Ann", d.result);
				// Escape reaches cancelPressed, which sets the flag.
				key(field, KeyEvent.VK_ESCAPE);
				assertTrue(d.cancelled);
			}
		});
	}

	@Test
	public void editLabelsCommitOnEnterAndRevertOnEscape() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				final List<Object> edited = new ArrayList<Object>();
				EditListener l = new EditListener() {
					public void edited(Object me) {
						edited.add(me);
					}
				};
				EditLabel label = new EditLabel("old", new javax.swing.ImageIcon(new java.awt.image.BufferedImage(8, 8, 2)));
				EditAreaLabel area = new EditAreaLabel("old", new javax.swing.ImageIcon(new java.awt.image.BufferedImage(8, 8, 2)));
				label.addEditListener(l);
				area.addEditListener(l);
				for (JComponent c : new JComponent[] { label, area }) {
					javax.swing.JToggleButton toggle = SwingLibraryTest.find(c, javax.swing.JToggleButton.class, null);
					JTextComponent edit = SwingLibraryTest.find(c, JTextComponent.class, null);
					// The toggle enables the text for editing. Enter commits it and disables it
					// again.
					toggle.doClick();
					assertTrue(edit.isEnabled());
					edit.setText("new");
					key(edit, KeyEvent.VK_ENTER);
					assertFalse(edit.isEnabled());
					toggle.doClick();
					edit.setText("discarded");
					// After a second toggle, Escape throws away "discarded" and restores the
					// committed "new".
					key(edit, KeyEvent.VK_ESCAPE);
					assertEquals("new", edit.getText());
				}
				assertEquals("new", label.getText());
				assertEquals("new", area.getText());
				// Two events, one per component: only the Enter commits fire edited, and Escape
				// fires none.
				assertEquals(2, edited.size());
			}
		});
	}

	@Test
	public void layoutPanelsPlaceTheirChildren() throws Exception {
		JLabel centre = new JLabel("centre");
		CenteredPanel centred = new CenteredPanel();
		centred.setCentreComponent(centre);
		centred.setSize(400, 300);
		centred.doLayout();
		Rectangle r = centre.getBounds();
		// The label's centre must fall within 2 px of the panel's centre, (200, 150).
		assertEquals(200, r.x + r.width / 2, 2);
		assertEquals(150, r.y + r.height / 2, 2);

		// Padding on the left pushes the row of buttons to the right edge, in equal cells.
		LinePanel line = new LinePanel(LinePanel.ORIENTATION_HORIZONTAL, true, false);
		JButton a = new JButton("a"), b = new JButton("bbbbbbbb");
		line.add(a);
		line.add(b);
		line.setSize(400, 40);
		// Lays out the whole tree, because doLayout on the outer panel leaves its sub panel
		// unsized.
		layoutTree(line);
		assertEquals(a.getWidth(), b.getWidth());
		// The right edge of b in the line's coordinates is the sub panel's x plus b's x and width,
		// which must reach 400.
		assertEquals(400, line.getSubPanel().getX() + b.getX() + b.getWidth());
		assertTrue(line.getSubPanel().getX() > 0);

		// A scrollable grid bag panel fills a scroll pane's width.
		utils.swing.layout.ScrollableGbPanel view = new utils.swing.layout.ScrollableGbPanel() {
			public Dimension getPreferredScrollableViewportSize() {
				return getPreferredSize();
			}

			public int getScrollableUnitIncrement(Rectangle r, int o, int d) {
				return 10;
			}

			public int getScrollableBlockIncrement(Rectangle r, int o, int d) {
				return 100;
			}

			public boolean getScrollableTracksViewportWidth() {
				return true;
			}

			public boolean getScrollableTracksViewportHeight() {
				return false;
			}
		};
		JTextField wide = new JTextField("x");
		view.add(wide, 0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(view);
		scroll.setSize(300, 200);
		layoutTree(scroll);
		// With HORIZONTAL fill and weight 1, the field stretches to the viewport's full width.
		assertEquals(scroll.getViewport().getWidth(), wide.getWidth());
	}

	/**
	 * Each parent is laid out before its children, so every child has its size before it lays out
	 * its own children.
	 */
	static void layoutTree(Component c) {
		c.doLayout();
		if (c instanceof java.awt.Container) for (Component k : ((java.awt.Container) c).getComponents()) layoutTree(k);
	}
}
