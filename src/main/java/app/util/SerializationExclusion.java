package app.util;

import exclusion.DebugOnly;
import exclusion.Exclude;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class SerializationExclusion implements ExclusionStrategy {
    /**
     * This field is overwritten on every call; the return value carries the result.
     */
    boolean skip = false;

    /**
     * Excludes all classes with this annotation from being serialized to Json.
     * If you are not in debug mode, then also exclude classes with {@link DebugOnly}.
     */
    @Override public boolean shouldSkipClass(Class<?> clazz) {
         skip = clazz.getAnnotation(Exclude.class) != null;
        // Because DebugFlags.isEnabled() is always false, DebugOnly items are always excluded
        // here.
        if (!DebugFlags.isEnabled()) skip = skip || clazz.getAnnotation(DebugOnly.class) != null;
        return skip;
    }

    /** Excludes all class fields that have this annotation. */
    @Override public boolean shouldSkipField(FieldAttributes f) {
         skip = f.getAnnotation(Exclude.class) != null;
        if (!DebugFlags.isEnabled()) skip = skip || f.getAnnotation(DebugOnly.class) != null;
        return skip;
    }
}
