/*
 * Tests how TvGuideUpdateActivity decides between downloading the guide and opening
 * TvGuideActivity at once, based on the EPG sync row with category "EPG" and id "2". setUp resets
 * the databases and saves the server's active account, and storedGuide then writes a sync state
 * and date, optionally with one old programme. The update runs either directly through runUpdate
 * or from the dashboard's guide tile. Each test checks which activity comes next, how many guide
 * requests the server logged, and the stored programme count and status row.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanmetro.wireiptv2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import app.categories.MessageFormatter;
import app.channel.db.IptvDatabase;
import app.model.SyncState;
import app.model.api.EpgListing;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;

/** The guide tile and TvGuideUpdateActivity download a missing or stale guide, then open the guide. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideUpdateActivityTest {
    private PanelServer server;
    private IptvDatabase iptv;

    @Before
    public void setUp() {
        server = PanelServer.start();
        DownloadFixture.resetDatabases();
        // The login must be in place before any update activity is built, since the guide is
        // fetched for that account.
        DownloadFixture.saveLogin(server, server.data().activeAccount());
        iptv = IptvDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // Resetting again on teardown leaves empty databases for whatever test runs next.
        DownloadFixture.resetDatabases();
    }

    /** The EPG status row as the download leaves it, and optionally one stored programme. */
    private void storedGuide(int state, String date, boolean withProgramme) {
        SyncState status = new SyncState();
        status.category = "EPG";
        status.categoryId = "2";
        status.state = state;
        // The date uses the same dd/MM/yyyy-style string that daysAgo and
        // MessageFormatter.getCurrentDate produce.
        status.updateDate = date;
        iptv.addUpdateStatus(status);
        if (withProgramme) {
            EpgListing old = new EpgListing();
            old.channelId = "metronews.ex";
            old.title = "Old show";
            // The old programme has fixed times long past, so a download that replaces the stored
            // guide leaves only the server's programmes.
            old.start = "20200101000000 +0000";
            old.stop = "20200101010000 +0000";
            iptv.addEpg(Collections.singletonList(old));
        }
    }

    private static String daysAgo(int days) {
        // Subtracts whole days in milliseconds; for example, 2 gives 172,800,000 ms earlier. The L
        // suffix makes the multiplication run in long.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - days * 86_400_000L));
    }

    private Intent runUpdate() {
        Context app = RuntimeEnvironment.getApplication();
        TvGuideUpdateActivity activity = Robolectric.buildActivity(TvGuideUpdateActivity.class,
                new Intent(app, TvGuideUpdateActivity.class)).setup().get();
        // Returns the intent the activity starts once its work is done, waiting for it if the
        // download is still running.
        return DownloadFixture.awaitNextStartedActivity(activity);
    }

    private long guideRequests() {
        // Counts the server's logged requests whose text ends in " xmltv.php", the guide action.
        return server.requests().stream().filter(r -> r.endsWith(" xmltv.php")).count();
    }

    @Test
    public void withoutAGuideItDownloadsTheGuideAndOpensIt() {
        // State -1 with today's date and no programmes: the status is current, yet the guide is
        // still downloaded.
        storedGuide(-1, MessageFormatter.getCurrentDate(), false);

        Intent next = runUpdate();

        assertEquals(TvGuideActivity.class.getName(), next.getComponent().getClassName());
        // The stored count equals the server's count, so every programme from the download was
        // saved.
        assertEquals(server.data().programmeCount(), iptv.getAllEpgCount());
        // A finished download leaves state 0 and today's date.
        assertEquals(0, iptv.getUpdateStatus("EPG", "2").state);
        assertEquals(MessageFormatter.getCurrentDate(), iptv.getUpdateStatus("EPG", "2").updateDate);
    }

    @Test
    public void aGuideTwoDaysOldIsDownloadedAgain() {
        storedGuide(0, daysAgo(2), true);

        // the dashboard's guide tile sends a stale guide to the update first
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The guide tile, not the update screen itself, decides that a two-day-old guide must go
        // through the update first.
        dashboard.findViewById(R.id.layout_tv_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the binding's click debounce end
        Intent update = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TvGuideUpdateActivity.class.getName(), update.getComponent().getClassName());
        Intent next = DownloadFixture.awaitNextStartedActivity(
                Robolectric.buildActivity(TvGuideUpdateActivity.class, update).setup().get());

        assertEquals(TvGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, guideRequests());
        // The count equals the server's exactly, so the old programme was not kept alongside the
        // new ones.
        assertEquals(server.data().programmeCount(), iptv.getAllEpgCount());
        assertEquals(MessageFormatter.getCurrentDate(), iptv.getUpdateStatus("EPG", "2").updateDate);
    }

    @Test
    public void aGuideFromYesterdayOpensAtOnce() {
        storedGuide(0, daysAgo(1), true);

        Intent next = runUpdate();

        assertEquals(TvGuideActivity.class.getName(), next.getComponent().getClassName());
        // A guide from one day ago skips the download: no guide request, and the one old programme
        // is still the only row.
        assertEquals(0, guideRequests());
        assertEquals(1, iptv.getAllEpgCount());
    }
}
