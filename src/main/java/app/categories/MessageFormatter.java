/*
 * Static, stateless text helpers. The date methods format the current time in the device's default
 * time zone with a US locale, so the digits never follow the user's locale. The builders append
 * each part through StringBuilder.append(Object). Every log method joins a label and a value into
 * one string and hands it to Logger.log, which drops it when enabled is false.
 */
package app.categories;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small text helpers: log lines made of a label and a value, string building, and today's date
 * in the "dd/MM/yyyy" form that CommonUtils.reformatDate writes and the screens parse.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat keeps internal state and must
     * not be shared across threads. Day and month are zero-padded to two digits.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    public static String currentDate() {
        return getCurrentDate();
    }

    /**
     * HH is the 24-hour clock (00 to 23), so no AM/PM marker is needed.
     */
    public static String currentDateTime() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * A null part is appended as the text "null", and no parts give an empty builder. The builder
     * is returned rather than a String so callers can keep appending.
     */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static StringBuilder startMessage(String text) {
        return new StringBuilder(text);
    }

    /**
     * concat("a", 1, null) gives "a1null".
     */
    public static String concat(Object... parts) {
        return newBuilder(parts).toString();
    }

    /**
     * The cast passes the strings as the varargs array itself rather than as a single Object
     * element.
     */
    public static String concatAll(String... parts) {
        return concat((Object[]) parts);
    }

    /**
     * context.getString throws Resources.NotFoundException when resId names no string resource.
     */
    public static void setTextFromResource(Context context, int resId, TextView view) {
        view.setText(context.getString(resId));
    }

    /**
     * Label and value are joined with no separator, so the label carries its own spacing: "count="
     * and "5" log "count=5".
     */
    public static void logWithText(String label, String value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    public static void logWithString(String label, String value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    public static void logString(String label, String value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    public static void logWithValue(String label, String value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    /**
     * The int is appended in decimal; logWithInt, logInt and logWithNumber produce identical
     * output.
     */
    public static void logWithInt(String label, int value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    public static void logInt(String label, int value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    public static void logWithNumber(String label, int value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }

    /**
     * The boolean is written as "true" or "false".
     */
    public static void logBoolean(String label, boolean value, int priority, boolean enabled, String tag) {
        Logger.log(priority, enabled, tag, label + value);
    }
}
