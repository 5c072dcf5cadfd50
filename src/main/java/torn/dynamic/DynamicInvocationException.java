package torn.dynamic;

/**
 * Thrown when a dynamic invocation cannot be made or fails.
 */
public class DynamicInvocationException extends RuntimeException {

    public DynamicInvocationException(String message) {
        super(message);
    }

    public DynamicInvocationException(String message, Throwable nestedException) {
        super(message, nestedException);
    }

    /**
     * Returns the exception that caused this one, or null.
     */
    public Throwable getNestedException() {
        return getCause();
    }

}
