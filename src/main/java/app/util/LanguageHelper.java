/*
 * Switches the app language for a context. changeLanguage() does nothing when the language is
 * empty or already current. Otherwise it sets the JVM default locale and applies the locale,
 * either by building a new configuration context on Android N and later or by updating the
 * existing resources in place. Callers should use the returned context, since on newer versions it
 * is a different object from the one passed in.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageHelper {
    private final String tag = "LanguageUtil";

    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        AppUtils.logVerbose(tag, "updateResources: " + language);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // The legacy path updates the shared Resources, so the same context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        AppUtils.logVerbose(tag, "updateResourcesLegacy: " + language);

        return context;
    }

    public Context changeLanguage(Context context, String language) {
        AppUtils.logVerbose(tag, "currLanguage=" + getCurrentLocale(context.getResources()).getLanguage() + " changeLanguage: to=" + language);
        if(TextUtils.isEmpty(language)
                ||  TextUtils.equals(getCurrentLocale(context.getResources()).getLanguage(), language)) {
            return context;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language);
        } else {
            return updateResourcesLegacy(context, language);
        }
    }

    public Locale getCurrentLocale(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // With a locale list, the first entry is the primary locale.
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        return locale;
    }
}
