package config;

import com.galvevik.sdk.core.model.MposCustom;

/**
 * The app's customization of the payment SDK's screens. init() builds it anew before each request.
 */
public class MposCustomProvider {
    public static MposCustom custom;

    public static void init() {
        custom = new MposCustom();
    }
}
