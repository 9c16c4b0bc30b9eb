package com.lanmetro.wireiptv2.view.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** Helpers of the player tests: media the host player knows, the player behind a video view. */
final class PlayerTests {
    private PlayerTests() {
    }

    /** Lets the host's media player open url: it prepares at once and lasts durationMs. */
    static void media(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static ShadowMediaPlayer shadow(IjkVideoView view) {
        return Shadow.extract(view.mediaPlayer);
    }

    /** The address the video view's player was given (null when it has none). */
    static String playing(IjkVideoView view) {
        if (view.mediaPlayer == null || !DataSource.toDataSource(view.path).equals(shadow(view).getDataSource())) {
            return null;
        }
        return view.path;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (and so in the host's player). */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MediaPlayer player(IjkVideoView view) {
        return view.mediaPlayer;
    }
}
