/*
 * Each getter fetches the TelephonyManager afresh and asks it for one value. Any exception, from a
 * missing service or a refused read, becomes an empty string.
 */
package com.qihoo.antispam.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Telephony entries: nq2 network operator, nq3 network operator name, nq4 SIM operator,
 * nq5 SIM country, nq22 phone type. A value the device refuses is "".
 */
public class TelephonyUtil {
    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static Object getNq2(Context context) {
        try {
            return tm(context).getNetworkOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static Object getNq3(Context context) {
        try {
            return tm(context).getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static Object getNq4(Context context) {
        try {
            return tm(context).getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static Object getNq5(Context context) {
        try {
            return tm(context).getSimCountryIso();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The phone type comes back as a boxed Integer, so callers get an Integer on success but the
     * String "" on failure. That is why the return type is Object.
     */
    public static Object getNq22(Context context) {
        try {
            return tm(context).getPhoneType();
        } catch (Exception e) {
            return "";
        }
    }
}
