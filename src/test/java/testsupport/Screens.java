package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanmetro.wireiptv2.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.model.Category;
import app.model.LiveStream;
import app.model.VodInfo;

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

    /** Builds the activity the given one started last, which must be of the class expected. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(from, expected).get();
    }

    /** Same as follow, giving the controller (to pause, stop and destroy the activity). */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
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

    /** The page at position of the screen's ViewPager (R.id.viewpager), or null while it is not made. */
    public static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** The position of a category (its id is kept in categoryName) in the screen's category list, which is its page's too. */
    public static int pageOf(FragmentActivity activity, String categoryId) {
        ListView list = activity.findViewById(R.id.listview_categories);
        for (int i = 0; i < list.getCount(); i++) {
            if (categoryId.equals(((Category) list.getItemAtPosition(i)).categoryName)) return i;
        }
        throw new AssertionError("no page for category " + categoryId);
    }

    /** Shows a category's page, as a click on its row in the category list does, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showPage(FragmentActivity activity, String categoryId) {
        int position = pageOf(activity, categoryId);
        ListView list = activity.findViewById(R.id.listview_categories);
        list.performItemClick(null, position, position);
        assertTrue(idleUntil(() -> page(activity, position) != null && page(activity, position).getView() != null, 5000));
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        return (T) page(activity, position);
    }

    /** The row at position of a RecyclerView, once it is bound. */
    public static View row(RecyclerView list, int position) {
        assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names of an adapter's rows: streams (LiveStream) or series (VodInfo). */
    public static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) names.add(row instanceof VodInfo ? ((VodInfo) row).name : ((LiveStream) row).name);
        return names;
    }
}
