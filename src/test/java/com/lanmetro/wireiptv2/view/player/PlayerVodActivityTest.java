package com.lanmetro.wireiptv2.view.player;

import static com.lanmetro.wireiptv2.view.player.PlayerTests.idleFor;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.media;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.VodActivity;
import com.lanmetro.wireiptv2.view.activity.VodInfoActivity;
import com.lanmetro.wireiptv2.view.fragment.VodFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.categories.PlayerLauncher;
import app.channel.db.VodStreamDatabase;
import app.model.LiveStream;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** A movie plays from its details, its position is saved on leaving and it resumes there. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVodActivityTest {
    /**
     * 600,000 ms, so each 6,000 ms played is 1 % of the movie.
     */
    private static final int DURATION = 600_000;
    private PanelServer server;
    private String base;

    @Before
    public void setUp() {
        server = PanelServer.start();
        DownloadFixture.download(server);
        // The container used for movies with no extension of their own; the second test expects it
        // as the .ts of its URL.
        DownloadFixture.prefs().edit().putString("allowed_format", "ts").commit();
        base = "http://127.0.0.1:" + server.port() + "/movie/demo/demo1234/";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** VodActivity, the Action page, the movie's poster, then Play on its details. */
    private ActivityController<PlayerVodActivity> playFromDetails(String name) {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        VodFragment action = Screens.showPage(vod, "10");
        // Stays -1 when no movie has the name, and row() then fails after its wait; if two movies
        // share the name, the last match wins.
        int position = -1;
        for (int i = 0; i < action.adapter.displayedStreams.size(); i++) {
            LiveStream movie = action.adapter.displayedStreams.get(i);
            if (movie.name.equals(name)) position = i;
        }
        Screens.row(action.mRecyclerView, position).findViewById(R.id.imageview_poster).performClick();
        VodInfoActivity info = Screens.follow(vod, VodInfoActivity.class);
        // Waits up to 10 s for the details' loading spinner to be hidden before pressing Play.
        assertTrue(Screens.idleUntil(() -> info.mFrameLoaderSpinKitView.getVisibility() == View.GONE, 10000));
        info.mPlayButton.performClick();
        return Screens.start(info, PlayerVodActivity.class);
    }

    private float[] savedStatus(String streamId) {
        try (SQLiteDatabase db = VodStreamDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT play_percentage_vod_play_status, duration_vod_play_status FROM vod_play_status"
                     + " WHERE stream_id_vod_play_status=?", new String[]{streamId})) {
            // Exactly one row per stream, so a second save must update that row, not add another.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The int duration is returned as a float; 600,000 is exact in a float.
            return new float[]{cursor.getFloat(0), cursor.getInt(1)};
        }
    }

    @Test
    public void playsTheMovieSavesWhereItWasLeftAndResumesThere() {
        media(base + "201.mp4", DURATION);
        ActivityController<PlayerVodActivity> first = playFromDetails("Night Chase");
        IjkVideoView video = first.get().playerController.videoView;
        assertEquals(base + "201.mp4", playing(video));
        assertTrue(video.isPlaying());

        // leave after a minute and a half: 15 % of the movie
        idleFor(90_000);
        first.pause().stop().destroy();
        float[] saved = savedStatus("201");
        // 90,000 / 600,000 = 15 %.
        assertEquals(15f, saved[0], 0.1f);
        assertEquals(DURATION, (int) saved[1]);

        // Play again resumes there
        ActivityController<PlayerVodActivity> second = playFromDetails("Night Chase");
        // The details screen passes the saved percentage to the player as the play_percentage
        // extra.
        assertEquals(15f, second.get().getIntent().getFloatExtra("play_percentage", 0), 0.1f);
        IjkVideoView again = second.get().playerController.videoView;
        assertTrue(again.isPlaying());
        // 15 % of 600,000 ms is 90,000 ms, within 100 ms.
        assertEquals(90_000, again.getCurrentPosition(), 100);

        // leaving again updates the same row
        idleFor(60_000);
        second.pause().stop().destroy();
        // Resuming at 90,000 ms and playing 60,000 ms more gives 150,000 ms, which is 25 % of
        // 600,000; savedStatus also asserts there is still one row.
        assertEquals(25f, savedStatus("201")[0], 0.1f);
    }

    @Test
    public void aMovieWithoutExtensionPlaysInTheAllowedFormat() {
        // Registered with the .ts extension, the only URL this test lets the host player open.
        media(base + "203.ts", DURATION);
        // the intent the app sends for a movie whose container extension is empty
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Stream 203 with an empty extension and a percentage of 0f.
        PlayerLauncher.startVodPlayer(host, "11", 203, "", "3", "The Lost Umbrella", 0f, 0, false);
        PlayerVodActivity player = Screens.follow(host, PlayerVodActivity.class);
        // The empty extension is replaced by the allowed_format set in setUp.
        assertEquals(base + "203.ts", playing(player.playerController.videoView));
    }
}
