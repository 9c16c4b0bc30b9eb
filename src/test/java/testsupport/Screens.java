package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives screens under Robolectric as a device would: the main looper is idled (its clock moved
 * on in 50 ms steps) while Retrofit answers arrive from OkHttp threads.
 */
public final class Screens {
    private Screens() {
    }

    /** Idles the main looper until cond holds, for at most timeoutMs of real time. */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The next activity of the app that is started, waiting up to timeoutMs; null if none.
     * Intents without a component (the system's permission request) are passed over.
     */
    public static Intent nextStarted(Activity activity, long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return next[0];
    }

    /** Builds the activity an intent names, as the system would (create, start, resume). */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows the activities started one after the other from first, each built in turn, until
     * none is started within waitMs (or ten screens were opened). Returns them all, first
     * included.
     */
    public static List<Activity> follow(Activity first, long waitMs) {
        List<Activity> chain = new ArrayList<>();
        chain.add(first);
        Activity current = first;
        Intent next;
        while (chain.size() < 10 && (next = nextStarted(current, waitMs)) != null) {
            current = launch(next);
            chain.add(current);
        }
        return chain;
    }

    /** The message of the dialog shown last (an AlertDialog such as DialogHelper's), or null. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
