package torn.util;

/**
 * An object that holds resources or listeners to be released when it
 * is no longer used.
 *
 * @see Disposables
 */
public interface Disposable
{
  /**
   * Releases what this object holds.
   */
  public void dispose();
}
