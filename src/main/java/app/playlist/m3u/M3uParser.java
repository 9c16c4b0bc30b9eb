/*
 * Turns an extended M3U stream into an M3uPlaylist. parse reads line by line and keeps a pending
 * item from an #EXTINF line until the next line not starting with '#' supplies its URL.
 * parseExtInf splits the #EXTINF text and hands each key and value to setAttribute. Other '#'
 * lines are skipped, and the reader, with the stream under it, is closed even when reading fails.
 */
package app.playlist.m3u;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads an extended M3U list: the #EXTM3U header, then for each entry an
 * {@code #EXTINF:<duration> key="value" ...,<title>} line followed by the stream URL line.
 */
public class M3uParser {

    public static M3uPlaylist parse(InputStream inputStream) throws IOException {
        M3uPlaylist playlist = new M3uPlaylist();
        playlist.items = new ArrayList<>();
        // Always read as UTF-8, whatever the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        try {
            M3uItem item = null;
            String line;
            while ((line = reader.readLine()) != null) {
                // Removing the byte-order mark lets "#EXTM3U" match on a first line that starts
                // with one.
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#EXTM3U")) {
                    playlist.header = new M3uHeader();
                } else if (line.startsWith("#EXTINF:")) {
                    // A second #EXTINF before any URL replaces the pending item, so the first is
                    // dropped.
                    item = parseExtInf(line.substring("#EXTINF:".length()));
                } else if (!line.startsWith("#")) {
                    // The first plain line after #EXTINF is its stream; a bare URL is an entry too.
                    if (item == null) {
                        item = new M3uItem();
                    }
                    item.streamUrl = line;
                    playlist.items.add(item);
                    // Cleared so the next bare URL starts its own item instead of overwriting this
                    // one.
                    item = null;
                }
            }
        } finally {
            reader.close();
        }
        return playlist;
    }

    /**
     * Splits {@code -1 tvg-id="a" group-title="b,c",Title} into the duration, the attributes and
     * the title after the first comma outside quotes.
     */
    static M3uItem parseExtInf(String info) {
        M3uItem item = new M3uItem();
        int comma = -1;
        // Quotes are tracked so a comma inside a value, as in group-title="b,c", does not end the
        // attributes.
        boolean quoted = false;
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                comma = i;
                break;
            }
        }
        String attributes = (comma < 0) ? info : info.substring(0, comma);
        // With no comma the whole text counts as attributes and the title stays null.
        item.title = (comma < 0) ? null : info.substring(comma + 1).trim();

        int i = 0;
        int n = attributes.length();
        while (i < n && !Character.isWhitespace(attributes.charAt(i))) {
            i++;
        }
        item.duration = attributes.substring(0, i);
        while (i < n) {
            while (i < n && Character.isWhitespace(attributes.charAt(i))) {
                i++;
            }
            int keyStart = i;
            while (i < n && attributes.charAt(i) != '=' && !Character.isWhitespace(attributes.charAt(i))) {
                i++;
            }
            String key = attributes.substring(keyStart, i);
            String value = "";
            // A key without '=' is stored with an empty value.
            if (i < n && attributes.charAt(i) == '=') {
                i++;
                if (i < n && attributes.charAt(i) == '"') {
                    int end = attributes.indexOf('"', i + 1);
                    // An unclosed quote runs the value to the end of the attribute text.
                    if (end < 0) {
                        end = n;
                    }
                    value = attributes.substring(i + 1, end);
                    i = Math.min(end + 1, n);
                } else {
                    int valueStart = i;
                    while (i < n && !Character.isWhitespace(attributes.charAt(i))) {
                        i++;
                    }
                    value = attributes.substring(valueStart, i);
                }
            }
            // Keys are matched in lower case, so TVG-ID counts as tvg-id; a repeated key keeps its
            // last value.
            setAttribute(item, key.toLowerCase(), value);
        }
        // Tracing -1 tvg-id="a" group-title="b,c",Title gives duration "-1", id "a", groupTitle
        // "b,c" and title "Title", and with no tvg-name the name falls back to "Title".
        if (item.name == null || item.name.isEmpty()) {
            item.name = item.title;
        }
        return item;
    }

    static void setAttribute(M3uItem item, String key, String value) {
        switch (key) {
            case "tvg-id": item.id = value; break;
            case "tvg-name": item.name = value; break;
            case "tvg-logo": item.logo = value; break;
            case "tvg-language": item.language = value; break;
            case "tvg-country": item.country = value; break;
            case "tvg-url": item.epgUrl = value; break;
            case "group-title": item.groupTitle = value; break;
            default: break;
        }
    }
}
