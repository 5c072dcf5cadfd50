/*
 * Tests ParameterLoaders with a table of rows, each holding a key, a value type and either a
 * default or the REQUIRED marker. A loader built from the table fills a map: the properties-file
 * loader reads a classpath resource, and the system loader reads JVM system properties. The tests
 * check typed conversion, defaults for absent keys, and errors for missing required keys and badly
 * formatted values. They also check how the extra flag treats file keys that are not in the table.
 */
package torn.util.prms;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;

public class ParameterLoadersTest {

    /**
     * The resource is resolved by the test class's class loader; the assertions expect it to set
     * host, port 8080 and debug true, and to have no user key.
     */
    static final String FILE = "torn/util/prms/test.properties";

    /**
     * Builds a new table on each call, so tests can pick rows from it without sharing arrays.
     */
    static Object[][] rows() {
        return new Object[][] {
            {"host", String.class, ParameterLoaders.REQUIRED},
            {"port", Integer.class, new Integer(80)},
            {"debug", Boolean.class, Boolean.FALSE},
        };
    }

    /**
     * The extra flag decides whether keys in the file that have no row in the table are accepted.
     */
    ParameterLoader fileLoader(Object[][] rows, boolean extra) throws IOException {
        return ParameterLoaders.propertiesFileParameterLoader(rows, getClass().getClassLoader(), FILE, extra);
    }

    /** U5: a properties file loads typed values; a missing required one throws. */
    @Test
    public void propertiesFileJob() throws IOException {
        HashMap map = new HashMap();
        fileLoader(rows(), false).loadParameters(map);
        assertEquals("example.org", map.get("host"));
        assertEquals(new Integer(8080), map.get("port"));
        assertEquals(Boolean.TRUE, map.get("debug"));

        // Adds a fourth row with no type, marked REQUIRED; the file has no user key, so loading
        // must fail with a message ending in that key.
        Object[][] more = new Object[][] {rows()[0], rows()[1], rows()[2],
                                          {"user", null, ParameterLoaders.REQUIRED}};
        try {
            fileLoader(more, false).loadParameters(new HashMap());
            fail();
        } catch (MissingParameterException e) {
            assertTrue(e.getMessage().endsWith("user"));
        }
    }

    /** System properties, defaults for absent values, and the type and extra-key checks. */
    @Test
    public void systemLoaderAndChecks() throws IOException {
        // Only host and debug are set, so port falls back to its default of 80, and debug "No" is
        // read as false.
        System.setProperty("host", "sys.example");
        System.setProperty("debug", "No");
        try {
            HashMap map = new HashMap();
            ParameterLoaders.systemParameterLoader(rows()).loadParameters(map);
            assertEquals("sys.example", map.get("host"));
            assertEquals(new Integer(80), map.get("port"));
            assertEquals(Boolean.FALSE, map.get("debug"));

            // A value that is not a whole number is invalid for the Integer row, and the message
            // names the key.
            System.setProperty("port", "80a");
            try {
                ParameterLoaders.systemParameterLoader(rows()).loadParameters(new HashMap());
                fail();
            } catch (InvalidParameterException e) {
                assertTrue(e.getMessage().indexOf("port") >= 0);
            }
        } finally {
            // Clearing in finally keeps these properties from leaking into other tests in the same
            // JVM.
            System.clearProperty("host");
            System.clearProperty("debug");
            System.clearProperty("port");
        }

        // This table has no debug row, so the debug key in the file is unexpected.
        Object[][] two = new Object[][] {rows()[0], rows()[1]};
        try {
            fileLoader(two, false).loadParameters(new HashMap());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().endsWith("debug"));
        }
        HashMap map = new HashMap();
        // With extras allowed, the unexpected key is skipped rather than added, so only host and
        // port end up in the map.
        fileLoader(two, true).loadParameters(map);
        assertEquals(2, map.size());
    }
}
