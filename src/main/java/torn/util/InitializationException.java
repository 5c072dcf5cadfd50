package torn.util;

/**
 * Thrown when something opened (for instance a {@link Session}) cannot be
 * made ready for use.
 */
public class InitializationException extends Exception {

	public InitializationException(String message) {
		super(message);
	}
}
