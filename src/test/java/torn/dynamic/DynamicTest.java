/*
 * Checks that the dynamic package describes methods and reports lookup failures with the expected
 * messages, and that a factory built from a class name creates a new object on each call. Each way
 * a factory is made to fail here, whether an unknown class, an unfitting class, an abstract class
 * or a throwing constructor, must arrive as DynamicInvocationException, with the cause kept as its
 * nested exception.
 */
package torn.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DynamicTest {

    /**
     * The constructor always throws, so the factory must hand back this exception, with the
     * message "broken", as the nested cause.
     */
    public static class Failing {
        public Failing() { throw new IllegalStateException("broken"); }
    }

    /**
     * Has a public no-argument constructor but cannot be instantiated; the factory must report an
     * InstantiationError as the nested cause.
     */
    public static abstract class Abstract {
        public Abstract() { }
    }

    /** D2 */
    @Test
    public void describesMethodThroughMethodInvocation2() {
        assertEquals("name with arguments [ java.lang.String, int ]", PackageUtils.describeMethod("name", new Class[] { String.class, Integer.TYPE }));
        try {
            new MethodInvocation2(String.class, "noSuchMethod");
            fail();
        } catch(DynamicInvocationException e) {
            // An empty argument list is described as "[  ]", with two spaces.
            assertEquals("No public method noSuchMethod with arguments [  ] in java.lang.String", e.getMessage());
        }
    }

    /** D3 */
    @Test
    public void factoryCreatesNewObjects() {
        Factory factory = Dynamic.factory("java.util.ArrayList", List.class);
        Object first = factory.createObject();
        assertTrue(first instanceof ArrayList);
        assertNotSame(first, factory.createObject());
        try {
            Dynamic.factory("no.such.Clazz", List.class).createObject();
            fail();
        } catch(DynamicInvocationException e) {
            assertTrue(e.getNestedException() instanceof ClassNotFoundException);
        }
    }

    @Test
    public void factoryFailuresArriveAsDynamicInvocationException() {
        // String has a no-argument constructor but is not a List; Integer is a Number but has no
        // public no-argument constructor, so each fails for a different reason.
        assertFails("java.lang.String", List.class);
        assertFails("java.lang.Integer", Number.class);
        assertTrue(assertFails(Abstract.class.getName(), Object.class) instanceof InstantiationError);
        Throwable nested = assertFails(Failing.class.getName(), Object.class);
        assertEquals("broken", nested.getMessage());
    }

    /**
     * Returns the nested cause so the caller can check it; fail throws when createObject succeeds,
     * so the return after it only satisfies the compiler.
     */
    private static Throwable assertFails(String className, Class type) {
        try {
            Dynamic.factory(className, type).createObject();
        } catch(DynamicInvocationException e) {
            return e.getNestedException();
        }
        fail(className);
        return null;
    }

}
