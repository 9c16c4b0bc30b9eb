/*
 * Checks PosterUpdaterService against a PanelServer, after DownloadFixture.download has stored
 * channels, movies and series and started the service. runService builds the service from the
 * started intent and advances the main looper in 100 ms steps, with short real sleeps, until the
 * service stops itself or 20 seconds pass. Each stored coverIcon is compared with expectedBytes,
 * which fetches the same URL and encodes it through BitmapDecoder.toBytes. The movie and series
 * screens are then opened to check that their adapters read those same bytes.
 */
package com.lanmetro.wireiptv2.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.lanmetro.wireiptv2.view.activity.SeriesActivity;
import com.lanmetro.wireiptv2.view.activity.VodActivity;
import com.lanmetro.wireiptv2.view.fragment.SeriesFragment;
import com.lanmetro.wireiptv2.view.fragment.VodFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.categories.BitmapDecoder;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.LiveStream;
import app.model.VodInfo;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** After a download, PosterUpdaterService stores the icons of the channels, movies and series, which the lists then read. */
@RunWith(RobolectricTestRunner.class)
public class PosterUpdaterServiceTest {
    private PanelServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server starts first because download in this method fetches from it.
        server = PanelServer.start();
        app = RuntimeEnvironment.getApplication();
        DownloadFixture.download(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The bytes stored for an icon: the image the stand-in serves, as PNG. */
    private byte[] expectedBytes(String url) throws Exception {
        // Opens a real connection to the server, so it is only valid between setUp and tearDown.
        // Decoding and then calling BitmapDecoder.toBytes gives the encoding the stored bytes must
        // equal.
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return BitmapDecoder.toBytes(bitmap);
        }
    }

    private ServiceController<PosterUpdaterService> runService(Intent intent) {
        // Start id 1 belongs to the first run; the second run below uses 2.
        ServiceController<PosterUpdaterService> controller = Robolectric.buildService(PosterUpdaterService.class, intent).create().startCommand(0, 1);
        // Picasso batches its results on its own thread with delayed messages: let the clock run
        long end = System.currentTimeMillis() + 20_000;
        while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            // idleFor only moves the simulated clock, so delayed main-looper messages become due
            // without waiting 100 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives threads outside the looper time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Reached either when the service stopped itself or when 20 seconds ran out; only the
        // first passes.
        assertTrue("the service stops once every icon is in", shadowOf(controller.get()).isStoppedBySelf());
        return controller;
    }

    @Test
    public void storesTheIconsOfChannelsMoviesAndSeriesAndLeavesAMissingOneAsItWas() throws Exception {
        // the download starts the service once the streams are stored
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(PosterUpdaterService.class.getName(), started.getComponent().getClassName());

        // one channel's icon is gone from the stand-in
        String missing = server.baseUrl() + "/icons/no-such-icon.png";
        ContentValues values = new ContentValues();
        values.put("stream_icon", missing);
        try (SQLiteDatabase db = LiveStreamDbHelper.getInstance(app).getWritableDatabase()) {
            // The update must touch exactly one row, so stream 103 has to exist in the downloaded
            // data.
            assertEquals(1, db.update("live_streams", values, "stream_id=?", new String[]{"103"}));
        }

        runService(started);

        List<LiveStream> streams = new ArrayList<>(LiveStreamDbHelper.getInstance(app).getLiveStreamsByCategory("0"));
        // Six channels plus four movies make ten. Movie rows are added to the same LiveStream
        // list, so one loop checks both.
        assertEquals(6, streams.size());
        streams.addAll(VodStreamDatabase.getInstance(app).getVodStreamsByCategory("0"));
        assertEquals(10, streams.size());
        for (LiveStream stream : streams) {
            if (stream.streamIcon.equals(missing)) {
                // The icon that can't be fetched leaves coverIcon null, while every other row
                // holds the re-encoded image. The row's name is the assertion message.
                assertNull(stream.name, stream.coverIcon);
            } else {
                assertArrayEquals(stream.name, expectedBytes(stream.streamIcon), stream.coverIcon);
            }
        }
        ArrayList<VodInfo> series = SeriesStreamDatabase.getInstance(app).getSeriesStreams("0");
        assertEquals(2, series.size());
        for (VodInfo one : series) {
            assertArrayEquals(one.name, expectedBytes(one.cover), one.coverIcon);
        }

        // the movie and series grids read the stored bytes back for their rows
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        VodFragment movies = Screens.showPage(vod, "0");
        assertTrue(Screens.idleUntil(() -> movies.adapter != null, 5000));
        // Page "0" of the movie grid must show all four movies, each carrying the stored bytes.
        assertEquals(4, movies.adapter.displayedStreams.size());
        for (LiveStream movie : movies.adapter.displayedStreams) {
            assertArrayEquals(movie.name, expectedBytes(movie.streamIcon), movie.coverIcon);
        }
        SeriesActivity seriesScreen = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        SeriesFragment seriesPage = Screens.showPage(seriesScreen, "0");
        assertTrue(Screens.idleUntil(() -> seriesPage.adapter != null, 5000));
        assertEquals(2, seriesPage.adapter.series.size());
        for (VodInfo one : seriesPage.adapter.series) {
            assertArrayEquals(one.name, expectedBytes(one.cover), one.coverIcon);
        }

        // run again with every icon stored: nothing is queued and the service stops at once
        values.put("stream_icon", "");
        try (SQLiteDatabase db = LiveStreamDbHelper.getInstance(app).getWritableDatabase()) {
            db.update("live_streams", values, "stream_id=?", new String[]{"103"});
        }
        // No looper loop is needed here: the assertions expect pendingCount to be 0 and the
        // service to have stopped itself right after startCommand returns.
        ServiceController<PosterUpdaterService> again = Robolectric.buildService(PosterUpdaterService.class, started).create().startCommand(0, 2);
        assertEquals(0, again.get().pendingCount);
        assertTrue(shadowOf(again.get()).isStoppedBySelf());
    }
}
