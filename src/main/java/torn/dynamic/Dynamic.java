package torn.dynamic;

import java.lang.reflect.Constructor;

/**
 * Creation of objects of classes known by name.
 */
public class Dynamic {

    /**
     * Returns a factory of objects of the named class, made by its public no-argument
     * constructor. The class is loaded and checked at the first {@link Factory#createObject};
     * every failure there, including one thrown by the constructor, arrives as
     * DynamicInvocationException.
     *
     * @param requiredType type the class must be assignable to
     */
    public static Factory factory(final String className, final Class requiredType) {

        return new Factory() {

            /** Constructor stub, made at the first successful createObject. */
            private Stub stub;

            public Object createObject() {
                try {
                    if (stub==null) stub = StubManager.getStub(constructor(className, requiredType), 0, null);
                    return stub.invoke(new Object[0]);
                } catch(DynamicInvocationException e) {
                    throw e;
                } catch(Exception e) {
                    throw new DynamicInvocationException("Cannot create " + className + " : " + e, e);
                } catch(LinkageError e) {
                    throw new DynamicInvocationException("Cannot create " + className + " : " + e, e);
                }
            }
        };
    }

    private static Constructor constructor(String className, Class requiredType) throws ClassNotFoundException {

        Class clazz = Class.forName(className);

        if (!requiredType.isAssignableFrom(clazz)) {
            throw new DynamicInvocationException(className + " is not a " + requiredType.getName());
        }

        Constructor[] constructors = PackageUtils.getConstructors(clazz);
        for (int i=0; i<constructors.length; i++) {
            if (constructors[i].getParameterTypes().length==0) return constructors[i];
        }

        throw new DynamicInvocationException("No public constructor of " + className + PackageUtils.describeConstructor(new Class[0]));
    }

}
