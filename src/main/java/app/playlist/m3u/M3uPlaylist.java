/*
 * Pairs a header with a list of items and prints them one per line, header first.
 */
package app.playlist.m3u;

import java.util.ArrayList;

public class M3uPlaylist {
    public M3uHeader header;
    public ArrayList<M3uItem> items;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(header != null ? header.toString() : "No header");
        sb.append('\n');

        // Unlike header, items has no null fallback, so it must be set before toString is called.
        for (M3uItem item : items) {
            sb.append(item.toString());
            sb.append('\n');
        }

        return sb.toString();
    }
}
