/*
 * Public-field record for one stream entry with channel, category, archive and EPG identifiers. It
 * can also hold cover image bytes held in memory. Most values are strings, even counters and ids;
 * autoId is the only int.
 */
package app.model;

public class LiveStream {

    /**
     * The only accessor; every other value is read directly from the public fields.
     */
    public String getName() {
        return name;
    }

    public String added;
    public String categoryId;
    public String categoryName;
    public String containerExtension;
    public String customSid;
    public String directSource;
    public String epgChannelId;
    public int autoId;
    public String live;
    public String name;
    public String num;
    public String seriesNo;
    public String streamIcon;
    public String streamId;
    public String streamType;
    public String tvArchive;
    public String tvArchiveDuration;
    public String typeName;
    /**
     * Raw image bytes; toString prints only their count.
     */
    public byte[] coverIcon;
    /** VOD rows only (vod_streams_v2): rating, 5-based rating and url. */
    public String rating;
    public String rating5Based;
    public String url;

    public LiveStream() {}

    /**
     * The EPG description, percentage, start date and title parts are fixed text, because the
     * class has no fields for them. The VOD rating fields and url are not printed. A 2048-byte
     * cover shows as "mCoverIcon=2048 bytes", and a missing one shows as "null".
     */
    @Override
    public String toString() {
        return "mAdded=" + added +
                ", mCategoryId=" + categoryId +
                ", mCategoryName=" + categoryName +
                ", mContaiinerExtension=" + containerExtension +
                ", mCustomSid=" + customSid +
                ", mDirectSource=" + directSource +
                ", mEpgChannelId=" + epgChannelId +
                ", mEpgDesc=null" +
                ", mEpgPercentage=0" +
                ", mEpgStartDate=null" +
                ", mEpgTitle=null" +
                ", mAutoId=" + autoId +
                ", mLive=" + live +
                ", mName=" + name +
                ", mNum=" + num +
                ", mSeriesNo=" + seriesNo +
                ", mStreamIcon=" + streamIcon +
                ", mStreamId=" + streamId +
                ", mStreamType=" + streamType +
                ", mTvArchive=" + tvArchive +
                ", mTvArchiveDuration=" + tvArchiveDuration +
                ", mTypeName=" + typeName +
                ", mCoverIcon=" + (coverIcon != null ? coverIcon.length + " bytes" : "null");
    }
}
