package torn.gui.input;

/**
 *  Validates the value of an input element when the user accepts it.
 *  A validator that refuses the value tells the user why itself.
 */

public interface InputValidator {


  /** Returns <tt>true</tt> if the value of the element may be accepted. */

  public boolean validate(InputElement element);
}
