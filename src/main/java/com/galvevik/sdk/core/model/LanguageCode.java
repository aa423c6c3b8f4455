package com.galvevik.sdk.core.model;

/**
 * Language of the SDK screens, sent to the server and applied as the screens' locale.
 */
public enum LanguageCode {
    ENGLISH("en");

    private final String languageCode;

    LanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
