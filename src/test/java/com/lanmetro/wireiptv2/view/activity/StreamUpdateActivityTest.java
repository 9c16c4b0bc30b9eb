/*
 * Robolectric tests run the download that follows a login, using a local PanelServer, and read the
 * resulting SQLite tables directly through the app's database helpers. Each test starts its own
 * server, and tearDown stops it and resets the databases. Row counts and chosen values are
 * compared with the server's PanelData, and each download stage's status row is rendered by
 * statusRows as "category/id:state@date". The failure tests make one panel action fail, then check
 * the stage marked -1, the dialog message and where its positive button leads.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanmetro.wireiptv2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.categories.MessageFormatter;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.LiveStream;
import app.model.api.EpgListing;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** The download after login (StreamUpdateActivity) against the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StreamUpdateActivityTest {
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        DownloadFixture.resetDatabases();
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Rows of a status table as "category/id:state@date" (all these tables share the column order). */
    static List<String> statusRows(SQLiteOpenHelper helper, String table) {
        List<String> rows = new ArrayList<>();
        // Columns are read by index (1 state, 2 date, 3 category, 4 id) and rows are ordered by
        // the first column, so "livestreams/4:0@date" means category livestreams, id 4, state 0.
        // The table name is joined into the SQL text, and try-with-resources closes the cursor and
        // the database.
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor c = db.rawQuery("SELECT * FROM " + table + " ORDER BY 1", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(3) + "/" + c.getString(4) + ":" + c.getInt(1) + "@" + c.getString(2));
            }
        }
        return rows;
    }

    static int count(SQLiteOpenHelper helper, String table) {
        try (SQLiteDatabase db = helper.getReadableDatabase();
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) always returns exactly one row, so moveToFirst is enough.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private List<String> v2StatusRows() {
        List<String> rows = new ArrayList<>();
        // The fixed order is live category, live, VOD category, VOD, series category, series; the
        // failure test reads rows by index 3, 4 and 5 in this order.
        rows.addAll(statusRows(LiveStreamDbHelper.getInstance(app()), "live_streams_cat_status"));
        rows.addAll(statusRows(LiveStreamDbHelper.getInstance(app()), "live_streams_status"));
        rows.addAll(statusRows(VodStreamDatabase.getInstance(app()), "vod_streams_cat_status"));
        rows.addAll(statusRows(VodStreamDatabase.getInstance(app()), "vod_streams_status"));
        rows.addAll(statusRows(SeriesStreamDatabase.getInstance(app()), "series_streams_cat_status"));
        rows.addAll(statusRows(SeriesStreamDatabase.getInstance(app()), "series_streams_status"));
        return rows;
    }

    @Test
    public void loginDownloadStoresThePanelDataAndOpensTheDashboard() {
        // Saved login: StartupActivity logs in to the stand-in and, with nothing stored, opens the download.
        Intent dashboard = DownloadFixture.viaStartup(server);
        // After a download into empty tables the next screen is the dashboard.
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        PanelData data = server.data();
        IptvDatabase iptv = IptvDatabase.getInstance(app());
        LiveStreamDbHelper live = LiveStreamDbHelper.getInstance(app());
        VodStreamDatabase vod = VodStreamDatabase.getInstance(app());
        SeriesStreamDatabase series = SeriesStreamDatabase.getInstance(app());
        assertEquals(data.liveCategories().size(), count(live, "live_streams_category"));
        assertEquals(data.liveStreams().size(), live.getAllLiveStreamCount());
        assertEquals(data.vodCategories().size(), count(vod, "vod_category_v2"));
        assertEquals(data.movies().size(), vod.getAllVodStreamCount());
        assertEquals(data.seriesCategories().size(), count(series, "series_category_v2"));
        assertEquals(data.series().size(), series.getAllSeriesStreamCount());
        assertEquals(data.programmeCount(), iptv.getAllEpgCount());

        // Values land in the columns their readers expect.
        PanelData.Live news = data.live(101);
        // Stream 101 is looked up by its category and its id as a string.
        LiveStream stored = live.getLiveStream(news.category, "101");
        assertEquals(news.name, stored.name);
        assertEquals(news.epgId, stored.epgChannelId);
        // VOD category "10" returns two movies in this order; the second has id 202 and extension
        // "mkv".
        ArrayList<LiveStream> action = vod.getVodStreamsByCategory("10");
        assertEquals(Arrays.asList("Night Chase", "Harbour Heist"), Arrays.asList(action.get(0).name, action.get(1).name));
        assertEquals(Arrays.asList("202", "10", "mkv"),
                Arrays.asList(action.get(1).streamId, action.get(1).categoryId, action.get(1).containerExtension));
        ArrayList<EpgListing> guide = iptv.getEpg(news.epgId);
        // The first programme the server reports for the current time must be the first stored
        // guide row.
        PanelData.Programme first = data.programmes(System.currentTimeMillis()).get(0);
        assertEquals(first.title, guide.get(0).title);
        assertEquals(first.desc, guide.get(0).description);
        // Start and stop are stored as fourteen digits, a space and "+0000".
        assertTrue(guide.get(0).start.matches("\\d{14} \\+0000") && guide.get(0).stop.matches("\\d{14} \\+0000"));

        // Every status row of the download ends done (0) with today's date.
        String today = MessageFormatter.getCurrentDate();
        // One row per stage, with ids 3 to 8, all at state 0 with today's date.
        assertEquals(Arrays.asList("livestreamscat/3:0@" + today, "livestreams/4:0@" + today,
                "vodstreamscat/5:0@" + today, "vodstreams/6:0@" + today,
                "seriesstreamscat/7:0@" + today, "seriesstreams/8:0@" + today), v2StatusRows());
        // The guide's status is kept separately in IptvDatabase under "EPG" and id "2".
        assertEquals(0, iptv.getUpdateStatus("EPG", "2").state);
        assertEquals(today, iptv.getUpdateStatus("EPG", "2").updateDate);
    }

    @Test
    public void aSecondDownloadReplacesTheDataAndKeepsOneStatusRowEach() {
        DownloadFixture.download(server);
        // Rows as left by an earlier, failed run: the seeding must not add more, the stages reset them.
        SeriesStreamDatabase.getInstance(app()).updateSeriesStreamStatus("seriesstreams", "8", -1);
        VodStreamDatabase.getInstance(app()).updateVodStreamCategoryUpdateStatusAndDate("vodstreamscat", "5", -1, "01/01/2020");

        // A second run is started with a plain intent over the data left by the first.
        DownloadFixture.runStreamUpdate(new Intent(app(), StreamUpdateActivity.class));

        String today = MessageFormatter.getCurrentDate();
        List<String> rows = v2StatusRows();
        // Still six rows: seeding the status rows again added none.
        assertEquals(6, rows.size());
        for (String row : rows) {
            // The row text is the assertion message, so a failure names the stage that did not
            // reset.
            assertTrue(row, row.endsWith(":0@" + today));
        }
        // The IptvDatabase status table also keeps a fixed count of rows across runs.
        assertEquals(2, statusRows(IptvDatabase.getInstance(app()), "iptv_db_update_status").size());
        // The counts equal the server data instead of doubling, so the second run replaced the
        // rows.
        assertEquals(server.data().liveStreams().size(), LiveStreamDbHelper.getInstance(app()).getAllLiveStreamCount());
        assertEquals(server.data().movies().size(), VodStreamDatabase.getInstance(app()).getAllVodStreamCount());
        assertEquals(server.data().programmeCount(), IptvDatabase.getInstance(app()).getAllEpgCount());
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails with a clear message when no dialog exists, instead of a null pointer further on.
        assertNotNull("no dialog shown", dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aFailingSeriesStageIsMarkedFailedAndShowsItsMessage() {
        // The reset is repeated at the start so the download begins from empty tables in this test
        // as well.
        DownloadFixture.resetDatabases();
        DownloadFixture.saveLogin(server, server.data().activeAccount());
        server.failAction("get_series");
        StreamUpdateActivity activity = Robolectric.buildActivity(StreamUpdateActivity.class).setup().get();

        // Waits until the error dialog appears or TIMEOUT_MS runs out.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null, DownloadFixture.TIMEOUT_MS));
        assertEquals(app().getString(R.string.msg_error_failed_to_update_stream_information), dialogMessage());
        // One request and five retries, then the stage is marked failed; earlier stages stay done.
        assertEquals(6, server.requests().stream().filter(r -> r.endsWith(" get_series")).count());
        String today = MessageFormatter.getCurrentDate();
        List<String> rows = v2StatusRows();
        // Indexes follow the v2StatusRows order: 3 is VOD streams, 4 series categories, 5 series
        // streams.
        assertEquals("seriesstreamscat/7:0@" + today, rows.get(4));
        assertEquals("seriesstreams/8:-1@" + today, rows.get(5));
        assertEquals("vodstreams/6:0@" + today, rows.get(3));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click handler runs only when the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A failed series stage closes the activity without opening the dashboard.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailingGuideStillOpensTheDashboardAfterItsMessage() {
        DownloadFixture.resetDatabases();
        DownloadFixture.saveLogin(server, server.data().activeAccount());
        server.failAction("xmltv.php");
        StreamUpdateActivity activity = Robolectric.buildActivity(StreamUpdateActivity.class).setup().get();

        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null, DownloadFixture.TIMEOUT_MS));
        assertEquals(app().getString(R.string.msg_error_failed_to_update_epg_information), dialogMessage());
        // The guide stage is marked -1 and stores no programmes, while the series stage before it
        // still completed.
        assertEquals(-1, IptvDatabase.getInstance(app()).getUpdateStatus("EPG", "2").state);
        assertEquals(0, IptvDatabase.getInstance(app()).getAllEpgCount());
        assertEquals(server.data().series().size(), SeriesStreamDatabase.getInstance(app()).getAllSeriesStreamCount());
        // Nothing is started until the dialog is answered.
        assertFalse(shadowOf(activity).peekNextStartedActivity() != null);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
