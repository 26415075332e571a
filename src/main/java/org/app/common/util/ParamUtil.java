package org.app.common.util;

import com.alibaba.fastjson.JSON;

import java.util.Locale;

/**
 * Values for request fields and labels, lenient number parsing, and prices.
 */
public class ParamUtil {

    /** A number goes into a request field as it is. */
    public static int toParam(int value) {
        return value;
    }

    public static long toParam(long value) {
        return value;
    }

    public static double toParam(double value) {
        return value;
    }

    /** Any other value goes in as its text; null gives "". */
    public static String toParam(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The whole number in text; 0 for null, empty or non-numeric text. */
    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(int value) {
        return value;
    }

    /** The long in text; 0 for null, empty or non-numeric text. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The number in text; 0 for null, empty or non-numeric text. */
    public static double toDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price with two decimals: 12.5 gives "12.50". */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "%.2f", price);
    }

    /** A price given as text, with two decimals; text that is not a number is returned as it is. */
    public static String formatPrice(String price) {
        if (price == null) {
            return "";
        }
        try {
            return formatPrice(Double.parseDouble(price.trim()));
        } catch (NumberFormatException e) {
            return price;
        }
    }

    /** The cart count in a ShoppingCar answer (value of the first item); 0 when it has none. */
    public static int parseCartCount(String json) {
        try {
            return toInt(JSON.parseObject(json).getJSONArray("item").getJSONObject(0).getString("value"));
        } catch (Exception e) {
            return 0;
        }
    }
}
