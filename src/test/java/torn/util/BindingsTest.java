/*
 * Checks Bindings as a stack of name-value pairs: getValue and setValue act on the newest binding
 * of a name, pop uncovers the older binding, and an unbound name throws BindingException with the
 * name quoted.
 */
package torn.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class BindingsTest {

    /** U3: the newest binding hides older ones until popped; an unbound symbol throws. */
    @Test
    public void bindingsJob() throws BindingException {
        Bindings b = new Bindings();
        b.push(new Binding("x", new Integer(1)));
        b.push(new Binding("y", "why"));
        b.push(new Binding("x", new Integer(2)));
        assertEquals(new Integer(2), b.getValue("x"));
        // setValue changes only the top binding of x; after pop, the first binding still holds 1.
        b.setValue("x", new Integer(3));
        assertEquals(new Integer(3), b.getValue("x"));
        b.pop();
        assertEquals(new Integer(1), b.getValue("x"));
        assertEquals("why", b.getValue("y"));
        try {
            b.getValue("z");
            fail();
        } catch (BindingException e) {
            assertTrue(e.getMessage().indexOf("'z'") >= 0);
        }
    }
}
