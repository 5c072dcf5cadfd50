package torn.plug;

import java.util.Collection;

/**
 * Values read by id, for example to fill a form.
 */
public interface DataSource
{
  /**
   * Returns the ids this source has values for.
   */
  public Collection getFields();

  public Object getField(Object id);
}
