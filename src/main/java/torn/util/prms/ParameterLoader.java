package torn.util.prms;

import java.io.IOException;
import java.util.HashMap;

/**
 * Loads named parameters into a map.
 *
 * @see ParameterLoaders
 */
public interface ParameterLoader {

  /**
   * Tells whether this loader can read the named parameter.
   */
  public boolean canAccessParameter(String name);

  /**
   * Puts the parameters into the map, under their names.
   */
  public void loadParameters(HashMap map) throws IOException;
}
