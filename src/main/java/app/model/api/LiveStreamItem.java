/*
 * Maps one live channel entry from the server's JSON, with the snake_case keys bound through
 * SerializedName. Values such as stream_id and tv_archive_duration are kept as strings. num and
 * tv_archive are boxed Integers that stay null when missing.
 */
package app.model.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveStreamItem implements Serializable {

    @SerializedName("added")
    public String added;
    @SerializedName("category_id")
    public String categoryId;
    @SerializedName("category_name")
    public String categoryName;
    /**
     * Typed Object so Gson accepts any JSON value here; callers must check the runtime type, which
     * can be a String, Double, list or map.
     */
    @SerializedName("container_extension")
    public Object containerExtension;
    @SerializedName("custom_sid")
    public String customSid;
    @SerializedName("direct_source")
    public String directSource;
    @SerializedName("epg_channel_id")
    public String epgChannelId;
    @SerializedName("live")
    public String live;
    @SerializedName("name")
    public String name;
    @SerializedName("num")
    public Integer num;
    @SerializedName("series_no")
    public Object seriesNo;
    @SerializedName("stream_icon")
    public String streamIcon;
    @SerializedName("stream_id")
    public String streamId;
    @SerializedName("stream_type")
    public String streamType;
    @SerializedName("tv_archive")
    public Integer tvArchive;
    @SerializedName("tv_archive_duration")
    public String tvArchiveDuration;
    @SerializedName("type_name")
    public Object typeName;
}
