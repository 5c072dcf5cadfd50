package torn.util;

/**
 * A function of one argument, used by {@link CollectionUtils} to map
 * and select elements.
 */
public interface Function {

	/**
	 * Computes the function's value.
	 *
	 * @param  arg the argument
	 * @return the value for the argument
	 */
	public Object invoke(Object arg);
}
