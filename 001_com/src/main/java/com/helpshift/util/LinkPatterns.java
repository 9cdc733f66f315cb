package com.helpshift.util;

import java.util.regex.Pattern;

/**
 * Patterns that user input is checked against.
 */
public class LinkPatterns {
    /** Compiled on first use by its user. */
    public static Pattern numberPattern;
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    private static final Pattern URL = Pattern.compile("\\b[A-Za-z][A-Za-z0-9+.-]*://[^\\s<>\"]+");

    /** Links with any scheme (app deep links too), which the web-address pass does not catch. */
    public static Pattern getUrlPattern() {
        return URL;
    }
}
