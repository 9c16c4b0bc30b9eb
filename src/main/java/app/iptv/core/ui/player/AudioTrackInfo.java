package app.iptv.core.ui.player;

/**
 * One audio track of the stream playing in the video view, as listed in the audio track popup.
 */
public class AudioTrackInfo {
    /**
     * The track's index among all tracks of MediaPlayer.getTrackInfo(); selectTrack takes it.
     */
    public int index;
    /**
     * The track's number among the audio tracks only.
     */
    public int id;
    /**
     * The track's language ("und" when unknown).
     */
    public String name;

    public AudioTrackInfo(int index, int id, String name) {
        this.index = index;
        this.id = id;
        this.name = name;
    }
}
