/*
 * Checks that MethodInvocation picks an overload by the classes of the given arguments, passes
 * boxed values to primitive parameters, calls a static method through an instance, and reaches
 * public methods of non-public classes through a public supertype. One Counter keeps its total
 * across the calls, so each expected result depends on the calls before it.
 */
package torn.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class MethodInvocationTest {

    public static class Counter {
        public int total;
        public void add() { total++; }
        public int add(int n) { return total += n; }
        public String add(String s) { return s + total; }
        public long mul(int a, long b, double c) { return (long) (a * b * c); }
        public static char upper(char c, boolean really) { return really ? Character.toUpperCase(c) : c; }
    }

    /** D1 */
    @Test
    public void callsOverloadsByArguments() {
        Counter counter = new Counter();
        MethodInvocation add = new MethodInvocation(counter, "add");
        // The no-argument add returns void, so invoke gives null; total is now 1.
        assertNull(add.invoke());
        // The Integer matches the int overload: 1 + 4 = 5, returned boxed.
        assertEquals(new Integer(5), add.invoke(new Object[] { new Integer(4) }));
        // The String overload appends the unchanged total of 5.
        assertEquals("n=5", add.invoke(new Object[] { "n=" }));
        // Giving the parameter types fixes the overload; 5 + 1 = 6.
        assertEquals(new Integer(6), new MethodInvocation(counter, "add", new Class[] { Integer.TYPE }).invoke(new Object[] { new Integer(1) }));
        try {
            // No add overload takes a boolean, so the lookup fails with the argument's class in
            // the message.
            add.invoke(new Object[] { Boolean.TRUE });
            fail();
        } catch(DynamicInvocationException e) {
            assertEquals("No public method add with arguments [ java.lang.Boolean ] in " + Counter.class.getName(), e.getMessage());
        }
    }

    @Test
    public void passesWidePrimitivesAndStaticCalls() {
        Counter counter = new Counter();
        // Integer, Long and Double are unboxed to int, long and double: 2 * 5 * 3.0 = 30.0, cast
        // to long 30.
        assertEquals(new Long(30), new MethodInvocation(counter, "mul").invoke(new Object[] { new Integer(2), new Long(5), new Double(3.0) }));
        assertEquals(new Character('Q'), new MethodInvocation(counter, "upper").invoke(new Object[] { new Character('q'), Boolean.TRUE }));
    }

    /** Methods declared by non-public classes are called through a public supertype. */
    @Test
    public void callsThroughPublicSupertype() {
        final int[] runs = new int[1];
        // The anonymous class is not public, so run has to be found through Runnable.
        new MethodInvocation(new Runnable() { public void run() { runs[0]++; } }, "run").invoke();
        assertEquals(1, runs[0]);
        assertEquals(new Integer(3), new MethodInvocation(Arrays.asList(new Object[] { "a", "b", "c" }), "size").invoke());
    }

}
