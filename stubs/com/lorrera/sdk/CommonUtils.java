// Stand-in for part of the Lorrera ad SDK (the SDK is not in this tree and no registry serves it); ad
// services are not rebuilt, nothing goes to the network.
package com.lorrera.sdk;

import java.text.NumberFormat;
import java.util.Locale;

public class CommonUtils {
    /** A number with thousands commas ("12345" gives "12,345"); text that is no number stays as it is. */
    public static String getCommaNumeric(String number) {
        if (number == null) return "";
        try {
            return NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
