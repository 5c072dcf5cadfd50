package torn.util.prms;

/**
 * Thrown when a required parameter is missing.
 */
public class MissingParameterException extends RuntimeException {

  public MissingParameterException(String message) {
    super(message);
  }
}
