package torn.plug;

import java.util.Collection;

/**
 * Values written by id, for example from a form.
 */
public interface DataTarget
{
  /**
   * Returns the ids this target wants values for.
   */
  public Collection getFields();

  public void setField(Object id, Object value);
}
