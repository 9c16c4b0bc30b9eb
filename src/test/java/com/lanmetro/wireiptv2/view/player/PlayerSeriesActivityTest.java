package com.lanmetro.wireiptv2.view.player;

import static com.lanmetro.wireiptv2.view.player.PlayerTests.idleFor;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.media;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.EpisodeInfoActivity;
import com.lanmetro.wireiptv2.view.activity.SeriesActivity;
import com.lanmetro.wireiptv2.view.activity.SeriesInfoActivity;
import com.lanmetro.wireiptv2.view.fragment.SeriesFragment;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.channel.db.SeriesStreamDatabase;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** An episode plays from the episode list, its progress is saved on leaving and the list shows it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSeriesActivityTest {
    /**
     * Made for each test and stopped after it, so no port or data carries over between tests.
     */
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
        // Must run before any screen opens: it resets the database singletons and fills them
        // through the app's download.
        DownloadFixture.download(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** SeriesActivity, the Drama page, Lighthouse Keepers' details, then Episodes. */
    private EpisodeInfoActivity openEpisodes() {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        SeriesFragment drama = Screens.showPage(activity, "20");
        int position = 0;
        while (!drama.adapter.series.get(position).name.equals("Lighthouse Keepers")) position++;
        Screens.row(drama.mRecyclerView, position).findViewById(R.id.imageview_poster).performClick();
        SeriesInfoActivity info = Screens.follow(activity, SeriesInfoActivity.class);
        info.mEpisodesButton.performClick();
        EpisodeInfoActivity episodes = Screens.follow(info, EpisodeInfoActivity.class);
        // Waits up to 10 s of real time, because episodeAdapter is null until the activity sets it
        // and the rows clicked later need it.
        assertTrue(Screens.idleUntil(() -> episodes.episodeAdapter != null, 10000));
        return episodes;
    }

    /** Plays the first episode of the list. */
    private static ActivityController<PlayerSeriesActivity> playFirst(EpisodeInfoActivity episodes) {
        Screens.row(episodes.mRecyclerView, 0).findViewById(R.id.layout_content).performClick();
        return Screens.start(episodes, PlayerSeriesActivity.class);
    }

    @Test
    public void anEpisodePlaysItsUrlSavesItsProgressAndResumes() {
        String url = "http://127.0.0.1:" + server.port() + "/series/demo/demo1234/401.mp4";
        // Registered before playback starts, so the host's media player can prepare this URL; it
        // lasts 1,200,000 ms.
        media(url, 1_200_000);
        ActivityController<PlayerSeriesActivity> first = playFirst(openEpisodes());
        IjkVideoView video = first.get().presenter.videoView;
        assertEquals(url, playing(video));
        assertTrue(video.isPlaying());

        // 480,000 ms of 1,200,000 ms is 40 %, the percentage asserted below.
        idleFor(480_000);
        // Leaving the player runs these callbacks in a device's order, and the saved row is
        // expected once destroy returns.
        first.pause().stop().destroy();
        try (SQLiteDatabase db = SeriesStreamDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT play_percentage_series_play_status, duration_series_play_status"
                     + " FROM series_play_status WHERE stream_id_series_play_status='401'", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(40f, cursor.getFloat(0), 0.1f);
            assertEquals(1_200_000, cursor.getInt(1));
        }

        // the episode list shows the progress, and the episode resumes there
        EpisodeInfoActivity episodes = openEpisodes();
        ColorfulRingProgressView ring = Screens.row(episodes.mRecyclerView, 0).findViewById(R.id.progressbar_play_percentage);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertEquals(40f, ring.getPercent(), 0f);
        // The second episode was never played, so it has no saved progress and its ring stays
        // hidden.
        assertEquals(View.GONE, Screens.row(episodes.mRecyclerView, 1).findViewById(R.id.progressbar_play_percentage).getVisibility());
        ActivityController<PlayerSeriesActivity> second = playFirst(episodes);
        // Resumes at 40 % of 1,200,000 ms, that is 480,000 ms, give or take 100 ms.
        assertEquals(480_000, second.get().presenter.videoView.getCurrentPosition(), 100);
    }
}
