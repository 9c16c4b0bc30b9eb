/*
 * Static helpers shared across the app. Two methods compare the current time, shifted by a
 * user-set EPG offset, against a programme's start and end. getEpgShiftMillis supplies that offset
 * by reading the "epg_shift" hours from the "shared_preference" file. The other helpers parse and
 * format dates, including XMLTV timestamps. They also test objects for emptiness, close streams,
 * size a thumbnail grid, read the app version and show toasts.
 */
package app.categories;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;

public class CommonUtils {

    /**
     * Returns the share of the range still ahead of the shifted current time, from 0 to 100. With
     * start 0, end 1000 and now 250 it gives (750 * 100) / 1000 = 75. It gives 100 when now is at
     * or before the start. It gives 0 for a null context, an empty or reversed range, or once now
     * reaches the end.
     */
    public static int getProgressPercent(long startTime, long endTime, Context context) {

        if (context == null)
            return 0;

        // Compute the current time
        long nowMillis = DateTimeUtils.currentTimeMillis();
        long startMillis = nowMillis;
        long nowInMillis = new LocalDateTime(startMillis).toDateTime().getMillis();

        // Adjust timeshift for channels
        nowInMillis += getEpgShiftMillis(context);

        int progress = 0;

        if (startTime < endTime && nowInMillis < endTime) {

            if (nowInMillis <= startTime) {
                progress = 100;
            } else {
                // The multiply is done in long before dividing, so large millisecond spans keep
                // their precision.
                progress = (int) (((endTime - nowInMillis) * 100) / (endTime - startTime));
            }
        }

        return progress;
    }


    /**
     * True when the shifted current time lies in the range, with both ends inclusive; false for a
     * null context.
     */
    public static boolean isTimeInRange(long startOfRange, long endOfRange, Context context)
    {
        if (context == null)
            return false;

        boolean condition = false;

        // Compute the current time
        long nowMillis = DateTimeUtils.currentTimeMillis();
        long startMillis = nowMillis;
        long nowInMillis = new LocalDateTime(startMillis).toDateTime().getMillis();

        // Adjust timeshift for channels
        nowInMillis += getEpgShiftMillis(context);

        // Check if current time is inside the time range
        if (startOfRange <= nowInMillis && endOfRange >= nowInMillis) {
            condition = true;
        }

        return condition;
    }


    /**
     * The value must not be null, because toString is called on it first. The checks run in order,
     * and any empty match returns false: an empty string form, a zero-length array, an empty
     * Collection or Map, then an empty sparse container.
     */
    public static boolean isNotEmpty(Object value) {
        if (value.toString().length() == 0) {
            return false;
        }
        if (value.getClass().isArray() && Array.getLength(value) == 0) {
            return false;
        }
        if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            return false;
        }
        if (value instanceof Map && ((Map<?, ?>) value).isEmpty()) {
            return false;
        }
        if (value instanceof SparseArray && ((SparseArray<?>) value).size() == 0)
            return false;

        if (value instanceof SparseBooleanArray && ((SparseBooleanArray) value).size() == 0)
            return false;

        if (value instanceof SparseIntArray && ((SparseIntArray) value).size() == 0)
            return false;

        // True for anything that is not a SparseLongArray, or for one that holds entries.
        return !(value instanceof SparseLongArray) || ((SparseLongArray) value).size() != 0;
    }

    /**
     * Null entries are skipped, and an IOException from one close does not stop the rest; other
     * exception types still propagate.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Formats in the device's default time zone with English month abbreviations, using a new
     * formatter on each call.
     */
    public static String formatDate(long timestamp) {
        return (new SimpleDateFormat("MMM dd, yyyy", Locale.US)).format(new Date(timestamp));
    }


    /**
     * Reads an XMLTV time: 14 digits, a space, then a signed four-digit offset. The digits are
     * parsed as UTC and the offset in minutes is subtracted. For " +0230", "02" gives 120 minutes
     * and "30" adds 30, so 9,000,000 ms is taken off. Null input, or any failure, returns 0.
     */
    public static long parseXmltvTime(String time) {
        if (time == null) {
            return 0;
        }
        try {
            int timeZoneOffset = 0;
            // A '+' at index 15 is skipped so that parseInt reads only digits; a '-' there stays
            // in the substring and signs the hours. Strings shorter than 18 characters carry no
            // offset.
            int timeZoneStartIndex = time.length() >= 18 && time.charAt(15) == '+' ? 16 : 15;
            if (time.length() >= 18) {
                String offset = time.substring(timeZoneStartIndex, 18);
                timeZoneOffset = Integer.parseInt(offset) * 60;
            }
            if (time.length() >= 19) {
                String offset = time.substring(18);
                timeZoneOffset += Integer.parseInt(offset);
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            long startTime = dateFormat.parse(time.substring(0, 14)).getTime();
            return startTime - (timeZoneOffset * 60 * 1000);
        } catch (Throwable t) {
            Log.e("XMLTVReader", "Exception", t);
            return 0;
        }
    }


    /**
     * Returns null when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception ex) {
            versionName = null;
            ex.printStackTrace();
        }
        return versionName;
    }


    /**
     * The result is whole days truncated toward zero, and negative when newDate is earlier; 36
     * hours apart gives 1. It is 0 if either string fails to parse.
     */
    public static long getDateDiffDays(SimpleDateFormat sdf, String oldDate, String newDate) {
        Logger.log(3, true, "u", "getDateDiff() oldDate=" + oldDate + ", newDate=" + newDate);
        long diffDays = 0;
        try {
            Date dateOldDate = sdf.parse(oldDate);
            Date dateNewDate = sdf.parse(newDate);
            diffDays = TimeUnit.DAYS.convert(dateNewDate.getTime() - dateOldDate.getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return diffDays;
    }


    /**
     * Computed in int, so 2 gives 7,200,000, but 597 or more hours wraps past Integer.MAX_VALUE.
     */
    public static int hoursToMillis(int hours)
    {
        return hours * 60 * 60 * 1000;
    }


    /**
     * Counts the 200 dp thumbnails that fit across the display. At 1080 px and density 2.0 the
     * width is 540 dp, giving 2. A display under 200 dp wide gives 0.
     */
    public static int getGridColumns(Context context) {
        if (context == null)
            return 1;

        // return number of columns based on window size
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float thumbnailWidthDp = 200;
        return (int) (dpWidth / thumbnailWidthDp);
    }


    public static long getEpgShiftMillis(Context context) {
        // The stored hours are multiplied in int and then widened to long; a shift of 3 gives
        // 10,800,000 ms.
        return context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getInt("epg_shift", 0) * 60 * 60 * 1000;
    }


    /**
     * Accepts the form Date.toString produces and rewrites it as day/month/year; unparseable input
     * returns an empty string.
     */
    public static String reformatDate(String dateStringIn) {
        String dateStringOut = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
            Date date = sdf.parse(dateStringIn);

            // Reformat the date to the desired format
            String outputPattern = "dd/MM/yyyy";
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);
            dateStringOut = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStringOut;
    }

    public static void showToastRes(Context context, int resId) {
        // A resId of -1 is treated as no message.
        if (context == null || resId == -1)
            return;

        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        if (context == null || "".equals(message) || message.isEmpty()) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
