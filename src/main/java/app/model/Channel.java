package app.model;

/**
 * One imported channel, a row of the simple_channel table (ChannelListDatabase): filled from an
 * M3U entry and shown by ChannelAdapter.
 */
public class Channel {
    public String channelId;
    public String name;
    public String url;
    public String icon;
    public String duration;
    public String language;
    public String country;
    public String epgUrl;
    public String groupTitle;

    public String getName() {
        return name;
    }
}
