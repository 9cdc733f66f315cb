package com.qihoo.antispam.util;

import java.nio.charset.Charset;

/**
 * The "chs" field of the upload body: the charset the body's text is encoded with.
 */
public class ChsUtil {
    public static String get() {
        return Charset.defaultCharset().name();
    }
}
