/*
 * Checks CollectionUtils: difference and sum of lists, live union and mapped views over their
 * sources, mapArray into a typed array, findThat with a Boolean-returning Function, and
 * write-through of modifiable views. list builds a modifiable ArrayList from a comma-separated
 * string using TextUtils.split.
 */
package torn.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class CollectionUtilsTest {

    /**
     * Upper-cases its argument, which must be a String for the cast to succeed.
     */
    static final Function UPPER = new Function() {
        public Object invoke(Object arg) { return ((String) arg).toUpperCase(); }
    };

    static List list(String s) {
        return new ArrayList(Arrays.asList(TextUtils.split(s, ',')));
    }

    /** U1: difference/sum, live union and mapped views, mapArray, findThat. */
    @Test
    public void collectionsJob() {
        // Removes every a, including the duplicate, and keeps b and c in their original order.
        assertEquals(list("b,c"), CollectionUtils.difference(list("a,b,a,c"), list("a,x")));
        // sum puts the second list's elements first, then the first list's: b, a, a.
        assertEquals(list("b,a,a"), CollectionUtils.sum(list("a,a"), list("b")));

        List l1 = list("a,b"), l2 = list("c");
        List union = CollectionUtils.unionList(l1, l2);
        List upper = CollectionUtils.createMappedList(union, UPPER);
        // d is added after both views were built and still shows in the mapped union, so the views
        // read their sources live.
        l2.add("d");
        assertEquals(list("A,B,C,D"), upper);
        assertEquals("C", upper.get(2));

        String[] mapped = (String[]) CollectionUtils.mapArray(String.class, new Object[] {"x", "y"}, UPPER);
        assertEquals(Arrays.asList(new String[] {"X", "Y"}), Arrays.asList(mapped));

        Object found = CollectionUtils.findThat(upper, new Function() {
            // The first element after B in the order A, B, C, D is C.
            public Object invoke(Object arg) { return Boolean.valueOf(arg.toString().compareTo("B") > 0); }
        });
        assertEquals("C", found);

        try {
            upper.add("e");
            fail();
        } catch (UnsupportedOperationException e) {
            // The refused add left both sources unchanged, with two elements each.
            assertEquals(4, l1.size() + l2.size());
        }
    }

    /** Larger inputs take the hashed branches: mode3 keeps order and duplicates, mode2 a set. */
    @Test
    public void differenceAndSumHashedBranches() {
        // Here the duplicated b is kept twice and the order is kept; the next case is only
        // compared as a set.
        assertEquals(list("b,b,f"), CollectionUtils.difference(list("a,b,c,b,d,e,f"), list("a,c,d,e")));
        assertEquals(new HashSet(list("b,f")),
                     CollectionUtils.difference(list("a,b,c,d,f"), list("a,c,d,e,x,y")));
        assertEquals(new HashSet(list("a,b,c,d,e")),
                     new HashSet(CollectionUtils.sum(list("a,b,c,d"), list("d,e,a,b"))));
    }

    /** A modifiable mapped view writes through to its source, a union collection removes from either side. */
    @Test
    public void modifiableViewsWriteThrough() {
        List src = list("a,b");
        List view = CollectionUtils.createMappedList(src, UPPER, true);
        view.add("c");
        // The view's add put c into the source, and remove(0) returns the mapped A while taking a
        // out of src.
        assertEquals("A", view.remove(0));
        assertEquals(list("b,c"), src);

        List l1 = list("a"), l2 = list("b,c");
        java.util.Iterator it = CollectionUtils.union(l1, l2).iterator();
        it.next();
        it.next();
        // Removes the second element returned, b, which belongs to l2 and leaves c there.
        it.remove();
        assertEquals(list("a"), l1);
        assertEquals(list("c"), l2);
    }
}
