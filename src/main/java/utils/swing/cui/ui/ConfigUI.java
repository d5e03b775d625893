package utils.swing.cui.ui;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JLabel;

import utils.swing.SwingStyleInterface;
import utils.swing.cui.types.CUIField;
import utils.swing.cui.types.fields.AbstractField;
import utils.swing.layout.GbPanel;

/**
 * Use this class as a base class to create the configuration ui, and add any
 * components to this types rootComponent.
 */
public abstract class ConfigUI {
  protected GbPanel rootComponent = new GbPanel(new Insets(3, 3, 3, 3));

  protected ResourceBundle bundle;
  protected WidthSlider sliderUI;
  protected JLabel sliderLabel;

  private SwingStyleInterface style;
  private AbstractField.ChangeListener listener;

  protected ActionChangeListener actionChangeListener =
      new ActionChangeListener();
  protected KeyChangeListener keyChangeListener = new KeyChangeListener();

  class ActionChangeListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // The listener may be null, so every notification checks it first.
      if (listener != null)
        listener.changed();
    }
  }

  class KeyChangeListener extends KeyAdapter {
    /**
     * This fires on every key release, including keys that do not change any text.
     */
    public void keyReleased(KeyEvent e) {
      if (listener != null)
        listener.changed();
    }
  }

  public ConfigUI(ResourceBundle bundle, SwingStyleInterface style,
      AbstractField.ChangeListener listener) {
    this.listener = listener;
    this.bundle = bundle;
    this.style = style;
    // initUI runs inside this constructor, before subclass field initializers. It may use bundle,
    // style, listener and rootComponent. A subclass field assigned in initUI must have no
    // initializer, or it is reset afterwards.
    initUI();
  }

  protected void notifyOfChange() {
    if (this.listener != null)
      this.listener.changed();
  }

  public GbPanel getRootComponent() {
    return this.rootComponent;
  }

  /**
   * Initialize the UI and add any components.
   */
  public abstract void initUI();

  /**
   * Save the configuration to the field type.
   */
  public abstract void saveConfigurationTo(CUIField type);

  /**
   * Load the configuration from the field type.
   */
  public abstract void loadConfigurationFrom(CUIField type);
}
