package app.epg.view.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Node in a doubly linked channel list. The code that builds the list sets both links, and
 * programs stays mutable.
 */
public class Channel {


    public List<Program> programs = new ArrayList<>();
    public Channel nextChannel;
    public Channel previousChannel;
    public final String name;
    public final String id;
    /**
     * Position assigned by the builder when the channel is created.
     */
    public final int index;
    public final String logo;
    /** The channel number (LiveStream.num), as EpgParser passes it. */
    public final String group;
    /** The stream id (LiveStream.streamId), as EpgParser passes it; id is the EPG channel id. */
    public final String streamUrl;

    public Channel(String name,
                   String id,
                   int index,
                   String logo,
                   String group,
                   String streamUrl) {
        this.name = name;
        this.id = id;
        this.index = index;
        this.logo = logo;
        this.group = group;
        this.streamUrl = streamUrl;
    }
}
