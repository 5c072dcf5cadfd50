package torn.util;

/**
 * Thrown by {@link Bindings} when a symbol is unbound.
 */
public class BindingException extends Exception {

	public BindingException(String message) {
		super(message);
	}
}
