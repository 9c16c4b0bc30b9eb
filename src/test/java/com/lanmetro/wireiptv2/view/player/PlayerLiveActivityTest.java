/*
 * Drives PlayerLiveActivity as opened from a row of LiveActivity's News page, with the
 * MediaPlayerWithTracks shadow supplying audio tracks. setUp downloads the panel data, forces the
 * ts format and gives streams 101 to 106 an hour of media each, so any channel a test switches to
 * can play. tearDown stops the server and clears the shadow's static languages. The tests cover
 * the on-screen guide, next and previous wrapping within a category, and the channel list with
 * search and category switching. They also cover audio track choice, the aspect-ratio cycle and
 * recovery after a playback error.
 */
package com.lanmetro.wireiptv2.view.player;

import static com.lanmetro.wireiptv2.view.player.PlayerTests.idle;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.idleFor;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.media;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.LiveActivity;
import com.lanmetro.wireiptv2.view.fragment.LiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** The live player, opened from a LiveActivity row after a download from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlayerWithTracks.class)
public class PlayerLiveActivityTest {
    private PanelServer server;
    private String base;

    @Before
    public void setUp() {
        server = PanelServer.start();
        DownloadFixture.download(server);
        // what StartupActivity stores when the panel gives no format of its own
        DownloadFixture.prefs().edit().putString("allowed_format", "ts").commit();
        // The base of every expected live URL; tests append the stream id and .ts.
        base = "http://127.0.0.1:" + server.port() + "/live/demo/demo1234/";
        // Gives ids 101 to 106 media so that every channel a test may switch to can be prepared.
        for (int id = 101; id <= 106; id++) {
            media(base + id + ".ts", 3_600_000);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        MediaPlayerWithTracks.reset();
    }

    /** Opens the live screen on the News page and clicks the channel row at position. */
    private PlayerLiveActivity openFromNewsRow(int position) {
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        LiveFragment news = Screens.showPage(live, "1");
        Screens.row(news.mRecyclerView, position).findViewById(R.id.layout_content).performClick();
        // The click only queues the intent, so the player is built from it here.
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), intent.getComponent().getClassName());
        PlayerLiveActivity player = Robolectric.buildActivity(PlayerLiveActivity.class, intent).setup().get();
        // Idling lets the stream prepare and start before a test looks at it.
        idle();
        return player;
    }

    /**
     * Each click is followed by idle, so the next assertion sees its result.
     */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void playsTheRowsChannelShowsItsGuideAndZapsAroundTheCategory() {
        PlayerLiveActivity player = openFromNewsRow(0);
        IjkVideoView video = player.playerHelper.videoView;
        assertEquals(base + "101.ts", playing(video));
        assertTrue(video.isPlaying());
        // The loading spinner is hidden once the stream plays.
        assertEquals(View.GONE, player.mVideoLoadingSpinKitView.getVisibility());

        // the on-screen guide shows the programme on air at the stand-in
        idleFor(300);
        // The loop keeps the last metronews.ex programme whose range holds now, with start
        // included and stop excluded.
        long now = System.currentTimeMillis();
        PanelData.Programme onAir = null;
        for (PanelData.Programme p : server.data().programmes(now)) {
            if (p.channel.equals("metronews.ex") && p.start <= now && now < p.stop) onAir = p;
        }
        assertNotNull(onAir);
        assertEquals(View.VISIBLE, player.mStreamInfoLayout.getVisibility());
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
        // The expected text fills value_osd_onair_program_info with the title and an HH:mm range,
        // e.g. "09:00 - 10:00".
        assertEquals(player.getString(R.string.value_osd_onair_program_info, onAir.title,
                        hhmm.format(new Date(onAir.start)) + " - " + hhmm.format(new Date(onAir.stop))),
                player.mOnAirProgramNameTextView.getText().toString());

        // next and previous go round the category: 101, 102, 103, back to 101 and 103
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            click(player.mNextButtonView);
            played.add(playing(video));
        }
        click(player.mPrevButtonView);
        played.add(playing(video));
        // Three clicks on next from 101 wrap past 103 back to 101, and one click on previous wraps
        // to 103, which fits a News page of three channels.
        assertEquals(List.of(base + "102.ts", base + "103.ts", base + "101.ts", base + "103.ts"), played);
        // The name shown is prefixed with the channel's number, 3 for the last News channel.
        assertEquals("3. City Weather", player.mChannelNameTextView.getText().toString());
    }

    @Test
    public void channelListSearchNarrowsItAndAPickPlaysThatChannelThenZapsFromIt() {
        PlayerLiveActivity player = openFromNewsRow(0);
        click(player.mChannelListButtonView);
        assertEquals(View.VISIBLE, player.mChannelListView.getVisibility());
        ListView list = player.mChannelListView;
        // The list starts with all three News channels.
        assertEquals(3, list.getAdapter().getCount());

        player.mSearchEditText.setText("world");
        // The lower-case "world" narrows the list to one row.
        Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
        assertEquals("2. World Report 24", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textview_stream_name)).getText().toString());
        // Clicking the only row left plays stream 102.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        IjkVideoView video = player.playerHelper.videoView;
        assertEquals(base + "102.ts", playing(video));

        // zapping goes on from the picked channel in the whole category, not the search result
        click(player.mNextButtonView);
        assertEquals(base + "103.ts", playing(video));

        // the arrow above the list switches to the next category
        assertEquals("News", player.mCategoriesTextView.getText().toString());
        // The forward arrow switches the list to Sports and loads its three channels.
        click(player.mCategoryForwardButtonImageView);
        assertEquals("Sports", player.mCategoriesTextView.getText().toString());
        assertEquals(3, player.mChannelListView.getAdapter().getCount());
        // The list adapter's items are app.model.LiveStream objects.
        assertEquals("Sport One", ((app.model.LiveStream) player.mChannelListView.getAdapter().getItem(0)).name);
    }

    @Test
    public void audioPopupListsTheStreamsTracksAndAPickSelectsIt() {
        // Set before the player is built, so its track list holds video followed by eng and deu.
        MediaPlayerWithTracks.audioLanguages = new String[]{"eng", "deu"};
        PlayerLiveActivity player = openFromNewsRow(0);
        click(player.mAudioTrackButtonImageView);
        PopupWindow popup = player.audioTrackPopup;
        assertTrue(popup.isShowing());
        ListView tracks = popup.getContentView().findViewById(R.id.listview_audio_track);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tracks.getAdapter().getCount(); i++) {
            labels.add(((TextView) tracks.getAdapter().getView(i, null, tracks).findViewById(R.id.textview_track_name)).getText().toString());
        }
        // The labels number audio tracks from 0, counting audio tracks only, while the stream's
        // own numbering puts video first.
        assertEquals(List.of("CH.0 eng", "CH.1 deu"), labels);

        // Picks the second row, deu.
        tracks.performItemClick(tracks.getAdapter().getView(1, null, tracks), 1, 1);
        idle();
        assertFalse(popup.isShowing());
        // A pick dismisses the popup and clears the field that held it.
        assertNull(player.audioTrackPopup);
        // the second audio track is track 2 of the stream (after the video track)
        assertEquals(2, player.playerHelper.getSelectedTrack(2));
        // Changing the audio track keeps the same stream playing.
        assertTrue(player.playerHelper.videoView.isPlaying());
        assertEquals(base + "101.ts", playing(player.playerHelper.videoView));
    }

    @Test
    public void aspectButtonCyclesItsSixLabels() {
        PlayerLiveActivity player = openFromNewsRow(0);
        TextView label = player.findViewById(R.id.app_aspect_ratio_text);
        List<String> labels = new ArrayList<>();
        // Six clicks from the starting mode show each of the six labels once.
        for (int i = 0; i < 6; i++) {
            click(player.mAspectRatioView);
            labels.add(label.getText().toString());
        }
        assertEquals(List.of(player.getString(R.string.label_aspect_ratio_fill_screen),
                player.getString(R.string.label_aspect_ratio_original_size),
                player.getString(R.string.label_aspect_ratio_fit_screen_with_scaling),
                player.getString(R.string.label_aspect_ratio_16_9),
                player.getString(R.string.label_aspect_ratio_4_3),
                player.getString(R.string.label_aspect_ratio_fit_screen)), labels);
        // The label box stays visible right after the last click and is hidden after 3000 ms of
        // idle time.
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_aspect_ratio).getVisibility());
        idleFor(3000);
        assertEquals(View.GONE, player.findViewById(R.id.ll_aspect_ratio).getVisibility());
    }

    @Test
    public void aBrokenStreamShowsRetryAndIsPlayedAgain() {
        PlayerLiveActivity player = openFromNewsRow(0);
        IjkVideoView video = player.playerHelper.videoView;
        // PlayerTests.shadow returns the shadow of the video view's player, which the Config makes
        // a MediaPlayerWithTracks.
        MediaPlayerWithTracks failing = (MediaPlayerWithTracks) PlayerTests.shadow(video);
        // Fires the error listener with what 1, MediaPlayer.MEDIA_ERROR_UNKNOWN, and extra 0.
        failing.invokeErrorListener(1, 0);
        idle();
        // The error shows the status layout and stops playback.
        assertEquals(View.VISIBLE, player.mAppVideoStatusLayout.getVisibility());
        assertFalse(video.isPlaying());

        // the live player tries again by itself after its retry time
        idleFor(3000);
        assertEquals(View.GONE, player.mAppVideoStatusLayout.getVisibility());
        assertEquals(base + "101.ts", playing(video));
        assertTrue(video.isPlaying());
        // A different shadow means a new MediaPlayer was created for the retry instead of the
        // failed one being resumed, and STARTED confirms it is running.
        assertTrue(PlayerTests.shadow(video) != failing);
        assertEquals(ShadowMediaPlayer.State.STARTED, PlayerTests.shadow(video).getState());
    }
}
