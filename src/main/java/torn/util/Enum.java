package torn.util;

/**
 * Base class of named constants. Instances compare by identity, so two
 * constants with the same name are still different.
 */
public abstract class Enum
{
  private final String name;

  protected Enum(String name)
  {
    this.name = name;
  }

  /**
   * Returns the name given to the constructor.
   */
  public String toString()
  {
    return name;
  }
}
