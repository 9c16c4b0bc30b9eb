/*
 * Feeds M3uParser.parse a UTF-8 string and checks the fields of the resulting M3uItems. The single
 * case mixes a byte-order mark, CRLF and LF endings, an #EXTVLCOPT line and a blank line between
 * an #EXTINF and its URL. It shows that these lines are skipped and that the next plain line
 * becomes the item's streamUrl.
 */
package app.playlist.m3u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/** The rules M3uParser.parse applies to #EXTINF lines. */
@RunWith(RobolectricTestRunner.class)
public class M3uParserTest {

    private static M3uPlaylist parse(String text) throws Exception {
        return M3uParser.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsAttributesTitleAndTheNextPlainLineAsStream() throws Exception {
        // Both the group-title and the title contain commas; the expectations show the title
        // starts at the comma after the quoted attributes. The unquoted tvg-country is still read.
        M3uPlaylist list = parse("\uFEFF#EXTM3U url-tvg=\"http://h/epg\"\r\n"
                + "#EXTINF:-1 tvg-id=\"one.id\" tvg-name=\"One\" tvg-logo=\"http://h/1.png\" tvg-language=\"English\""
                + " tvg-country=US tvg-url=\"http://h/e.xml\" group-title=\"News, World\",One HD, East\r\n"
                + "#EXTVLCOPT:network-caching=1000\r\n"
                + "\r\n"
                + "http://h:8080/live/u/p/1.ts\r\n"
                + "#EXTINF:120,Two\n"
                + "http://h/2.m3u8\n");

        // The header is found even though the #EXTM3U line starts after a byte-order mark.
        assertNotNull(list.header);
        assertEquals(2, list.items.size());
        M3uItem one = list.items.get(0);
        assertEquals("-1", one.duration);
        assertEquals("one.id", one.id);
        assertEquals("One", one.name);
        assertEquals("http://h/1.png", one.logo);
        assertEquals("English", one.language);
        assertEquals("US", one.country);
        assertEquals("http://h/e.xml", one.epgUrl);
        assertEquals("News, World", one.groupTitle);
        assertEquals("One HD, East", one.title);
        assertEquals("http://h:8080/live/u/p/1.ts", one.streamUrl);

        // Without tvg-name the title is the name that gets stored.
        M3uItem two = list.items.get(1);
        // Duration stays text, as in the first item's "-1". An attribute the line lacks, such as
        // tvg-id here, is left null.
        assertEquals("120", two.duration);
        assertEquals("Two", two.name);
        assertEquals("Two", two.title);
        assertNull(two.id);
        assertEquals("http://h/2.m3u8", two.streamUrl);
    }
}
