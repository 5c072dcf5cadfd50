package torn.dynamic;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Calls a public method of a target object by name. The call runs through a stub generated
 * for the method (see {@link StubManager}).
 */
public class MethodInvocation {

    private final Object  target;
    private final String  methodName;
    private final Class[] parameterTypes;

    /**
     * Invocation of the target's public method of that name; the overload is chosen from the
     * arguments at each call.
     */
    public MethodInvocation(Object target, String methodName) {
        this(target, methodName, null);
    }

    /**
     * @param parameterTypes parameter types of the method to call, or null to choose the
     *        overload from the arguments at each call
     */
    public MethodInvocation(Object target, String methodName, Class[] parameterTypes) {
        this.target         = target;
        this.methodName     = methodName;
        this.parameterTypes = parameterTypes;
    }

    /**
     * Calls the method without arguments.
     */
    public Object invoke() {
        return invoke(new Object[0]);
    }

    /**
     * Calls the method with the arguments, primitive ones given as their wrappers.
     *
     * @return the result, boxed when primitive, null for void
     * @throws DynamicInvocationException there is no fitting public method
     */
    public Object invoke(Object[] args) {

        Method[] methods = PackageUtils.getMethods(target.getClass());
        int last = PackageUtils.findLastMethod(methods, methodName);

        for (int i=PackageUtils.findFirstMethod(methods, methodName); (i>=0) && (i<=last); i++) {
            Class[] types = methods[i].getParameterTypes();
            if ((parameterTypes==null) ? fits(types, args) : Arrays.equals(types, parameterTypes)) {
                return StubManager.getStub(methods[i], 1, target).invoke(args);
            }
        }

        Class[] described = parameterTypes;
        if (described==null) {
            described = new Class[args.length];
            for (int i=0; i<args.length; i++) {
                described[i] = (args[i]==null) ? Object.class : args[i].getClass();
            }
        }

        throw new DynamicInvocationException("No public method " + PackageUtils.describeMethod(methodName, described) + " in " + target.getClass().getName());
    }

    /**
     * Tells whether the arguments can be passed to parameters of the types; a primitive
     * parameter takes its wrapper only.
     */
    private static boolean fits(Class[] types, Object[] args) {

        if (types.length!=args.length) return false;

        for (int i=0; i<types.length; i++) {
            if (types[i].isPrimitive() ? !StubCompiler.wrapper(types[i]).isInstance(args[i])
                                       : ((args[i]!=null) && !types[i].isInstance(args[i]))) {
                return false;
            }
        }

        return true;
    }

}
