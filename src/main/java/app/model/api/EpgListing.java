package app.model.api;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One XMLTV programme: {@code <programme start=".." stop=".." channel=".."><title/><desc/></programme>}.
 * start and stop keep the XMLTV time text ("yyyyMMddHHmmss Z"); they are stored as such in the
 * epg table and parsed by CommonUtils.parseXmltvTime. Serializable because lists of it travel in
 * bundles (TvArchiveChannelPagerAdapter).
 */
@Root(name = "programme", strict = false)
public class EpgListing implements Serializable {
    @Attribute(name = "start", required = false)
    public String start;
    @Attribute(name = "stop", required = false)
    public String stop;
    @Attribute(name = "channel", required = false)
    public String channelId;
    @Element(name = "title", required = false)
    public String title;
    @Element(name = "desc", required = false)
    public String description;

    @Override
    public String toString() {
        return "[start: " + start + ", stop: " + stop + ", channel: " + channelId + ", title: " + title + "]";
    }
}
