package torn.dynamic;

import java.lang.reflect.Method;

import torn.util.Function;

/**
 * A function calling a public no-argument method of a class on its argument, through a
 * generated stub.
 */
public class MethodInvocation2 implements Function {

    private final Stub stub;

    /**
     * @throws DynamicInvocationException the class has no such public method
     */
    public MethodInvocation2(Class clazz, String methodName) {

        Method[] methods = PackageUtils.getMethods(clazz);
        Method   method  = null;
        int      last    = PackageUtils.findLastMethod(methods, methodName);

        for (int i=PackageUtils.findFirstMethod(methods, methodName); (i>=0) && (i<=last) && (method==null); i++) {
            if (methods[i].getParameterTypes().length==0) method = methods[i];
        }

        if (method==null) {
            throw new DynamicInvocationException("No public method " + PackageUtils.describeMethod(methodName, new Class[0]) + " in " + clazz.getName());
        }

        stub = StubManager.getStub(method, 2, null);
    }

    /**
     * Calls the method on the target.
     *
     * @return the result, boxed when primitive, null for void
     */
    public Object invoke(Object target) {
        return stub.invoke(new Object[] { target });
    }

}
