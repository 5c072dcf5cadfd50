package torn.dynamic;

/**
 * Creates objects on demand.
 */
public interface Factory {

    /**
     * Creates a new object at each call.
     *
     * @throws DynamicInvocationException the object cannot be created
     */
    public Object createObject();

}
