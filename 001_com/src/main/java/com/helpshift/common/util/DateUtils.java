package com.helpshift.common.util;

import com.helpshift.common.download.PlatformContext;
import com.helpshift.util.Pair;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the SDK and its server write them: UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'".
 */
public class DateUtils {
    public static final String STORAGE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /** The day the conversation timeline shows above its messages (device time zone). */
    public static final DateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());

    /** The start of a day written in DISPLAY_DATE_FORMAT, or 0 when it does not parse. */
    public static long parse(String displayDate) {
        try {
            return DISPLAY_DATE_FORMAT.parse(displayDate).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static DateFormat getDateFormatter(String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setLenient(false);
        return format;
    }

    private static DateFormat storageFormat() {
        DateFormat format = getDateFormatter(STORAGE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The epoch of a stored date, or 0 when it does not parse. */
    public static long parseDate(String date) {
        try {
            return storageFormat().parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String formatDate(long epoch) {
        return storageFormat().format(new Date(epoch));
    }

    /** Now, as the stored string and its epoch. */
    public static Pair<String, Long> getTimestamp(PlatformContext platform) {
        long now = System.currentTimeMillis();
        return new Pair<>(formatDate(now), now);
    }
}
