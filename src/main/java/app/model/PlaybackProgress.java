/*
 * Progress record for one stream: an auto id, the stream id, a float percentage played and a
 * duration held as an int.
 */
package app.model;

public class PlaybackProgress {

    public int autoId;
    public String streamId;
    public float playPercentage;
    public int duration;

    public PlaybackProgress() {}

    @Override
    public String toString() {
        return "mAutoId=" + autoId + ", mStreamId=" + streamId + ", mPlayPercentage=" + playPercentage + ", mDuration=" + duration;
    }

}
