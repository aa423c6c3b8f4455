/*
 * Captures a full generic type, such as a parameterized list, as a runtime value for Gson. An
 * anonymous subclass supplies the type argument, and the protected constructor reads it from the
 * generic superclass, canonicalizes it, and caches its raw class and hash. The other constructor
 * and the static factories take the Type directly. Equality compares the canonical types, so two
 * tokens for the same type are equal.
 */
package app.reflect;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    final Class<? super T> rawType;
    final Type type;
    final int hash;

    protected TypeToken() {
        this.type = captureSuperType(this.getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public static TypeToken<?> getRaw(Type type) {
        return new TypeToken<Object>(type);
    }

    static Type captureSuperType(Class<?> subclass) {
        Type superClass = subclass.getGenericSuperclass();
        // A subclass written without a type argument has a plain Class as its superclass, so there
        // is no argument to read.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType parameterized = (ParameterizedType) superClass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /** Returns the raw (non-generic) type for this type. */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /** Gets underlying {@code Type} instance. */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken<?> && $Gson$Types.equals(type, ((TypeToken<?>)o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    TypeToken(Type t) {
        // A null type is rejected by checkNotNull before it is canonicalized.
        type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(t));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = type.hashCode();
    }

}
