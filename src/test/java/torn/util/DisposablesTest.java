/*
 * Registers three Disposables that log their index, removes the second one, then calls disposeAll
 * twice; the log 02 shows the others ran once each, in order, and that the second disposeAll ran
 * none of them again.
 */
package torn.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DisposablesTest {

    /** U4: disposeAll disposes each added (and not removed) object once, in order. */
    @Test
    public void disposeAllJob() {
        final StringBuffer log = new StringBuffer();
        Disposables ds = new Disposables();
        Disposable removed = null;
        for (int i = 0; i < 3; i++) {
            final int n = i;
            Disposable d = new Disposable() {
                public void dispose() { log.append(n); }
            };
            ds.add(d);
            if (i == 1) removed = d;
        }
        ds.remove(removed);
        ds.disposeAll();
        ds.disposeAll();
        assertEquals("02", log.toString());
    }
}
