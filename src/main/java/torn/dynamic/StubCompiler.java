package torn.dynamic;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Writes the class files of invocation stubs: a public final subclass of {@link Stub} whose
 * invoke method calls one method or constructor in straight-line code (class file version
 * 49, which needs no stack maps).
 * <p>
 * Modes: an instance method is called on the target bound by {@link Stub#setTarget} in mode 1,
 * on args[0] in any other mode (its own arguments then follow from args[1]). Static methods
 * and constructors take no target in any mode.
 */
final class StubCompiler {

    private static final Class[] primitives = {
        Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE
    };

    private static final Class[] wrappers = {
        Boolean.class, Byte.class, Character.class, Short.class, Integer.class, Long.class, Float.class, Double.class
    };

    private static final String primitiveDescriptors = "ZBCSIJFD";

    /**
     * Returns the wrapper class of a primitive type.
     */
    static Class wrapper(Class primitive) {
        return wrappers[primitiveIndex(primitive)];
    }

    private static int primitiveIndex(Class primitive) {
        int i = 0;
        while (primitives[i]!=primitive) i++;
        return i;
    }

    /**
     * Writes the class file of the stub named className for the method or constructor.
     */
    static void emitStubCode(ByteArray out, String className, AccessibleObject invocation, int mode) {
        new StubCompiler().emit(out, className.replace('.', '/'), invocation, mode);
    }

    /** Constant pool being built, and the index its next entry gets. */
    private final ByteArray pool = new ByteArray(256);
    private int poolCount = 1;

    private void emit(ByteArray out, String className, AccessibleObject invocation, int mode) {

        ByteArray code = new ByteArray(64);
        Class   owner;
        Class[] parameters;
        Class   result;
        int     first = 0;  // index in args of the first argument
        int     stack = 0;  // stack depth before the call
        boolean isStatic = false;

        if (invocation instanceof Constructor) {
            Constructor constructor = (Constructor) invocation;
            owner      = constructor.getDeclaringClass();
            parameters = constructor.getParameterTypes();
            result     = owner;
            code.writeByte(0xBB); // new
            code.writeShort(classRef(internalName(owner)));
            code.writeByte(0x59); // dup
            stack = 2;
        } else {
            Method method = (Method) invocation;
            owner      = publicOwner(method.getDeclaringClass(), method);
            parameters = method.getParameterTypes();
            result     = method.getReturnType();
            isStatic   = Modifier.isStatic(method.getModifiers());

            if (owner==null) {
                throw new DynamicInvocationException("No public type declares " + method);
            }

            if (!isStatic) {
                if (mode==1) {
                    code.writeByte(0x2A); // aload_0
                    code.writeByte(0xB4); // getfield
                    code.writeShort(memberRef(9, "torn/dynamic/Stub", "target", "Ljava/lang/Object;"));
                } else {
                    code.writeByte(0x2B); // aload_1
                    pushInt(code, 0);
                    code.writeByte(0x32); // aaload
                    first = 1;
                }
                checkcast(code, owner);
                stack = 1;
            }
        }

        StringBuffer descriptor = new StringBuffer("(");

        for (int i=0; i<parameters.length; i++) {
            Class type = parameters[i];
            code.writeByte(0x2B); // aload_1
            pushInt(code, first + i);
            code.writeByte(0x32); // aaload
            if (type.isPrimitive()) {
                checkcast(code, wrapper(type));
                code.writeByte(0xB6); // invokevirtual
                code.writeShort(memberRef(10, internalName(wrapper(type)), type.getName() + "Value", "()" + descriptor(type)));
            } else if (type!=Object.class) {
                checkcast(code, type);
            }
            descriptor.append(descriptor(type));
            stack += ((type==Long.TYPE) || (type==Double.TYPE)) ? 2 : 1;
        }

        descriptor.append(')');

        if (invocation instanceof Constructor) {
            code.writeByte(0xB7); // invokespecial
            code.writeShort(memberRef(10, internalName(owner), "<init>", descriptor + "V"));
        } else if (isStatic) {
            code.writeByte(0xB8); // invokestatic
            code.writeShort(memberRef(10, internalName(owner), ((Method) invocation).getName(), descriptor + descriptor(result)));
        } else if (owner.isInterface()) {
            code.writeByte(0xB9); // invokeinterface
            code.writeShort(memberRef(11, internalName(owner), ((Method) invocation).getName(), descriptor + descriptor(result)));
            code.writeByte(stack);
            code.writeByte(0);
        } else {
            code.writeByte(0xB6); // invokevirtual
            code.writeShort(memberRef(10, internalName(owner), ((Method) invocation).getName(), descriptor + descriptor(result)));
        }

        if (result==Void.TYPE) {
            code.writeByte(0x01); // aconst_null
        } else if (result.isPrimitive()) {
            code.writeByte(0xB8); // invokestatic
            code.writeShort(memberRef(10, internalName(wrapper(result)), "valueOf", "(" + descriptor(result) + ")" + descriptor(wrapper(result))));
        }
        code.writeByte(0xB0); // areturn

        ByteArray constructorCode = new ByteArray(5);
        constructorCode.writeByte(0x2A); // aload_0
        constructorCode.writeByte(0xB7); // invokespecial
        constructorCode.writeShort(memberRef(10, "torn/dynamic/Stub", "<init>", "()V"));
        constructorCode.writeByte(0xB1); // return

        int thisClass  = classRef(className);
        int superClass = classRef("torn/dynamic/Stub");
        int codeName   = utf8("Code");
        int initName   = utf8("<init>");
        int initType   = utf8("()V");
        int invokeName = utf8("invoke");
        int invokeType = utf8("([Ljava/lang/Object;)Ljava/lang/Object;");

        out.writeInt(0xCAFEBABE);
        out.writeShort(0);
        out.writeShort(49);
        out.writeShort(poolCount);
        out.write(pool);
        out.writeShort(0x0031); // public final super
        out.writeShort(thisClass);
        out.writeShort(superClass);
        out.writeShort(0); // interfaces
        out.writeShort(0); // fields
        out.writeShort(2); // methods
        writeMethod(out, initName, initType, codeName, 1, 1, constructorCode);
        // two slots more than the call needs: the args array and index loading the last argument
        writeMethod(out, invokeName, invokeType, codeName, stack + 2, 2, code);
        out.writeShort(0); // attributes
    }

    private void writeMethod(ByteArray out, int name, int descriptor, int codeName, int maxStack, int maxLocals, ByteArray code) {
        out.writeShort(0x0001); // public
        out.writeShort(name);
        out.writeShort(descriptor);
        out.writeShort(1);
        out.writeShort(codeName);
        out.writeInt(12 + code.length());
        out.writeShort(maxStack);
        out.writeShort(maxLocals);
        out.writeInt(code.length());
        out.write(code);
        out.writeShort(0); // exception table
        out.writeShort(0); // attributes
    }

    /**
     * Returns a public type, the method's declaring class or one of its supertypes, that has
     * the method as a member; null if there is none.
     */
    private static Class publicOwner(Class type, Method method) {

        if (type==null) return null;

        if (Modifier.isPublic(type.getModifiers())) {
            try {
                type.getMethod(method.getName(), method.getParameterTypes());
                return type;
            } catch(NoSuchMethodException e) {
                // not a member here, look further up
            }
        }

        Class[] interfaces = type.getInterfaces();
        for (int i=0; i<interfaces.length; i++) {
            Class owner = publicOwner(interfaces[i], method);
            if (owner!=null) return owner;
        }

        return publicOwner(type.getSuperclass(), method);
    }

    private void checkcast(ByteArray code, Class type) {
        code.writeByte(0xC0);
        code.writeShort(classRef(internalName(type)));
    }

    private static void pushInt(ByteArray code, int value) {
        if (value<=5) {
            code.writeByte(0x03 + value); // iconst_<n>
        } else if (value<128) {
            code.writeByte(0x10); // bipush
            code.writeByte(value);
        } else {
            code.writeByte(0x11); // sipush
            code.writeShort(value);
        }
    }

    private int utf8(String s) {
        pool.writeByte(1);
        pool.writeUTF(s);
        return poolCount++;
    }

    private int classRef(String internalName) {
        int name = utf8(internalName);
        pool.writeByte(7);
        pool.writeShort(name);
        return poolCount++;
    }

    /**
     * Adds a field (tag 9), method (10) or interface method (11) reference.
     */
    private int memberRef(int tag, String owner, String name, String descriptor) {
        int ownerClass = classRef(owner);
        int memberName = utf8(name);
        int memberType = utf8(descriptor);
        pool.writeByte(12); // name and type
        pool.writeShort(memberName);
        pool.writeShort(memberType);
        int nameAndType = poolCount++;
        pool.writeByte(tag);
        pool.writeShort(ownerClass);
        pool.writeShort(nameAndType);
        return poolCount++;
    }

    private static String internalName(Class type) {
        return type.getName().replace('.', '/');
    }

    private static String descriptor(Class type) {
        if (type==Void.TYPE) return "V";
        if (type.isPrimitive()) return String.valueOf(primitiveDescriptors.charAt(primitiveIndex(type)));
        if (type.isArray()) return internalName(type);
        return "L" + internalName(type) + ";";
    }

}
