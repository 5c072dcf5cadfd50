package torn.gui.input;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 *  Factory of common input elements.
 */

public class InputElements {


  private InputElements()
  {
  }


  /** Creates an input element of a text field whose value is a String. */

  public static InputElement createStringInput()
  {
    final JTextField field = new JTextField();
    return new InputElement() {
      public JComponent getComponent()
      {
        return field;
      }
      public Object getValue()
      {
        return field.getText();
      }
      public void setValue(Object value)
      {
        field.setText((String) value);
      }
    };
  }
}
