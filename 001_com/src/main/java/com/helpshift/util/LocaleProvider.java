package com.helpshift.util;

import java.util.Locale;

/**
 * The locale the SDK shows and reads dates in: the device's.
 */
public class LocaleProvider {
    public Locale getLocale() {
        return Locale.getDefault();
    }
}
