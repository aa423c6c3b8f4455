/*
 * Builds a readable device name from Build.MANUFACTURER and Build.MODEL, and tests Build.MODEL
 * against fixed model strings.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils {

    /**
     * Capitalizes the first letter of each word.
     */
    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) return s;

        boolean capitalizeNext = true;

        char[] chars = s.toCharArray();
        StringBuilder phrase = new StringBuilder();

        for (char c : chars) {
            // Only a letter ends the wait for a capital, so 9pro max becomes 9Pro Max.
            if (capitalizeNext && Character.isLetter(c)) {
                // Capitalize the first letter of the word
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                // You can add other chars here to split words on
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }

    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test; a model that already carries the maker's name is used alone,
        // so the name is not doubled.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        }
        if (manufacturer.equalsIgnoreCase("HTC")) {
            // make sure "HTC" is fully capitalized.
            return "HTC " + model;
        }
        // Only the manufacturer is capitalized; the model keeps its own case.
        return capitalizeWords(manufacturer) + " " + model;
    }

    public static boolean isP20Lite() {
        // The prefix check also covers the exact match, so any model starting with P20L counts, in
        // any case.
        return "P20L".equalsIgnoreCase(Build.MODEL) || Build.MODEL.toUpperCase().startsWith("P20L");
    }
    public static boolean isLegacyModel( ) {
        return "L200".equalsIgnoreCase(Build.MODEL)
                || "P5".equalsIgnoreCase(Build.MODEL)
                || "SP02".equalsIgnoreCase(Build.MODEL)
                || "Smart_Prime".equalsIgnoreCase(Build.MODEL)
                || "P8".equalsIgnoreCase(Build.MODEL);
    }
    /**
     * Both models here are also in isLegacyModel(), so a device passing this check passes that one
     * too.
     */
    public static boolean isP8Family( ) {
        return "P8".equalsIgnoreCase(Build.MODEL)
                || "Smart_Prime".equalsIgnoreCase(Build.MODEL);
    }
}
