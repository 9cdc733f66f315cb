package com.helpshift.localization.manager;

import com.helpshift.common.platform.KeyValueStore;

/**
 * The language the SDK shows its content in; null until one is set, then the device's is used.
 */
public class LocaleManager {
    private final KeyValueStore kvStore;

    public LocaleManager(KeyValueStore kvStore) {
        this.kvStore = kvStore;
    }

    public String getSdkLanguage() {
        return (String) kvStore.get("sdkLanguage");
    }

    public void setSdkLanguage(String language) {
        kvStore.set("sdkLanguage", language);
    }
}
