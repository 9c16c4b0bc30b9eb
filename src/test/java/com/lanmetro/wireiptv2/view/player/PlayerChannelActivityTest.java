package com.lanmetro.wireiptv2.view.player;

import static com.lanmetro.wireiptv2.view.player.PlayerTests.idle;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.idleFor;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.media;
import static com.lanmetro.wireiptv2.view.player.PlayerTests.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.categories.PlayerLauncher;
import stubs.panel.PanelData;
import testsupport.Screens;
import stubs.panel.PanelServer;

/** An imported channel plays its own URL; holding right seeks by the steps held. */
@RunWith(RobolectricTestRunner.class)
public class PlayerChannelActivityTest {
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playsTheChannelsOwnUrlAndAHeldRightSeeksByTheStepsHeld() {
        // an entry of the stand-in's M3U list, as ChannelAdapter hands it to the player
        PanelData.Account account = server.data().activeAccount();
        String url = server.baseUrl() + "/live/" + account.username + "/" + account.password + "/104.ts";
        media(url, 600_000);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerLauncher.startChannelPlayer(host, "Sport One", url);
        PlayerChannelActivity player = Screens.follow(host, PlayerChannelActivity.class);
        IjkVideoView video = player.playerPresenter.videoView;
        assertEquals(url, playing(video));
        assertTrue(video.isPlaying());

        // once the controls have hidden themselves, right is held down for three key repeats
        idleFor(3_500);
        assertEquals(View.GONE, player.mControlLayout.getVisibility());
        int before = video.getCurrentPosition();
        long down = SystemClock.uptimeMillis();
        for (int repeat = 0; repeat < 3; repeat++) {
            player.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, repeat));
        }
        player.dispatchKeyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
        idle();
        // three steps of 0.2 of the next 100 s: one minute further
        assertEquals(before + 60_000, video.getCurrentPosition(), 100);
    }
}
