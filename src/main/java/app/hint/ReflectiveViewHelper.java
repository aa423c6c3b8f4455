package app.hint;

import android.text.TextUtils;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.binding.MainScreenBinding;
import app.binding.ViewSet;

import app.util.AppUtils;

/**
 * Maps a view found in the primary ViewSet to its field on either the ViewSet or the
 * MainScreenBinding: the same name, or in lite mode the binding's field that plays its part.
 */
public class ReflectiveViewHelper {

    /**
     * ViewSet field name to the MainScreenBinding field that plays its part in lite mode. Names not
     * listed are looked up as they are, so a ViewSet view without a lite counterpart gives null.
     */
    static final Map<String, String> LITE_NAMES = new HashMap<>();

    static {
        LITE_NAMES.put("titleText", "title");
        LITE_NAMES.put("backButton", "badge");
        LITE_NAMES.put("readerStateIcon", "icon");
        LITE_NAMES.put("reconnectIcon", "photo");
        LITE_NAMES.put("readerStateText", "statusText");
        LITE_NAMES.put("readerInfoText", "subtitle");
        LITE_NAMES.put("amountLabel", "caption");
        LITE_NAMES.put("amountText", "amount");
        LITE_NAMES.put("currencyText", "price");
        LITE_NAMES.put("stageSwitcher", "textSwitcher");
        LITE_NAMES.put("readerHintLayout", "detailsLayout");
        LITE_NAMES.put("processingLayout", "contentLayout");
        LITE_NAMES.put("processingTitleText", "labelText");
        LITE_NAMES.put("processingNoteText", "detailText");
        LITE_NAMES.put("percentProgress", "progressBar");
        LITE_NAMES.put("connectingProgress", "secondaryProgressBar");
        LITE_NAMES.put("percentText", "valueText");
        LITE_NAMES.put("cardStageLayout", "hintText");
        LITE_NAMES.put("cardHintLayout", "note");
        LITE_NAMES.put("timeRemainingText", "footnote");
        LITE_NAMES.put("connectStatusText", "summary");
        LITE_NAMES.put("retryLayout", "footerText");
    }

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
            Field theField = targetClass.getDeclaredField(useOwner && LITE_NAMES.containsKey(name) ? LITE_NAMES.get(name) : name);
            return (T) theField.get(useOwner ? secondaryTarget : primaryTarget);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }
        return null;
    }

    public <T> T findView(T view) {
        // The root is not a public field, so it is matched here. The lite root has another type,
        // so it is not handed out for the ViewSet's.
        if (view != null && view == primaryTarget.getRoot()) {
            return useOwner ? null : view;
        }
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
