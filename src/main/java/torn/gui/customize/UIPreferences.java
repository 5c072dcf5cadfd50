/*
 * Keeps UI resources (texts, colors, icons and component styles) in one map keyed by string, with
 * typed getters that cast whatever is stored under a key. A component style may be registered
 * lazily as a factory built from a class name. The first getComponentStyle call for that key
 * creates the object and replaces the factory in the map, so later calls return that same
 * instance.
 */
package torn.gui.customize;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.Icon;

import torn.dynamic.Dynamic;
import torn.dynamic.Factory;
import torn.gui.ComponentStyle;

public
class UIPreferences
{
    /**
     * All setters share this single map, so a key holds one value of any kind; a key never set
     * yields null, and a getter whose type does not match the stored value throws
     * ClassCastException.
     */
    protected HashMap resources = new HashMap();

    public
    String getText( String key )
        { return (String) resources.get( key ); }

    public
    void setText( String key, String value )
        { resources.put( key, value ); }

    public
    Color getColor( String key )
        { return (Color) resources.get( key ); }

    public
    void setColor( String key, Color value )
        { resources.put( key, value ); }

    public
    void setIcon( String key, Icon value )
        { resources.put( key, value ); }

    public
    Icon getIcon( String key )
        { return (Icon) resources.get( key ); }

    public
    ComponentStyle getComponentStyle( String key )
    {
        Object value = resources.get( key );

        if ( value instanceof Factory )
        {
            value = (( Factory) value).createObject();
            resources.put( key, value );
        }

        return (ComponentStyle) value;
    }

    public
    void setComponentStyle( String key, ComponentStyle value )
        { resources.put( key, value ); }

    public
    void setLazyComponentStyle( String key, String className )
    {
        resources.put( key, Dynamic.factory( className, ComponentStyle.class ));
    }
}
