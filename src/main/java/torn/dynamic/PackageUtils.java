/*
 * Caches, per class, the public methods sorted by name and the public constructors found by
 * reflection, and searches a name-sorted method array for the run of overloads that share one
 * name. getMethods and getConstructors each create their map on the first call, fill an entry on a
 * miss and return the same stored array on later calls for that class. findFirstMethod and
 * findLastMethod depend on the sort getMethods applies, and together they bound the overloads of
 * one name.
 */
package torn.dynamic;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import torn.util.CollectionUtils;
import torn.util.TextUtils;

/**
 * Utilities and caches
 */
final class PackageUtils {

    /**
     * Orders members by name only; Arrays.sort on objects is stable, so overloads with one name
     * sit next to each other in the order getMethods returned them.
     */
    private static final Comparator memberComparator = new Comparator() {
        public int compare(Object l, Object r) {
            return  ((Member) l).getName().compareTo( ((Member) r).getName() );
        }
    };

    /**
     * Both caches are read and written only while holding this one monitor.
     */
    private static final Object lock = new Object();

    private static HashMap methodsCache     = null;
    private static HashMap constructorCache = null;

    static Method[] getMethods(Class clazz) {

        Method[] methods = null;

        // On the very first call the map is only created, so methods stays null and the class is
        // read and stored below.
        if (methodsCache==null) {
            synchronized(lock) {
                if (methodsCache==null) methodsCache = new HashMap(17);
            }
        } else {
            synchronized(lock) {
                methods = (Method[]) methodsCache.get(clazz);
            }
        }

        // A miss reads, sorts and stores the array; every later caller for this class receives
        // this same array instance, so callers must not reorder or change it.
        if (methods==null) {
            synchronized(lock) {
                methods = clazz.getMethods();
                // sorted by name so that findFirstMethod / findLastMethod can use binary search
                Arrays.sort(methods, memberComparator);
                methodsCache.put(clazz, methods);
            }
        }

        return methods;
    }

    static Constructor[] getConstructors(Class clazz) {

        Constructor[] constructors = null;

        // Same lazy creation as getMethods, but constructors are stored unsorted, in the order
        // Class.getConstructors returns them.
        if (constructorCache==null) {
            synchronized(lock) {
                if (constructorCache==null) constructorCache = new HashMap(17);
            }
        } else {
            synchronized(lock) {
                constructors = (Constructor[]) constructorCache.get(clazz);
            }
        }

        if (constructors==null) {
            synchronized(lock) {
                constructors = clazz.getConstructors();
                constructorCache.put(clazz, constructors);
            }
        }

        return constructors;
    }

    /**
     *
     * Returns index of the first method with the name within given methods array.
     */
    public static int findFirstMethod(Method[] methods, String name) {

        // Binary search by name over a name-sorted array; an empty array starts with hi at -1, so
        // the loop is skipped and -1 is returned, as it is for an absent name.
        int lo = 0;
        int hi = methods.length-1;

        while (lo<=hi) {

            int i = (lo+hi) / 2;
            int d = methods[i].getName().compareTo(name);

            if (d<0) {
               lo = i+1;
               continue;
            }

            if (d>0) {
                hi = i-1;
                continue;
            }

            // we have found at least one, continue to the beginning of run

            while ( ( i>0 ) && methods[i-1].getName().equals(name) ) {
                i--;
            }

            // A hit can land anywhere inside a run of equal names, so the scan above walks left;
            // for names [a, f, f, f, g], searching f hits index 2 first and returns 1.
            return i;
        }

        return -1;
    }

    /**
     *
     * Returns index of the last method with the name within given methods array.
     */
    public static int findLastMethod(Method[] methods, String name) {

        int lo = 0;
        int hi = methods.length-1;

        while (lo<=hi) {

            int i = (lo+hi) / 2;
            int d = methods[i].getName().compareTo(name);

            if (d<0) {
               lo = i+1;
               continue;
            }

            if (d>0) {
                hi = i-1;
                continue;
            }

            // we have found at least one, continue to the end of run

            while ( ( i<(methods.length-1) ) && methods[i+1].getName().equals(name) ) {
                i++;
            }

            // Mirror of findFirstMethod: for [a, f, f, f, g], searching f hits index 2, walks
            // right and returns 3.
            return i;
        }

        return -1;
    }

    /**
     * Gives text of the form "name with arguments [ ... ]", where the parameter types are mapped
     * with a MethodInvocation2 on Class.getName and joined with ", ".
     */
    public static String describeMethod(String name, Class[] parameters) {
        return name + " with arguments [ " + TextUtils.join( CollectionUtils.mapArray(parameters, new MethodInvocation2(Class.class, "getName") ) , ", ") + " ]";
    }

    /**
     * Same text as describeMethod but with no name, so the result begins with " with arguments [".
     */
    public static String describeConstructor(Class[] parameters) {
        return  " with arguments [ " + TextUtils.join( CollectionUtils.mapArray(parameters, new MethodInvocation2(Class.class, "getName") ) , ", ") + " ]";
    }

}
