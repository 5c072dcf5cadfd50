/*
 * Generates, loads and instantiates stub classes for reflective members. getStub takes a class
 * name cached per member and mode, puts the member and mode into static fields, then asks a
 * private class loader to load that name. The loader's findClass reads those fields to emit and
 * define the bytecode, so the fields must be set before loadClass, and the whole sequence runs
 * under the class lock. A name the loader has already defined comes back from loadClass without
 * reaching findClass again.
 */
package torn.dynamic;

import java.lang.reflect.AccessibleObject;
import java.security.ProtectionDomain;
import java.util.HashMap;

/**
 * Maintains a cache of invocation stub classes
 * and creates new stubs on demand.
 */
final class StubManager {

    /**
     * Suffix for the next new stub name: the first new member and mode pair gets
     * torn.dynamic.Stub$1, the next gets Stub$2.
     */
    private static int stubCounter = 1;

    private static final HashMap stubClassCache = new HashMap();

    /**
     *
     * Returns the stub class name for given invocation and mode.
     *
     */
    private static String getStubClassName(AccessibleObject invocation, int mode) {

        StubDescriptor key = new StubDescriptor(invocation, mode);
        String className = (String) stubClassCache.get(key);

        if (className!=null) return className;

        // Reached only through the synchronized getStub, so counter and map updates never
        // interleave.
        className = "torn.dynamic.Stub$" + stubCounter++;
        stubClassCache.put(key, className);
        return className;
    }

    /**
     * These fields carry the request into findClass, which receives only the class name.
     */
    private static String  stubClassName;
    private static AccessibleObject stubInvocation;
    private static int     stubMode;

    private static final ClassLoader stubLoader = new StubLoader(
            StubManager.class.getClassLoader(),
            StubManager.class.getProtectionDomain());

    static final class StubLoader extends ClassLoader {

        final ProtectionDomain protectionDomain;
        /**
         * One buffer serves every stub this loader defines, which is why findClass clears it
         * before emitting.
         */
        final ByteArray        classCode;

        StubLoader(ClassLoader classLoader, ProtectionDomain protectionDomain) {
            super(classLoader);
            classCode = new ByteArray(768);
            this.protectionDomain = protectionDomain;
        }

        protected Class findClass(String className) throws ClassNotFoundException {

            // A name reaches findClass only after parent delegation has failed; any name outside
            // the stub prefix is reported as not found.
            if (className.startsWith("torn.dynamic.Stub$")) {

                classCode.clear();
                StubCompiler.emitStubCode(classCode, stubClassName, stubInvocation, stubMode);
                return defineClass(stubClassName, classCode.bytes(), 0, classCode.length(), protectionDomain);

            } else {
                throw new ClassNotFoundException();
            }

        }
    }

    /**
     *
     * Creates a new stub for given invocation.
     *
     */
    static synchronized Stub getStub(AccessibleObject _stubInvocation, int _stubMode, Object invocationTarget) {

        stubClassName  = getStubClassName(_stubInvocation, _stubMode);
        stubInvocation = _stubInvocation;
        stubMode       = _stubMode;

        try {
            Stub stub = (Stub) stubLoader.loadClass(stubClassName).newInstance();
            // Only mode 1 receives the target; instances for other modes are returned without one.
            if (stubMode==1) stub.setTarget(invocationTarget);
            return stub;
        } catch(Exception e) {
            // Any failure while loading, defining or instantiating is wrapped, keeping its message
            // and cause.
            throw new DynamicInvocationException("Stub creation failed : " + e.getMessage(), e);
        } finally {
            // Clears the member reference so the static field no longer refers to it once the call
            // ends.
            stubClassName  = null;
            stubInvocation = null;
        }
    }

    /**
     * Key for stub cache.
     */
    static final class StubDescriptor {

        final AccessibleObject invocation;
        final int mode;

        public StubDescriptor(AccessibleObject invocation, int mode) {
            this.invocation = invocation;
            this.mode = mode;
        }

        public boolean equals(Object o) {

            if (!(o instanceof StubDescriptor)) {
                return false;
            }

            StubDescriptor key = (StubDescriptor) o;

            // Members compare by identity, so only the same object in the same mode reuses a
            // cached name; hashCode uses the member's own hash, which is consistent with this.
            return (invocation==key.invocation) && (mode==key.mode);
        }

        public int hashCode() {
            return invocation.hashCode() ^ mode;
        }

    }

}
