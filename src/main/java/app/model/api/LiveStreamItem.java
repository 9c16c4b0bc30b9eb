package app.model.api;

import f.f.d.u.b;

import java.io.Serializable;

/**
 * Fields typed Object accept any value shape. num and tvArchive are boxed, so either may be null
 * and must be checked before unboxing.
 */
public class LiveStreamItem implements Serializable {

    @b("added")
    public String added;
    @b("category_id")
    public String categoryId;
    @b("category_name")
    public String categoryName;
    @b("container_extension")
    public Object containerExtension;
    @b("custom_sid")
    public String customSid;
    @b("direct_source")
    public String directSource;
    @b("epg_channel_id")
    public String epgChannelId;
    @b("live")
    public String live;
    @b("name")
    public String name;
    @b("num")
    public Integer num;
    @b("series_no")
    public Object seriesNo;
    @b("stream_icon")
    public String streamIcon;
    @b("stream_id")
    public String streamId;
    @b("stream_type")
    public String streamType;
    @b("tv_archive")
    public Integer tvArchive;
    @b("tv_archive_duration")
    public String tvArchiveDuration;
    @b("type_name")
    public Object typeName;
}
