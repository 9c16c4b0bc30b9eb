/*
 * Logs in through the real screens against a PanelServer and runs the download. It then opens
 * DashboardActivity, AccountInformationActivity and AnnouncementActivity and compares what they
 * show with the PanelData account. loginAndDownload empties the databases before walking from
 * SplashActivity, so the counts reflect only this download. opens clicks a view, idles the main
 * looper and returns the class of the next started activity, which lets each tile be checked in
 * turn. The bottom-bar test needs no login and checks the exact flags of the intents the menu and
 * navigation icon send.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.lanmetro.wireiptv2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.LoginFixture;
import testsupport.Screens;

/** The dashboard, account information, announcement and bottom bar after a real download. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    private LoginFixture fixture;
    private PanelServer server;

    @Before
    public void setUp() {
        fixture = LoginFixture.start();
        server = fixture.panel;
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Starts the app (splash, startup, login screen), logs in with the active account through the
     * login screen, then runs the download it opens.
     */
    private Intent loginAndDownload() {
        DownloadFixture.resetDatabases();
        // Following the splash chain for 2 seconds brings the app to the login screen before the
        // fixture's login intent is used.
        Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 2000);
        // The returned intent is the one the download hands to the dashboard, and the first test
        // builds DashboardActivity from it.
        return DownloadFixture.runStreamUpdate(fixture.login());
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id isn't a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String day(long unixSeconds) {
        // Full month name and an unpadded day; the last-update line at 703 uses the shorter MMM dd
        // form instead.
        return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(new Date(unixSeconds * 1000L));
    }

    /** Clicks the view and returns the class name of the screen it opened. */
    private static String opens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the binding's click debounce end
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void dashboardShowsStoredCountsAndItsTilesOpenEachScreen() {
        Intent intent = loginAndDownload();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
        PanelData.Account account = server.data().activeAccount();

        // The counts come from the panel's seed data: six channels, four movies and two series.
        assertEquals("6 channels", text(dashboard, R.id.textview_live_count));
        assertEquals("4 movies", text(dashboard, R.id.textview_vod_count));
        assertEquals("2 series", text(dashboard, R.id.textview_series_count));
        // catch-up channels with a guide id: Metro News, World Report 24, Sport One
        assertEquals("3 channels", text(dashboard, R.id.textview_tv_archive_count));
        assertEquals(dashboard.getString(R.string.label_no_imported_channels), text(dashboard, R.id.textview_imported_channel_count));
        // Expects today's date, since the download just ran.
        assertEquals("Last update: " + new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date()),
                text(dashboard, R.id.textview_db_update_date));
        assertEquals(day(account.expDate()), text(dashboard, R.id.textview_value_expiry_date));
        assertEquals("v1.0", text(dashboard, R.id.textview_version));

        assertEquals(LiveActivity.class.getName(), opens(dashboard, R.id.layout_live_tv));
        assertEquals(VodActivity.class.getName(), opens(dashboard, R.id.layout_movie));
        assertEquals(SeriesActivity.class.getName(), opens(dashboard, R.id.layout_series));
        assertEquals(TVArchiveActivity.class.getName(), opens(dashboard, R.id.layout_archive));
        assertEquals(UserChannelsAcitivity.class.getName(), opens(dashboard, R.id.layout_imported_channels));
        // The database tile restarts the download screen.
        assertEquals(StreamUpdateActivity.class.getName(), opens(dashboard, R.id.layout_db_update));
        // the guide was downloaded today, so it opens directly
        assertEquals(TvGuideActivity.class.getName(), opens(dashboard, R.id.layout_tv_guide));
        assertEquals(AccountInformationActivity.class.getName(), opens(dashboard, R.id.imageview_account));
        assertEquals(AnnouncementActivity.class.getName(), opens(dashboard, R.id.imageview_announcement));
        assertEquals(SettingsActivity.class.getName(), opens(dashboard, R.id.imageview_settings));
        // Every click before logout leaves the dashboard open, so logout is checked last, once it
        // is known to be the click that finishes it.
        assertTrue(!dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), opens(dashboard, R.id.imageview_logout));
        assertTrue("logout closes the dashboard", dashboard.isFinishing());
    }

    @Test
    public void accountScreenShowsWhatTheLoginStored() {
        loginAndDownload();
        PanelData.Account account = server.data().activeAccount();
        AccountInformationActivity screen = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();

        assertEquals(account.username, text(screen, R.id.textview_username));
        assertEquals("Active", text(screen, R.id.textview_status));
        assertEquals(day(account.expDate()), text(screen, R.id.textview_expiry_date));
        // Status and trial are shown as words, not as the panel's raw values.
        assertEquals("No", text(screen, R.id.textview_is_trial));
        // The connection counts are compared as the text the account holds.
        assertEquals(account.activeCons, text(screen, R.id.textview_active_connections));
        assertEquals(account.maxConnections, text(screen, R.id.textview_max_connections));
        assertEquals(day(account.createdAt()), text(screen, R.id.textview_created_at));
    }

    @Test
    public void anAccountWithoutExpiryShowsUnlimited() {
        DownloadFixture.resetDatabases();
        Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 2000);
        // The seed account "forever" has no expiry date.
        PanelData.Account account = server.data().account("forever");
        LoginActivity login = LoginFixture.openLogin();
        LoginFixture.typeAndClick(login, account.username, account.password, server.host(), String.valueOf(server.port()), false);
        // Only the start of the update screen is checked; the dashboard and account screens below
        // read what the login stored.
        assertEquals(StreamUpdateActivity.class.getName(), Screens.nextStarted(login, 10000).getComponent().getClassName());

        String unlimited = login.getString(R.string.label_unlimited);
        // With no expiry, both screens show the label_unlimited text instead of a date.
        assertEquals(unlimited, text(Robolectric.buildActivity(DashboardActivity.class).setup().get(), R.id.textview_value_expiry_date));
        assertEquals(unlimited, text(Robolectric.buildActivity(AccountInformationActivity.class).setup().get(), R.id.textview_expiry_date));
    }

    @Test
    public void announcementShowsThePanelMessage() {
        loginAndDownload();
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();

        // The WebView must have been loaded with the panel's message as its data, and the
        // empty-state image must be hidden.
        assertEquals(server.data().activeAccount().message, shadowOf(screen.mContentWebView).getLastLoadData().data);
        assertEquals(View.VISIBLE, screen.mContentScrollView.getVisibility());
        assertEquals(View.GONE, screen.mNoRecordImageView.getVisibility());
    }

    @Test
    public void bottomBarGoesHomeToTheMenuScreensAndLogsOut() {
        AnnouncementActivity screen = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
        BottomAppBar bar = screen.findViewById(R.id.bottom_app_bar);

        // Each menu item starts its screen; getNextStartedActivity consumes each intent, so the
        // next check sees only the next one.
        bar.getMenu().performIdentifierAction(R.id.appbar_menu_account_info, 0);
        assertEquals(AccountInformationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        bar.getMenu().performIdentifierAction(R.id.appbar_menu_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        bar.getMenu().performIdentifierAction(R.id.appbar_menu_announcement, 0);
        assertEquals(AnnouncementActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        bar.getMenu().performIdentifierAction(R.id.appbar_menu_logout, 0);
        Intent logout = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), logout.getComponent().getClassName());
        // The flags are compared exactly, so logout must clear the task and add no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, logout.getFlags());

        // the navigation icon goes home, to the dashboard already open below
        View home = null;
        // Keeps the last child with a content description or of ImageButton type, which is taken
        // to be the navigation icon.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getContentDescription() != null || bar.getChildAt(i) instanceof android.widget.ImageButton) {
                home = bar.getChildAt(i);
            }
        }
        home.performClick();
        Intent dashboard = shadowOf(screen).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP brings the dashboard already below back to the top instead of
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, dashboard.getFlags());
        // The home click must start only the dashboard.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
