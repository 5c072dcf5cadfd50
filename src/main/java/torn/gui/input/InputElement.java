package torn.gui.input;

import javax.swing.JComponent;

/**
 *  An element of user input: a component shown to the user together
 *  with the value it holds.
 */

public interface InputElement {


  /** Returns the component that is shown to the user. */

  public JComponent getComponent();


  /** Gets the value currently held by the component. */

  public Object getValue();


  /** Sets the value shown by the component. */

  public void setValue(Object value);
}
