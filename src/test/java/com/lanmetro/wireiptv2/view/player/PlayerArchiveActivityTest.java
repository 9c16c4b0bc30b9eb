/*
 * Follows a catch-up programme from TVArchiveActivity through TVArchiveChannelActivity to
 * PlayerArchiveActivity. It checks that the player opens the timeshift URL built from the
 * programme's start and length, and creates exactly one player. The ShadowMediaPlayer create
 * listener that counts players is static, so tearDown clears it as well as stopping the server.
 */
package com.lanmetro.wireiptv2.view.player;

import static com.lanmetro.wireiptv2.view.player.PlayerTests.media;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.TVArchiveActivity;
import com.lanmetro.wireiptv2.view.activity.TVArchiveChannelActivity;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveChannelFragment;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.categories.CommonUtils;
import app.model.api.EpgListing;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** A catch-up programme plays once, from the timeshift URL of its start and length. */
@RunWith(RobolectricTestRunner.class)
public class PlayerArchiveActivityTest {
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
        DownloadFixture.download(server);
        // With allowed_format "ts", the expected URL ends in .ts.
        DownloadFixture.prefs().edit().putString("allowed_format", "ts").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void aProgrammePlaysOnceFromTheTimeshiftUrlOfItsStartAndLength() {
        TVArchiveActivity archive = Robolectric.buildActivity(TVArchiveActivity.class).setup().get();
        TVArchiveFragment channels = Screens.showPage(archive, "1");
        assertEquals("Metro News", channels.adapter.items.get(0).name);
        Screens.row(channels.mRecyclerView, 0).findViewById(R.id.layout_content).performClick();
        TVArchiveChannelActivity channel = Screens.follow(archive, TVArchiveChannelActivity.class);
        // The pager opens on today's page; its index is read rather than assumed.
        int today = channel.mViewPager.getCurrentItem();
        // The page fragment and then its rows appear only after idling, hence two waits of up to
        // 5000 ms.
        assertTrue(Screens.idleUntil(() -> Screens.page(channel, today) != null, 5000));
        TVArchiveChannelFragment programmes = (TVArchiveChannelFragment) Screens.page(channel, today);
        assertTrue(Screens.idleUntil(() -> programmes.mRecyclerView.getChildCount() > 0, 5000));
        View row = programmes.mRecyclerView.getChildAt(0);
        // The first child view is mapped back to its adapter position, so the event matches the
        // row that is clicked.
        EpgListing first = programmes.adapter.events.get(programmes.mRecyclerView.getChildAdapterPosition(row));

        // Metro News has one-hour programmes; the URL carries the length in minutes and the start
        long start = CommonUtils.parseXmltvTime(first.start);
        // The start is formatted in the default time zone as yyyy-MM-dd:HH-mm, placed between the
        // length and the stream id 101.
        String url = "http://127.0.0.1:" + server.port() + "/timeshift/demo/demo1234/60/"
                + new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(start)) + "/101.ts";
        // The expected URL gets an hour of media before the click.
        media(url, 3_600_000);
        List<String> opened = new ArrayList<>();
        // Set only after the earlier screens are built, so only players created from here on are
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> opened.add("player"));

        row.findViewById(R.id.rl_archive_layout).performClick();
        PlayerArchiveActivity player = Screens.follow(channel, PlayerArchiveActivity.class);
        // Idling lets the player prepare and start before the checks.
        PlayerTests.idle();
        assertEquals(url, playing(player.presenter.videoView));
        assertTrue(player.presenter.videoView.isPlaying());
        assertEquals("the stream is opened once", 1, opened.size());
    }
}
