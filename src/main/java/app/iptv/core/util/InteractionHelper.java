package app.iptv.core.util;

/**
 * Hook called when the user interacts with a list (a long press on a category). Nothing needs to
 * happen there, so it does nothing.
 */
public final class InteractionHelper {

    private InteractionHelper() {
    }

    public static void onUserInteraction() {
    }
}
