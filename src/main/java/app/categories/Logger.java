package app.categories;

import android.util.Log;

/**
 * The app's one log call. Priorities below Log.VERBOSE (the code passes 0, 1 and 3) are raised to
 * VERBOSE; nothing is written when {@code enabled} is false.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(int priority, boolean enabled, String tag, String msg) {
        if (enabled) {
            Log.println(Math.max(priority, Log.VERBOSE), tag, String.valueOf(msg));
        }
    }
}
