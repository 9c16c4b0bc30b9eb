/*
 * One guide entry of a channel, with times in epoch milliseconds as EpgParser builds them, display
 * text, and previous/next links that EpgParser chains across channel boundaries.
 */
package app.epg.view.model;

public class Program {
    public Program nextProgram;
    public Program previousProgram;
    public final Channel channel;
    public final long start;
    public final long end;
    public final String title;
    public final String description;
    /** EpgParser passes the channel logo here. */
    public final String subtitle;
    public boolean placeholder;

    public Program(Channel channel, long start, long end, String title, String subtitle, String description) {
        this.channel = channel;
        this.start = start;
        this.end = end;
        this.title = title;
        this.description = description;
        this.subtitle = subtitle;
    }
}
