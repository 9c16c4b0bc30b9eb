/*
 * Opens the file at path, hands the stream to M3uParser, and copies each parsed item's fields into
 * a fresh MultiMap through add, in the parser's item order. Because add drops null fields, an
 * entry only has keys for the attributes its item actually carried.
 */
package shared.core.app.playlist;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.playlist.m3u.M3uItem;
import app.playlist.m3u.M3uParser;
import app.playlist.multimap.MultiMap;
import app.playlist.multimap.MultiMapList;

/**
 * Reads an M3U playlist file into one MultiMap per entry, with the keys "url", "title",
 * "duration" and the entry's M3U attributes.
 */
public class PlaylistLoader {

    /**
     * Appends to out rather than replacing its entries, so two calls with one list accumulate both
     * files. The stream is closed by try-with-resources even when parsing throws, and the
     * IOException still reaches the caller.
     */
    public static void load(String path, MultiMapList out) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            for (M3uItem item : M3uParser.parse(in).items) {
                MultiMap entry = new MultiMap();
                add(entry, "url", item.streamUrl);
                add(entry, "title", item.title);
                add(entry, "duration", item.duration);
                add(entry, "tvg-id", item.id);
                add(entry, "tvg-name", item.name);
                add(entry, "tvg-logo", item.logo);
                add(entry, "tvg-language", item.language);
                add(entry, "tvg-country", item.country);
                add(entry, "tvg-url", item.epgUrl);
                add(entry, "group-title", item.groupTitle);
                out.entries.add(entry);
            }
        }
    }

    /**
     * Stores the value as a one-element array and replaces any earlier value under the key. A null
     * value leaves the key absent rather than mapping it to null.
     */
    static void add(MultiMap entry, String key, String value) {
        if (value != null) {
            entry.values.put(key, new String[]{value});
        }
    }
}
