package app.hint;

import android.text.TextUtils;
import android.widget.TextView;

import java.lang.reflect.Field;

import app.binding.MainScreenBinding;
import app.binding.ViewSet;

import app.util.AppUtils;

/**
 * Maps a view found in the primary ViewSet to the field of the same name on either the ViewSet or
 * the MainScreenBinding.
 */
public class ReflectiveViewHelper {

    MainScreenBinding secondaryTarget;
    ViewSet primaryTarget;
    Class<?> targetClass;
    Field[] targetFields;
    boolean useOwner;

    public ReflectiveViewHelper(boolean useOwnerObject, ViewSet primary, MainScreenBinding secondary) {
        this.useOwner = useOwnerObject;
        primaryTarget = primary;
        secondaryTarget = secondary;
        // Field names are always collected from primary's public fields but looked up on
        // targetClass. With useOwner set, the name must exist on both classes.
        targetClass = useOwnerObject ? secondary.getClass() : primary.getClass();
        targetFields = primary.getClass().getFields();
    }

    /**
     * Returns the name of the first public field on primary's class whose value equals object, or
     * null. The scan stops at the first access failure.
     */
    public String findFieldName(Object object, Object fieldHolder) {
        String name = null;
        for (Field field : targetFields) {
            try {
                Object target = field.get(fieldHolder);
                if (object.equals(target)) {
                    name = field.getName();
                    break;
                }
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
                break;
            }
        }
        return name;
    }

    public <T> T getFieldValue(String name) {
        // A null or empty name means no matching field was found.
        if (TextUtils.isEmpty(name)) return null;
        try {
            // getDeclaredField sees only fields declared on targetClass itself. A missing or
            // inaccessible field yields null.
            Field theField = targetClass.getDeclaredField(name);
            return (T) theField.get(useOwner ? secondaryTarget : primaryTarget);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        return null;
    }

    public <T> T findView(T view) {
        String name = findFieldName(view, primaryTarget);
        return getFieldValue(name);
    }

    public <T> void setTextOnView(T view, String value) {
        Object target = findView(view);
        if (target == null) {
            AppUtils.logVerbose("MultiViewHelper", "setText: null object: " + value);
            return;
        }
        ((TextView) target).setText(value);
    }
}
