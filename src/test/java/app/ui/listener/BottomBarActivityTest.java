package app.ui.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.AccountInformationActivity;
import com.lanmetro.wireiptv2.view.activity.AnnouncementActivity;
import com.lanmetro.wireiptv2.view.activity.DashboardActivity;
import com.lanmetro.wireiptv2.view.activity.LoginActivity;
import com.lanmetro.wireiptv2.view.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;

/** The bottom bar every screen shares: its menu (res/menu/bottom_app_bar_menu) and home button. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarActivityTest {

    private static void assertOpens(AnnouncementActivity activity, Class<?> expected, int flags) {
        Intent next = Screens.nextStarted(activity, 500);
        assertNotNull(expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        assertEquals(flags, next.getFlags());
    }

    @Test
    public void menuItemsAndHomeOpenTheirScreensAndLogoutClearsTheTask() {
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        BottomAppBar bar = activity.findViewById(R.id.bottom_app_bar);
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;

        bar.getMenu().performIdentifierAction(R.id.appbar_menu_account_info, 0);
        assertOpens(activity, AccountInformationActivity.class, reuse);
        bar.getMenu().performIdentifierAction(R.id.appbar_menu_settings, 0);
        assertOpens(activity, SettingsActivity.class, reuse);
        bar.getMenu().performIdentifierAction(R.id.appbar_menu_announcement, 0);
        assertOpens(activity, AnnouncementActivity.class, reuse);
        bar.getMenu().performIdentifierAction(R.id.appbar_menu_logout, 0);
        assertOpens(activity, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        bar.getChildAt(0).performClick();
        assertOpens(activity, DashboardActivity.class, reuse);
    }
}
