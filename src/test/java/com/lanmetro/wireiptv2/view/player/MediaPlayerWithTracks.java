/*
 * Replaces MediaPlayer's track methods under Robolectric with a track list built from the static
 * audioLanguages. getTrackInfo returns a video track at index 0 followed by one audio track per
 * language. selectTrack stores the index in the per-player field, and getSelectedTrack reads it
 * back. Tests set audioLanguages before the player is created and call reset afterwards, since the
 * static array outlives each test.
 */
package com.lanmetro.wireiptv2.view.player;

import android.media.MediaFormat;
import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Constructor;

/**
 * The host's media player (ShadowMediaPlayer) with the track list of a stream: a video track and
 * the audio tracks named in {@link #audioLanguages}; selectTrack records the choice per player.
 */
@Implements(MediaPlayer.class)
public class MediaPlayerWithTracks extends ShadowMediaPlayer {
    public static String[] audioLanguages = {};
    public int selectedAudioTrack = -1;

    public static void reset() {
        audioLanguages = new String[0];
    }

    @Implementation
    protected MediaPlayer.TrackInfo[] getTrackInfo() throws Exception {
        // TrackInfo's (int, MediaFormat) constructor is not public, so it is reached by
        // reflection.
        Constructor<MediaPlayer.TrackInfo> constructor =
                MediaPlayer.TrackInfo.class.getDeclaredConstructor(int.class, MediaFormat.class);
        constructor.setAccessible(true);
        // One slot more than the languages, e.g. {"eng", "deu"} gives three tracks: video at 0,
        // eng at 1, deu at 2.
        MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[audioLanguages.length + 1];
        tracks[0] = constructor.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, new MediaFormat());
        for (int i = 0; i < audioLanguages.length; i++) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_LANGUAGE, audioLanguages[i]);
            tracks[i + 1] = constructor.newInstance(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, format);
        }
        return tracks;
    }

    @Implementation
    protected void selectTrack(int index) {
        // Rejects a track choice made before the player is prepared.
        if (!isPrepared()) {
            throw new IllegalStateException("selectTrack outside the prepared state");
        }
        selectedAudioTrack = index;
    }

    @Implementation
    protected int getSelectedTrack(int trackType) {
        if (trackType != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            return -1;
        }
        // With no choice made, the first audio track, index 1, counts as selected if there is one;
        // other track types report -1.
        return selectedAudioTrack >= 0 ? selectedAudioTrack : (audioLanguages.length > 0 ? 1 : -1);
    }
}
