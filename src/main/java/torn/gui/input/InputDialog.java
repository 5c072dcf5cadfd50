package torn.gui.input;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import torn.dynamic.MethodInvocation;
import torn.gui.GUIUtils;
import torn.gui.GenericAction;
import torn.util.Property;
import torn.util.TextUtils;

/**
 *  Dialog window that displays one input element plus OK/Cancel
 *  buttons for easy control of modal text/value obtaining. If
 *  neccessary, additional readonly info text can be dedicated
 *  to modal instructions.
 */

public class InputDialog extends JDialog {



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // FINALS
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  private static final KeyStroke
      ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
      ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // INSTANCE FIELDS
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  private final InputElement input;
  private InputValidator validator;
  private boolean inputAccepted = false;
  private final JPanel pane = GUIUtils.createVerticalPanel();
  private JPanel textPane = null;



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // OKAY/CANCEL BUTTON ICONS
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  private static Icon 
      okIcon = null,
      cancelIcon = null;



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // CONSTRUCTORS
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  /**
   *  Creates dialog with single text-input element that is modal
   *  for parent window.
   *
   *  @param parent   parent frame
   *  @param title    title of dialog window
   */

  public InputDialog(Frame parent, String title)
  {
    this(parent, title, InputElements.createStringInput());
  }


  /**
   *  Creates dialog with single text-input element that is modal
   *  for parent window.
   *
   *  @param parent   parent dialog
   *  @param title    title of dialog window
   */

  public InputDialog(Dialog parent, String title)
  {
    this(parent, title, InputElements.createStringInput());
  }


  /**
   *  Creates dialog with single input element that is modal for
   *  parent window.
   *
   *  @param parent   parent dialog
   *  @param title    title of dialog window
   *  @param element  input element to use
   */

  public InputDialog(Dialog parent, String title, InputElement element)
  {
    super(parent, title, true);
    this.input = element;
    setup();
  }


  /**
   *  Creates dialog with single input element that is modal for
   *  parent window.
   *
   *  @param parent   parent frame
   *  @param title    title of dialog window
   *  @param element  input element to use
   */

  public InputDialog(Frame parent, String title, InputElement element)
  {
    super(parent, title, true);
    this.input = element;
    setup();
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // SETUP
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  private void setup()
  {
    // The button labels come from this bundle; a missing bundle or key makes construction fail
    // with MissingResourceException.
    ResourceBundle bundles = ResourceBundle.getBundle("torn/text/dialogs");
    GenericAction
        okAction = new GenericAction(bundles.getString("ok"), 
            new Property(GenericAction.SMALL_ICON, okIcon),
            new MethodInvocation(this, "accept")), 
        cancelAction = new GenericAction(bundles.getString("cancel"), 
            new Property(GenericAction.SMALL_ICON, cancelIcon),
            new MethodInvocation(this, "cancel"));

    JPanel buttonPane = GUIUtils.createButtonPanel(SwingConstants.CENTER, 0, 2);
    JButton 
        okButton = GUIUtils.createButton(okAction, true),
        cancelButton = GUIUtils.createButton(cancelAction, true);

    buttonPane.add(okButton);
    buttonPane.add(cancelButton);
    buttonPane.setBorder(new EmptyBorder(2, 2, 2, 2));
    // Enter activates OK through the default button; the binding below also covers the case where
    // the focused element does not pass Enter on.
    getRootPane().setDefaultButton(okButton);

    pane.add(Box.createVerticalStrut(6));
    pane.add(input.getComponent());
    pane.add(Box.createVerticalStrut(10));

    JPanel contentPane = new JPanel(new BorderLayout());
    contentPane.add(pane, BorderLayout.CENTER);
    contentPane.add(buttonPane, BorderLayout.SOUTH);
    contentPane.setBorder(new EmptyBorder(4, 4, 4, 4));
    setContentPane(contentPane);

    // Bound on the focused window so Enter and Escape work wherever focus is inside the dialog.
    GUIUtils.addKeyBinding(pane, okAction, ENTER, JComponent.WHEN_IN_FOCUSED_WINDOW);
    GUIUtils.addKeyBinding(pane, cancelAction, ESCAPE, JComponent.WHEN_IN_FOCUSED_WINDOW);
  }


  /**
   *  Preferred width is at least 220 pixels.
   */

  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();
    // Keeps the width at 220 pixels or more, so short titles or inputs do not make a tiny dialog.
    return new Dimension(Math.max(size.width, 220), size.height);
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // GETTING/SETTING TEXT ABOVE/BELOW INPUT ELEMENT
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  /**
   *  Sets additional text to be displayed above input field, one label
   *  per line in a single-column grid. A newline character is treated as
   *  a forcing of line-break. Any previous text is removed.
   */

  public void setText(String text)
  {
    // The label panel is made once; later calls only replace its labels and do not add it again.
    boolean hasTextPane = textPane != null;
    if (!hasTextPane)
      textPane = new JPanel(new GridLayout(0, 1, 0, 0)) {
        public Dimension getMaximumSize()
        {
          // Capping the maximum size at the preferred size stops the vertical layout from
          // stretching the labels.
          return getPreferredSize();
        }
      };
    else
      textPane.removeAll();

    // Every part becomes one label row; text with no newline gives a single row.
    String[] lines = TextUtils.split(text, '\n');
    for (int i = 0; i < lines.length; i++) {
      JLabel label = new JLabel(lines[i]);
      label.setForeground(Color.black);
      textPane.add(label);
    }
    if (!hasTextPane)
      pane.add(GUIUtils.centerHorizontally(textPane), 0);
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // ACCEPTING AND CANCELLING
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  /** Sets input validator for this input dialog (to validate value during accepting). */

  public void setInputValidator(InputValidator validator)
  {
    this.validator = validator;
  }


  /** Accepts this input dialog. */

  public void accept()
  {
    // A failing validator leaves the dialog open and inputAccepted unchanged, so the user can
    // correct the value.
    if (validator != null && validator.validate(input) == false)
      return;
    inputAccepted = true;
    // The dialog is modal, so disposing it makes the blocked show call in getUserInput return.
    dispose();
  }


  /** Cancels this input dialog. */

  public void cancel()
  {
    inputAccepted = false;
    dispose();
  }


  /** Gets value currently stored in input element. */

  public Object getValue()
  {
    return input.getValue();
  }


  /** Sets value of input element. */

  public void setValue(Object value)
  {
    input.setValue(value);
  }


  /** Returns <tt>true</tt> if this input dialog has been accepted. */

  public boolean isAccepted()
  {
    return inputAccepted;
  }


  /** Returns input element residing in this dialog. */

  public InputElement getInputElement()
  {
    return input;
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // TYPICAL PROPERTIES
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  /** Sets icon of 'Ok' button. */

  public static void setOkButtonIcon(Icon icon)
  {
    okIcon = icon;
  }


  /** Sets icon of 'Cancel' button. */

  public static void setCancelButtonIcon(Icon icon)
  {
    cancelIcon = icon;
  }



  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // STATIC GATES
  // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~



  /**
   *  Static gate to run modal input with text frame.
   *
   *  @param parent   parent component
   *  @param title    title of dialog window
   */

  public static String getUserInput(Component parent, String title)
  {
    return (String) getUserInput(parent, title, null, InputElements.createStringInput(), null);
  }


  /**
   *  Static gate to run modal input with text frame.
   *
   *  @param parent   parent component
   *  @param title    title of dialog window
   *  @param info     additional info text
   */

  public static String getUserInput(Component parent, String title, String info)
  {
    return (String) getUserInput(parent, title, info, InputElements.createStringInput(), null);
  }


  /**
   *  Static gate to run modal input frame.
   *
   *  @param parent   parent component
   *  @param title    title of dialog window
   *  @param element  input element to use
   */

  public static Object getUserInput(Component parent, String title, InputElement element)
  {
    return getUserInput(parent, title, null, element, null);
  }


  /**
   *  Static gate to run modal input frame.
   *
   *  @param parent   parent component
   *  @param title    title of dialog window
   *  @param info     additional info text
   *  @param element  input element to use
   */

  public static Object getUserInput(Component parent, String title, String info, InputElement element)
  {
    return getUserInput(parent, title, info, element, null);
  }


  /**
   *  Static gate to run modal input frame.
   *
   *  @param parent     parent component
   *  @param title      title of dialog window
   *  @param element    input element to use
   *  @param validator  input validator
   */

  public static Object getUserInput(Component parent, String title, InputElement element, InputValidator validator)
  {
    return getUserInput(parent, title, null, element, validator);
  }


  /**
   *  Static gate to run modal input frame.
   *
   *  @param parent     parent component
   *  @param title      title of dialog window
   *  @param info       additional info text
   *  @param element    input element to use
   *  @param validator  input validator
   */

  public static Object getUserInput(Component parent, String title, String info, InputElement element, InputValidator validator)
  {
    // A component that is not inside a window yields a null owner, which makes an unowned dialog.
    Window window = parent instanceof Window ? (Window) parent : SwingUtilities.windowForComponent(parent);
    InputDialog dialog;
    if (window instanceof Frame)
      dialog = new InputDialog((Frame) window, title, element);
    else if (window instanceof Dialog)
      dialog = new InputDialog((Dialog) window, title, element);
    else
      dialog = new InputDialog((Frame) null, title, element);
    if (validator != null)
      dialog.setInputValidator(validator);
    if (info != null)
      dialog.setText(info);
    dialog.pack();
    GUIUtils.centerOn(dialog, parent);
    // This blocks until the dialog is accepted, cancelled or closed, because the dialog is modal.
    dialog.show();

    // Closing the window without OK or Cancel leaves inputAccepted false, so null is returned as
    // for a cancel.
    if (dialog.isAccepted() == false)
      return null;
    // The value is read from the element after the dialog is gone, so null also means cancelled
    // unless the element can itself hold null.
    return element.getValue();
  }



}
