/*
 * Maps primitive class tokens to their wrapper classes and tests whether a Type is a primitive
 * class.
 */
package serialization;

import java.lang.reflect.Type;

/**
 * Provides static methods for dealing with primitive values.
 */
public final class Primitives {

    /**
     * Returns true if this type is a primitive class.
     */
    public static boolean isPrimitive(Type type) {
        return (type instanceof Class<?> && ((Class<?>) type).isPrimitive());
    }

    /**
     * For example, int.class gives Integer.class, while String.class or any other non-primitive
     * comes back unchanged.
     */
    public static <T> Class<T> wrapPrimitive(Class<T> primitiveClass) {
        if (primitiveClass == int.class) {
            return (Class<T>) Integer.class;
        } else if (primitiveClass == float.class) {
            return (Class<T>) Float.class;
        } else if (primitiveClass == byte.class) {
            return (Class<T>) Byte.class;
        } else if (primitiveClass == double.class) {
            return (Class<T>) Double.class;
        } else if (primitiveClass == long.class) {
            return (Class<T>) Long.class;
        } else if (primitiveClass == char.class) {
            return (Class<T>) Character.class;
        } else if (primitiveClass == boolean.class) {
            return (Class<T>) Boolean.class;
        } else if (primitiveClass == short.class) {
            return (Class<T>) Short.class;
        } else if (primitiveClass == void.class) {
            return (Class<T>) Void.class;
        }
        return primitiveClass;
    }
}
