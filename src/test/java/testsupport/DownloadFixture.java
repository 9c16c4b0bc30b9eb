package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmetro.wireiptv2.view.activity.DashboardActivity;
import com.lanmetro.wireiptv2.view.activity.StartupActivity;
import com.lanmetro.wireiptv2.view.activity.StreamUpdateActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.channel.db.ChannelListDatabase;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;

/**
 * Test fixture: runs the app's real download (StreamUpdateActivity, panel v2 chain: live, VOD and
 * series categories and streams, then xmltv.php) against the panel stand-in, until the activity
 * starts DashboardActivity. Afterwards the app's databases hold the stand-in's data.
 *
 * <pre>
 * server = PanelServer.start();
 * Intent dashboard = DownloadFixture.download(server);            // prefs as after a login, then the download
 * DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
 * </pre>
 * Other entry points: {@link #viaStartup(PanelServer)} (saved login prefs, StartupActivity re-logs in and
 * routes to the download), {@link #runStreamUpdate(Intent)} (continue from an intent for
 * StreamUpdateActivity that a login test already has), {@link #resetDatabases()}.
 */
public final class DownloadFixture {
    public static final long TIMEOUT_MS = 30_000;

    private DownloadFixture() {
    }

    /**
     * Forgets the app's database singletons. They keep the Context of the test that made them, and
     * Robolectric gives every test a new application and data directory. Call it at the start of
     * each test that touches the databases (the entry points below do).
     */
    public static void resetDatabases() {
        IptvDatabase.instance = null;
        LiveStreamDbHelper.instance = null;
        VodStreamDatabase.instance = null;
        SeriesStreamDatabase.instance = null;
        FavouritesDatabase.instance = null;
        ChannelListDatabase.instance = null;
    }

    /** The app's preference file ("shared_preference"). */
    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
    }

    /**
     * Writes what a successful login to the stand-in leaves in the preferences: the panel address
     * (server_url / server_port), the account (username / password), the saved login (login_*,
     * remember me) and the panel version StartupActivity forces.
     */
    public static void saveLogin(PanelServer server, PanelData.Account account) {
        prefs().edit()
                .putString("select_xtream_version", "Panel v2.8 & v2.9")
                .putString("server_url", server.host())
                .putString("server_port", String.valueOf(server.port()))
                .putString("username", account.username)
                .putString("password", account.password)
                .putString("login_server_url", server.host())
                .putString("login_server_port", String.valueOf(server.port()))
                .putString("login_username", account.username)
                .putString("login_password", account.password)
                .putBoolean("login_remember_me", true)
                .putString("timeFormat", "HH:mm")
                .putString("sort", "0")
                .putString("sort_vod", "0")
                .putString("sort_series", "0")
                .commit();
    }

    /**
     * Prefs as after a login with the stand-in's active account, then the download. Returns the
     * intent StreamUpdateActivity sent to DashboardActivity.
     */
    public static Intent download(PanelServer server) {
        resetDatabases();
        saveLogin(server, server.data().activeAccount());
        return runStreamUpdate(new Intent(RuntimeEnvironment.getApplication(), StreamUpdateActivity.class));
    }

    /**
     * Saved login prefs only; StartupActivity logs in again, finds no content and opens
     * StreamUpdateActivity, which is then run to the dashboard.
     */
    public static Intent viaStartup(PanelServer server) {
        resetDatabases();
        saveLogin(server, server.data().activeAccount());
        ActivityController<StartupActivity> startup = Robolectric.buildActivity(StartupActivity.class).setup();
        Intent next = awaitNextStartedActivity(startup.get());
        assertEquals(StreamUpdateActivity.class.getName(), next.getComponent().getClassName());
        return runStreamUpdate(next);
    }

    /** Runs StreamUpdateActivity from this intent until it starts DashboardActivity; returns that intent. */
    public static Intent runStreamUpdate(Intent streamUpdateIntent) {
        ActivityController<StreamUpdateActivity> controller =
                Robolectric.buildActivity(StreamUpdateActivity.class, streamUpdateIntent).setup();
        Intent next = awaitNextStartedActivity(controller.get());
        assertEquals("StreamUpdateActivity did not open the dashboard",
                DashboardActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Idles the main looper until this activity starts another one; returns (and consumes) that intent. */
    public static Intent awaitNextStartedActivity(AppCompatActivity activity) {
        Intent next = Screens.nextStarted(activity, TIMEOUT_MS);
        assertNotNull(activity.getClass().getSimpleName() + " started no activity", next);
        return next;
    }
}
