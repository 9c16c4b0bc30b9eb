/*
 * Supplies fixed build settings through static getters: server address, feature switches,
 * timeouts, retry and thread counts, tab count and a default parental password. Only getServerUrl
 * and getXtreamVersion read anything at run time; every other getter returns a constant.
 */
package app.categories;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

    // ==================== SERVER ====================

    public static String getServerUrl() {
        // The JVM system property panel.url replaces the built-in address whenever it is set.
        return System.getProperty("panel.url", "http://www.panel.example");
    }

    public static String getApiSubdomain() {
        return "wireiptv2";
    }


    public static boolean isRecordingEnabled() {
        return false;
    }

    public static boolean isCatchupEnabled() {
        return true;
    }

    public static boolean isProxyEnabled() {
        return false;
    }

    public static boolean isEpgEnabled() {
        return true;
    }

    public static boolean isParentalLockDefault() {
        return false;
    }

    public static boolean isTrialMode() {
        return false;
    }

    public static boolean isDebugMode() {
        return true;
    }

    public static int getMaxRetries() {
        return 10;
    }

    public static int getConnectTimeout() {
        return 7000;
    }

    public static int getOsdTimeout() {
        return 7000;
    }

    public static int getReadTimeout() {
        return 3000;
    }

    public static int getThreadCount() {
        return 8;
    }

    public static boolean isUpdateCheckEnabled() {
        return true;
    }

    /**
     * TV (remote control) mode flag the live player asks for; this build has no separate TV mode.
     */
    public static boolean checkTvMode() {
        return false;
    }

    // ==================== XTREAM ====================

    public static String getXtreamVersion(Context context) {
        Logger.log(3, true, "n", "getXtreamVersion() context=" + context);
        if (context == null) {
            // Without a context, a fixed label is returned instead of the stored preference.
            return "Panel v2.8 & v2.9";
        }
        final SharedPreferences sharedPreferences = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        // An unset preference gives an empty string, not the label used for a null context.
        final String result = sharedPreferences.getString("select_xtream_version", "");
        Logger.log(3, true, "n", "Xtream Version=" + result);
        return result;
    }

    public static boolean isPlaybackAllowed() {
        return true;
    }

    public static int getDefaultTabCount() {
        return 2;
    }

    /**
     * The DialogHelper unlock checks accept this value only while no parental password is saved.
     */
    public static String getDefaultPassword() {
        return "1111";
    }

    /**
     * Hook called when the MAC account is inactive, expired or missing. The caller continues to
     * the next screen anyway, so nothing is done here.
     */
    public static void handleInactiveAccount() {
    }
}
