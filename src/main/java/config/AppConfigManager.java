package config;

import com.galvevik.sdk.core.model.MposCustom;

/**
 * Holds the caller's customisation (MposCustom) for the running process, so that dialogs can read
 * the hotline and contact e-mail. Until the caller passes one, an empty MposCustom stands in.
 */
public final class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private MposCustom custom = new MposCustom();

    private AppConfigManager() {
    }

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public void setCustom(MposCustom custom) {
        this.custom = custom != null ? custom : new MposCustom();
    }

    public MposCustom getConfig() {
        return custom;
    }
}
