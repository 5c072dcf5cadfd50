/*
 * Builds ParameterLoader objects that read named parameters from an applet, from system properties
 * or from a properties file found through a class loader, and put them into a HashMap. Each loader
 * is driven by a table of description rows. loadParameters calls prepare once, then for each row
 * fetches the raw value and either substitutes the row's default or converts the value to the
 * row's type. The file loader reads its file inside prepare, so its getParameter works only after
 * that call.
 */
package torn.util.prms;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class ParameterLoaders {
  
  /**
   * Holds the row-by-row loading logic; subclasses supply getParameter and, when needed, prepare.
   */
  private static abstract class AbstractLoader implements ParameterLoader {

    /**
     * Each row is {String name, Class type or null, default value or REQUIRED}, and rows are
     * processed in table order.
     */
    final protected Object[][] parameterDescriptions;

    AbstractLoader(Object[][] parameterDescriptions) {
      this.parameterDescriptions = parameterDescriptions;
    }

    protected abstract Object getParameter(String name);


    /**
     * True only when the name is declared in the table, whether or not the source has a value for
     * it.
     */
    public boolean canAccessParameter(String name)
    {
      for(int i=0 ; i < parameterDescriptions.length ; i++) {
        if(name.equals(parameterDescriptions[i][0]))
          return true;
      }

      return false;
    }

    protected void prepare() throws IOException {}

    public void loadParameters(HashMap map) throws IOException
    {
      prepare();

      int length = parameterDescriptions.length;
      Class type;

      for(int i=0 ; i < length ; i++) {
        Object[] descr = parameterDescriptions[i];
        String paramName = (String) descr[0];
        Object paramValue = getParameter(paramName);

        if(paramValue == null) { // Parameter missing, look up in default values
          // Defaults go into the map as given, without the type conversion that found values get.
          Object value = descr[2];

          // The check is by reference (==), so only the REQUIRED constant itself marks a parameter
          // as mandatory.
          if(value == REQUIRED) // REQUIRED parameter missing
            throw new MissingParameterException("Required parameter is missing : " + paramName);
            
          paramValue = value;
        }
        else {
          type = (Class) descr[1];
          if(type != null) // Conclude parameter value
            paramValue = concludeParameterValue(paramName, paramValue, type);
        }

        map.put(paramName, paramValue);
      }
    }
  }

  /**
   * Put this in the default column of a row to make a missing value throw
   * MissingParameterException.
   */
  public static final Object REQUIRED = "REQUIRED";

  public static ParameterLoader appletParameterLoader(Object[][] descriptions, final Applet applet)
  {
    return new AbstractLoader(descriptions) {
        protected Object getParameter(String name) {
          return applet.getParameter(name);
        }
    };
  }

  public static ParameterLoader systemParameterLoader(Object[][] descriptions)
  {
    return new AbstractLoader(descriptions) {
        protected Object getParameter(String name) {
          return System.getProperty(name);
        }
    };
  }

  /**
   * When allowExtraParameters is false, any key in the file that no row declares makes loading
   * fail with a RuntimeException.
   */
  public static ParameterLoader propertiesFileParameterLoader(Object[][] descriptions, final ClassLoader loader, final String fileName, final boolean allowExtraParameters) throws IOException
  {
    return new AbstractLoader(descriptions) {
        Properties props;
 
        // Runs at the start of every loadParameters call, so the file is read again each time.
        public void prepare() throws IOException {
          URL url = loader.getResource(fileName);
          if(url == null)
            throw new IOException("Parameter file does not exist : " + fileName);

          InputStream in = new BufferedInputStream(url.openStream());

          try {
            props = new Properties();
            props.load(in);
          }
          finally {
            in.close();
          }
          
          if( !allowExtraParameters ) {
            Object extra = findForExtraParameter(parameterDescriptions, props);
            if(extra != null)
              throw new RuntimeException("Extra parameter found in file " + fileName + " : " + extra);
          }
        }

        protected Object getParameter(String name) {
          return props.getProperty(name);
        }
    };
  }

  /**
   * Handles String, Boolean and Integer. Boolean accepts only YES or NO, in any case, so "true" is
   * rejected. Integer accepts what new Integer parses, so "12" gives 12 and "12a" throws
   * InvalidParameterException. Any other type throws a RuntimeException.
   */
  static private final Object concludeParameterValue(String paramName, Object paramValue, Class type)
  {
    String value = paramValue.toString();

    if(type == String.class)
      return value;

    if(type == Boolean.class) {
      if(value.equalsIgnoreCase("YES"))
        return Boolean.TRUE;

      if(value.equalsIgnoreCase("NO"))
        return Boolean.FALSE;
    }
    else if(type == Integer.class) {
      try {
        return new Integer(value);
      }
      catch(NumberFormatException nfe) {
      }
    }
    else
      throw new RuntimeException("Parameter class not supported : " + type.getName());

    throw new InvalidParameterException("Parameter is of wrong type : " + paramName + ", should be " + type.getName());
  }

  /**
   * Returns the first file key it finds that no row names, or null when every key is declared.
   */
  static private final Object findForExtraParameter(Object[][] paramDescriptions, Properties props) {

    for(Enumeration enume = props.keys() ; enume.hasMoreElements() ; ) {
      Object key = enume.nextElement();
      boolean found = false;
      for(int i=0 ; i < paramDescriptions.length ; i++) {
        if(key.equals(paramDescriptions[i][0])) {
          found = true;
          break;
        }
      }

      if( !found )
        return key;
    }

    return null;
  }

}
