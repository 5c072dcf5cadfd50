package torn.util.prms;

/**
 * Thrown when a parameter's value is not of its required type.
 */
public class InvalidParameterException extends RuntimeException {

  public InvalidParameterException(String message) {
    super(message);
  }
}
