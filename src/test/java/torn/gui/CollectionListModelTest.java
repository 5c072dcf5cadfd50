/*
 * Checks that a CompoundListModel joining several list models reports each member's changes
 * shifted by the total size of the models before it. Adding, removing and replacing members must
 * fire matching add and remove events. The Log listener turns each event into a short token, so a
 * whole sequence compares as one string.
 */
package torn.gui;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

import torn.util.CompoundListModel;

public class CollectionListModelTest {

    /** Records events as "type:index0-index1". */
    static class Log implements ListDataListener {
        final StringBuffer buf = new StringBuffer();
        void log(String t, ListDataEvent e) { buf.append(t).append(e.getIndex0()).append('-').append(e.getIndex1()).append(' '); }
        public void intervalAdded(ListDataEvent e) { log("+", e); }
        public void intervalRemoved(ListDataEvent e) { log("-", e); }
        public void contentsChanged(ListDataEvent e) { log("~", e); }
        /**
         * Returns the events logged so far and clears them, so each assertion sees only events
         * since the previous take.
         */
        String take() { String s = buf.toString().trim(); buf.setLength(0); return s; }
    }

    /** U6: a compound model over two observable models re-bases their events. */
    @Test
    public void mergedModelEventsJob() {
        CollectionListModel first = new CollectionListModel(Arrays.asList(new Object[] {"a", "b"}));
        CollectionListModel second = new CollectionListModel();
        CompoundListModel merged = new CompoundListModel(first, second);
        Log log = new Log();
        merged.addListDataListener(log);

        // first holds 2 items, so second's added range 0-2 is reported as 2-4.
        second.addAll(Arrays.asList(new Object[] {"c", "d", "e"}));
        // "d" is at index 1 in second, that is 2 + 1 = 3 in the merged list.
        second.remove("d");
        // Index 1 of second now holds "e", so the change is reported at 3.
        second.set(1, "E");
        // An insert at the front of first is reported at 0, and the merged list becomes z, a, b,
        // c, E.
        first.add(0, "z");
        assertEquals("+2-4 -3-3 ~3-3 +0-0", log.take());
        assertEquals(5, merged.getSize());
        assertEquals("c", merged.getElementAt(3));
        assertEquals("E", merged.getElementAt(4));

        DefaultListModel third = new DefaultListModel();
        third.addElement("x");
        // third is appended after the 5 existing items, giving +5-5.
        merged.addModel(third);
        // first's 3 items z, a, b go as -0-2; clearing first afterwards adds nothing to the log,
        // and "x" moves to index 2.
        merged.removeModel(first);
        first.clear();
        assertEquals("+5-5 -0-2", log.take());
        assertEquals("x", merged.getElementAt(2));
    }

    /** setModel and clearModels remove the other models' runs around the kept one. */
    @Test
    public void setModelRemovesRuns() {
        CollectionListModel a = new CollectionListModel(Arrays.asList(new Object[] {"a1", "a2"}));
        CollectionListModel b = new CollectionListModel(Arrays.asList(new Object[] {"b1"}));
        CollectionListModel c = new CollectionListModel(Arrays.asList(new Object[] {"c1", "c2"}));
        CompoundListModel merged = new CompoundListModel(a, b);
        merged.addModel(c);
        Log log = new Log();
        merged.addListDataListener(log);
        // Removing a gives -0-1; b1 then sits at 0, so c's run is removed as 1-2.
        merged.setModel(b);
        assertEquals("-0-1 -1-2", log.take());
        assertEquals("b1", merged.getElementAt(0));
        // a is no longer a member, so only b's new item at index 1 is logged.
        a.add("a3");
        b.add("b2");
        assertEquals("+1-1", log.take());
        // b holds b1 and b2 at this point, so 0-1 is removed.
        merged.clearModels();
        assertEquals("-0-1", log.take());
        assertEquals(0, merged.getSize());
    }
}
