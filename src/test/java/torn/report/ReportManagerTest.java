/*
 * Tests GenericLoader, which loads a ReportGenerator by class name, and ReportManager, which hands
 * a Report to the target given to setTarget. One test uses a plain ReportTarget. The other sets an
 * Applet backed by a proxy stub and context, and expects the report to be written to a file in its
 * charset and shown in a new window.
 */
package torn.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ReportManagerTest {

    /**
     * Public and static with a default constructor; the loaders below create it from its class
     * name, and it wraps the context in html tags with the ISO-8859-2 charset.
     */
    public static class Generator implements ReportGenerator {
        public Report generate(Object context) {
            return new Report("<html>" + context + "</html>", "ISO-8859-2");
        }
    }

    /** D4 */
    @Test
    public void loadsGeneratorOnceAndPrintsToCallersTarget() throws Exception {
        GenericLoader loader = new GenericLoader(Generator.class.getName());
        ReportGenerator generator = loader.get();
        // A second get returns the same instance, so each loader creates its generator once.
        assertSame(generator, loader.get());
        final List printed = new ArrayList();
        ReportManager.setTarget(new ReportTarget() {
            public void print(Report report) { printed.add(report); }
        });
        Report report = generator.generate("x");
        ReportManager.print(report);
        assertEquals(Collections.singletonList(report), printed);
        try {
            // An unknown class name makes get throw ReportLoadingException, with the
            // ClassNotFoundException as its cause.
            new GenericLoader("no.such.Generator").get();
            fail();
        } catch(ReportLoadingException e) {
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }

    /** D4, the applet target */
    @Test
    public void appletTargetWritesHtmlFileAndShowsIt() throws Exception {
        final Object[] shown = new Object[2];
        Object browser = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { AppletStub.class, AppletContext.class }, new InvocationHandler() {
            // One proxy serves as both stub and context: getAppletContext returns the proxy
            // itself, showDocument copies its URL and target into shown, and every other call
            // returns null.
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("showDocument")) System.arraycopy(args, 0, shown, 0, 2);
                return method.getName().equals("getAppletContext") ? proxy : null;
            }
        });
        Applet applet = new Applet();
        applet.setStub((AppletStub) browser);
        ReportManager.setTarget(applet);
        ReportManager.print(new GenericLoader(Generator.class.getName()).get().generate("zażółć"));
        assertEquals("_blank", shown[1]);
        File file = new File(((URL) shown[0]).toURI());
        // Reading the file back as ISO-8859-2 recovers the Polish letters, which shows it was
        // written in the report's charset.
        assertEquals("<html>zażółć</html>", new String(Files.readAllBytes(file.toPath()), "ISO-8859-2"));
    }

}
