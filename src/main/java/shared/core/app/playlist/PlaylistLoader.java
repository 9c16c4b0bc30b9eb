package shared.core.app.playlist;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.playlist.m3u.M3uItem;
import app.playlist.m3u.M3uParser;
import app.playlist.multimap.MultiMap;
import app.playlist.multimap.MultiMapList;

/**
 * Reads a playlist file (m3u/m3u8, pls, asx or xspf) into one MultiMap per entry, with the keys
 * "url", "title" and, where the format has them, "duration" and the M3U attributes.
 */
public class PlaylistLoader {

    public static void load(String path, MultiMapList out) throws IOException {
        String lower = path.toLowerCase();
        if (lower.endsWith(".pls")) {
            loadPls(readAll(path), out);
        } else if (lower.endsWith(".asx") || lower.endsWith(".xspf")) {
            loadXml(readAll(path), out);
        } else {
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
    }

    /** FileN=, TitleN= and LengthN= lines, grouped by N. */
    static void loadPls(String text, MultiMapList out) {
        Map<String, MultiMap> entries = new LinkedHashMap<>();
        Matcher m = Pattern.compile("(?im)^\\s*(File|Title|Length)(\\d+)\\s*=(.*)$").matcher(text);
        while (m.find()) {
            MultiMap entry = entries.get(m.group(2));
            if (entry == null) {
                entry = new MultiMap();
                entries.put(m.group(2), entry);
            }
            String key = m.group(1).toLowerCase();
            add(entry, key.equals("file") ? "url" : key.equals("length") ? "duration" : key, m.group(3).trim());
        }
        out.entries.addAll(entries.values());
    }

    /** xspf &lt;track&gt; (location, title) and asx &lt;entry&gt; (ref href, title) elements. */
    static void loadXml(String text, MultiMapList out) {
        Matcher entries = Pattern.compile("(?is)<(track|entry)\\b.*?</\\1\\s*>").matcher(text);
        while (entries.find()) {
            String block = entries.group();
            MultiMap entry = new MultiMap();
            Matcher m = Pattern.compile("(?is)<location>(.*?)</location>|<ref\\s+href\\s*=\\s*\"([^\"]*)\"").matcher(block);
            while (m.find()) {
                add(entry, "url", (m.group(1) != null ? m.group(1) : m.group(2)).trim());
            }
            m = Pattern.compile("(?is)<title>(.*?)</title>").matcher(block);
            if (m.find()) {
                add(entry, "title", m.group(1).trim());
            }
            out.entries.add(entry);
        }
    }

    static void add(MultiMap entry, String key, String value) {
        if (value == null) {
            return;
        }
        String[] old = entry.valuesOf(key);
        String[] values = Arrays.copyOf(old, old.length + 1);
        values[old.length] = value;
        entry.values.put(key, values);
    }

    static String readAll(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
