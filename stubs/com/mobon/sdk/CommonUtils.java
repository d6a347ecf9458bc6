// Stand-in for the Mobon ad SDK's number formatting helper (not served).
package com.mobon.sdk;

import java.text.DecimalFormat;

public final class CommonUtils {
    private CommonUtils() {}

    /** "12345" becomes "12,345"; text that is not a number is returned as it is. */
    public static String getCommaNumeric(String number) {
        if (number == null) return "";
        try {
            return new DecimalFormat("#,###.##").format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
