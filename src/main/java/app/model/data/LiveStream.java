/*
 * Gson model for one entry of a live-stream list, as returned by either API interface. It carries
 * the numeric stream id, the category_id that groups it under a Category, a guide channel id and
 * archive settings. Numeric keys are boxed Integers, so a key absent from the JSON leaves the
 * field null rather than 0. toString prints every field for logging.
 */
package app.model.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveStream implements Serializable {
    @SerializedName("added")
    public String added;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("custom_sid")
    public String customSid;
    @SerializedName("direct_source")
    public String directSource;
    /**
     * Kept as a plain string; nothing in this class links it to TvGuide programmes, so any
     * matching is up to the caller.
     */
    @SerializedName("epg_channel_id")
    public String epgChannelId;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public Integer num;
    @SerializedName("stream_icon")
    public String streamIcon;
    @SerializedName("stream_id")
    public Integer streamId;
    @SerializedName("stream_type")
    public String streamType;
    /**
     * Both archive values are nullable Integers copied straight from JSON; no range or unit is
     * enforced here.
     */
    @SerializedName("tv_archive")
    public Integer tvArchive;
    @SerializedName("tv_archive_duration")
    public Integer tvArchiveDuration;

    /**
     * Output order differs from declaration order, with category_id printed after epg_channel_id.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[added: ");
        builder.append(this.added);
        builder.append(", custom_sid: ");
        builder.append(this.customSid);
        builder.append(", direct_source: ");
        builder.append(this.directSource);
        builder.append(", epg_channel_id: ");
        builder.append(this.epgChannelId);
        builder.append(", category_id: ");
        builder.append(this.categoryId);
        builder.append(", name: ");
        builder.append(this.name);
        builder.append(", num: ");
        builder.append(this.num);
        builder.append(", stream_icon: ");
        builder.append(this.streamIcon);
        builder.append(", stream_id: ");
        builder.append(this.streamId);
        builder.append(", stream_type: ");
        builder.append(this.streamType);
        builder.append(", tv_archive: ");
        builder.append(this.tvArchive);
        builder.append(", tv_archive_duration: ");
        builder.append(this.tvArchiveDuration);
        builder.append("]");
        return builder.toString();
    }
}
