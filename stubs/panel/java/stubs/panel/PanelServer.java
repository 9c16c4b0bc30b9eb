/*
 * Serves the panel's HTTP endpoints in-process with the JDK HttpServer on a pool of daemon
 * threads. handle() merges query and form parameters, records each call with its stage, and
 * answers 500 for stages marked by failAction. It then dispatches on the first path segment to the
 * JSON, XMLTV, M3U, MAC, icon and stream handlers. Every answer is built from PanelData on each
 * request, and the list calls of the MAC flavour are passed to the player_api handler with the
 * matched account's own username and password. Unknown paths answer 404, and runtime errors answer
 * 500.
 */
package stubs.panel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IPTV panel (an Xtream-style server) that the app talks to; test code, not part
 * of the app. Runs in-process on 127.0.0.1 and answers, from {@link PanelData} (stubs/panel/panel-data.json):
 * POST/GET /player_api.php (login and the get_* actions), /panel_api.php, /xmltv.php, GET /get.php (M3U),
 * GET /apix.php and /ApiAzaMac.php (the MAC flavour), the stream URLs /live|movie|series/u/p/ID.ext and
 * /timeshift/u/p/MINUTES/START/ID.ext, and the artwork /icons/NAME.png.
 *
 * <pre>
 * PanelServer server = PanelServer.start();   // random free port
 * ... server.port(), server.baseUrl(), server.data() ...
 * server.failAction("get_vod_streams");       // that stage now answers 500
 * server.stop();
 * </pre>
 */
public class PanelServer {
    public static final String HOST = "127.0.0.1";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final PanelData data;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private PanelServer(PanelData data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "panel-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static PanelServer start() {
        try {
            return new PanelServer(PanelData.load(), 0);
        } catch (IOException e) {
            throw new IllegalStateException("panel stand-in could not start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String host() { return HOST; }
    public String baseUrl() { return "http://" + HOST + ":" + port(); }
    public PanelData data() { return data; }

    /**
     * Makes one stage answer HTTP 500 until {@link #clearFailures()}: a player_api action
     * ("get_vod_streams"), a MAC act ("gls"), or the first path segment of any other call
     * ("player_api.php" = the login, "xmltv.php", "get.php", "ApiAzaMac.php", "live", "icons", ...).
     */
    public void failAction(String stage) { failing.add(stage); }
    public void clearFailures() { failing.clear(); }

    /** Calls received so far, as "METHOD /path stage" (stage as in failAction). */
    public List<String> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            String[] seg = path.substring(1).split("/");
            String stage = p.containsKey("action") ? p.get("action") : p.containsKey("act") ? p.get("act") : seg[0];
            requests.add(ex.getRequestMethod() + " " + path + " " + stage);
            // A test hook with no panel counterpart: a marked stage answers 500 before any
            // credential check or dispatch, and the call is still recorded.
            if (failing.contains(stage)) {
                send(ex, 500, "text/plain", "stand-in failure: " + stage);
                return;
            }
            switch (seg[0]) {
                case "player_api.php": playerApi(ex, p); return;
                case "panel_api.php": panelApi(ex, p); return;
                case "xmltv.php": xmltv(ex, auth(p)); return;
                case "get.php": playlist(ex, p); return;
                case "apix.php": apix(ex, p); return;
                case "ApiAzaMac.php": macAccounts(ex, p); return;
                case "icons": icon(ex, seg); return;
                case "live": case "movie": case "series": case "timeshift": stream(ex, seg); return;
                default: send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** Query parameters, then form fields of the body (the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.size() > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded")))
                parseForm(body.toString("UTF-8"), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The account named by username/password, or null when either is wrong. */
    private PanelData.Account auth(Map<String, String> p) {
        PanelData.Account a = data.account(String.valueOf(p.get("username")));
        return a != null && a.password.equals(p.get("password")) ? a : null;
    }

    // ------------------------------------------------------------------ Xtream JSON API

    private void playerApi(HttpExchange ex, Map<String, String> p) throws IOException {
        PanelData.Account a = auth(p);
        String action = p.get("action");
        if (action == null) {
            json(ex, a == null ? denied() : login(a));
            return;
        }
        if (a == null || !a.active()) {
            json(ex, denied());
            return;
        }
        String cat = p.get("category_id");
        JsonArray list = new JsonArray();
        switch (action) {
            case "get_live_categories": json(ex, categories(data.liveCategories())); return;
            case "get_vod_categories": json(ex, categories(data.vodCategories())); return;
            case "get_series_categories": json(ex, categories(data.seriesCategories())); return;
            case "get_live_streams":
                for (PanelData.Live l : data.liveStreams())
                    if (cat == null || cat.equals(l.category)) list.add(live(l));
                json(ex, list);
                return;
            case "get_vod_streams":
                for (PanelData.Movie m : data.movies())
                    if (cat == null || cat.equals(m.category)) list.add(movie(m));
                json(ex, list);
                return;
            case "get_series":
                for (PanelData.Series s : data.series())
                    if (cat == null || cat.equals(s.category)) list.add(series(s));
                json(ex, list);
                return;
            case "get_vod_info": json(ex, orEmptyArray(vodInfo(data.movie(intOr(p.get("vod_id")))))); return;
            case "get_series_info": json(ex, orEmptyArray(seriesInfo(data.series(intOr(p.get("series_id")))))); return;
            default: send(ex, 400, "text/plain", "unknown action " + action);
        }
    }

    private static JsonObject denied() {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("auth", 0);
        JsonObject o = new JsonObject();
        o.add("user_info", userInfo);
        return o;
    }

    private JsonObject login(PanelData.Account a) {
        JsonObject o = new JsonObject();
        o.add("user_info", userInfo(a));
        o.add("server_info", serverInfo());
        return o;
    }

    private JsonObject userInfo(PanelData.Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("username", a.username);
        u.addProperty("password", a.password);
        u.addProperty("message", a.message);
        u.addProperty("auth", 1);
        u.addProperty("status", a.status);
        u.addProperty("exp_date", a.expDays == null ? null : String.valueOf(a.expDate()));
        u.addProperty("is_trial", a.isTrial);
        u.addProperty("active_cons", a.activeCons);
        u.addProperty("created_at", String.valueOf(a.createdAt()));
        u.addProperty("max_connections", a.maxConnections);
        u.add("allowed_output_formats", GSON.toJsonTree(a.allowedOutputFormats));
        return u;
    }

    private JsonObject serverInfo() {
        long now = System.currentTimeMillis();
        JsonObject s = new JsonObject();
        s.addProperty("url", HOST);
        s.addProperty("port", String.valueOf(port()));
        s.addProperty("https_port", "");
        s.addProperty("server_protocol", "http");
        s.addProperty("rtmp_port", "");
        s.addProperty("timezone", "UTC");
        s.addProperty("timestamp_now", now / 1000);
        s.addProperty("time_now", utc("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        s.addProperty("process", true);
        return s;
    }

    private static JsonArray categories(List<PanelData.Category> cats) {
        JsonArray a = new JsonArray();
        for (PanelData.Category c : cats) {
            JsonObject o = new JsonObject();
            o.addProperty("category_id", c.id);
            o.addProperty("category_name", c.name);
            o.addProperty("parent_id", 0);
            a.add(o);
        }
        return a;
    }

    private JsonObject live(PanelData.Live l) {
        JsonObject o = new JsonObject();
        o.addProperty("num", data.liveStreams().indexOf(l) + 1);
        o.addProperty("name", l.name);
        o.addProperty("stream_type", "live");
        o.addProperty("stream_id", l.id);
        o.addProperty("stream_icon", iconUrl(l.icon));
        o.addProperty("epg_channel_id", l.epgId);
        o.addProperty("added", l.added);
        o.addProperty("category_id", l.category);
        o.addProperty("custom_sid", "");
        o.addProperty("tv_archive", l.archiveDays > 0 ? 1 : 0);
        o.addProperty("direct_source", "");
        o.addProperty("tv_archive_duration", l.archiveDays);
        return o;
    }

    private JsonObject movie(PanelData.Movie m) {
        JsonObject o = new JsonObject();
        o.addProperty("num", data.movies().indexOf(m) + 1);
        o.addProperty("name", m.name);
        o.addProperty("stream_type", "movie");
        o.addProperty("stream_id", m.id);
        o.addProperty("stream_icon", iconUrl(m.icon));
        o.addProperty("rating", m.rating);
        o.addProperty("added", m.added);
        o.addProperty("category_id", m.category);
        o.addProperty("container_extension", m.ext);
        o.addProperty("custom_sid", "");
        o.addProperty("direct_source", "");
        o.add("series_no", null);
        return o;
    }

    private JsonObject series(PanelData.Series s) {
        JsonObject o = new JsonObject();
        o.addProperty("num", data.series().indexOf(s) + 1);
        o.addProperty("name", s.name);
        o.addProperty("series_id", s.id);
        o.addProperty("cover", iconUrl(s.cover));
        o.addProperty("plot", s.plot);
        o.addProperty("cast", s.cast);
        o.addProperty("director", s.director);
        o.addProperty("genre", s.genre);
        o.addProperty("releaseDate", s.released);
        o.addProperty("last_modified", s.lastModified);
        o.addProperty("rating", s.rating);
        o.addProperty("category_id", s.category);
        o.addProperty("stream_type", "series");
        return o;
    }

    /** An unknown id's details: an empty array, as the panel answers when it has nothing. */
    private static JsonElement orEmptyArray(JsonObject details) {
        return details.size() == 0 ? new JsonArray() : details;
    }

    /** get_vod_info; {} for an unknown id. */
    private JsonObject vodInfo(PanelData.Movie m) {
        JsonObject o = new JsonObject();
        if (m == null) return o;
        JsonObject info = new JsonObject();
        info.addProperty("name", m.name);
        info.addProperty("movie_image", iconUrl(m.icon));
        info.addProperty("cover_big", iconUrl(m.icon));
        info.addProperty("genre", m.genre);
        info.addProperty("director", m.director);
        info.addProperty("cast", m.cast);
        info.addProperty("releasedate", m.released);
        info.addProperty("rating", m.rating);
        info.addProperty("plot", m.plot);
        info.addProperty("imdb_id", m.imdb);
        JsonObject movieData = new JsonObject();
        movieData.addProperty("stream_id", m.id);
        movieData.addProperty("name", m.name);
        movieData.addProperty("added", m.added);
        movieData.addProperty("category_id", m.category);
        movieData.addProperty("container_extension", m.ext);
        movieData.addProperty("custom_sid", "");
        movieData.addProperty("direct_source", "");
        o.add("info", info);
        o.add("movie_data", movieData);
        return o;
    }

    /** get_series_info: seasons, info, and episodes keyed by season number; {} for an unknown id. */
    private JsonObject seriesInfo(PanelData.Series s) {
        JsonObject o = new JsonObject();
        if (s == null) return o;
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (int i = 0; i < s.seasons.size(); i++) {
            List<PanelData.Episode> eps = s.seasons.get(i);
            JsonObject season = new JsonObject();
            season.addProperty("season_number", i + 1);
            season.addProperty("name", "Season " + (i + 1));
            season.addProperty("episode_count", eps.size());
            season.addProperty("cover", iconUrl(s.cover));
            seasons.add(season);
            JsonArray list = new JsonArray();
            for (int j = 0; j < eps.size(); j++) {
                PanelData.Episode e = eps.get(j);
                JsonObject ep = new JsonObject();
                ep.addProperty("id", String.valueOf(e.id));
                ep.addProperty("episode_num", j + 1);
                ep.addProperty("title", e.title);
                ep.addProperty("container_extension", e.ext);
                // Episode details stay empty, and every episode takes the series' lastModified as
                // its added time, where a real panel gives each episode its own.
                ep.add("info", new JsonObject());
                ep.addProperty("custom_sid", "");
                ep.addProperty("added", s.lastModified);
                ep.addProperty("season", i + 1);
                ep.addProperty("direct_source", "");
                list.add(ep);
            }
            episodes.add(String.valueOf(i + 1), list);
        }
        JsonObject info = series(s);
        info.remove("num");
        o.add("seasons", seasons);
        o.add("info", info);
        o.add("episodes", episodes);
        return o;
    }

    /** /panel_api.php: the account, categories, and every live channel and movie keyed by stream id. */
    private void panelApi(HttpExchange ex, Map<String, String> p) throws IOException {
        PanelData.Account a = auth(p);
        if (a == null) {
            json(ex, denied());
            return;
        }
        JsonObject o = new JsonObject();
        o.add("user_info", userInfo(a));
        JsonObject server = serverInfo();
        o.add("server_info", server);
        JsonObject cats = new JsonObject();
        cats.add("live", categories(data.liveCategories()));
        cats.add("movie", categories(data.vodCategories()));
        cats.add("series", categories(data.seriesCategories()));
        o.add("categories", cats);
        JsonObject channels = new JsonObject();
        if (a.active()) {
            for (PanelData.Live l : data.liveStreams()) {
                JsonObject c = live(l);
                c.addProperty("stream_id", String.valueOf(l.id));
                c.addProperty("tv_archive_duration", String.valueOf(l.archiveDays));
                c.addProperty("live", "1");
                c.addProperty("type_name", "Live Streams");
                c.addProperty("category_name", categoryName(data.liveCategories(), l.category));
                c.add("container_extension", null);
                c.add("series_no", null);
                channels.add(String.valueOf(l.id), c);
            }
            for (PanelData.Movie m : data.movies()) {
                JsonObject c = movie(m);
                c.addProperty("stream_id", String.valueOf(m.id));
                c.addProperty("live", "0");
                c.addProperty("type_name", "Movies");
                c.addProperty("category_name", categoryName(data.vodCategories(), m.category));
                c.add("epg_channel_id", null);
                c.addProperty("tv_archive", 0);
                c.addProperty("tv_archive_duration", "0");
                channels.add(String.valueOf(m.id), c);
            }
        }
        o.add("available_channels", channels);
        json(ex, o);
    }

    private static String categoryName(List<PanelData.Category> cats, String id) {
        for (PanelData.Category c : cats) if (c.id.equals(id)) return c.name;
        return null;
    }

    // ------------------------------------------------------------------ XMLTV and M3U

    private void xmltv(HttpExchange ex, PanelData.Account a) throws IOException {
        if (a == null || !a.active()) {
            send(ex, 401, "text/plain", "access denied");
            return;
        }
        send(ex, 200, "application/xml; charset=utf-8", xmltvDocument());
    }

    /** The guide as XMLTV (channels, then programmes laid around the current time, "yyyyMMddHHmmss +0000"). */
    String xmltvDocument() {
        SimpleDateFormat f = utc("yyyyMMddHHmmss");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel stand-in\">\n");
        for (PanelData.Live l : data.liveStreams()) {
            if (l.epgId != null) x.append("  <channel id=\"").append(esc(l.epgId)).append("\"><display-name>").append(esc(l.name))
                    .append("</display-name><icon src=\"").append(iconUrl(l.icon)).append("\"/></channel>\n");
        }
        // The programmes are laid out again from the current clock on each request, so two fetches
        // in different hours give different start times.
        for (PanelData.Programme pr : data.programmes(System.currentTimeMillis())) {
            x.append("  <programme start=\"").append(f.format(new Date(pr.start))).append(" +0000\" stop=\"")
                    .append(f.format(new Date(pr.stop))).append(" +0000\" channel=\"").append(esc(pr.channel)).append("\">")
                    .append("<title>").append(esc(pr.title)).append("</title>")
                    .append("<desc>").append(esc(pr.desc)).append("</desc></programme>\n");
        }
        return x.append("</tv>\n").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GET /get.php?username&password&type=m3u_plus[&output=ts|m3u8]: the account's live channels. */
    private void playlist(HttpExchange ex, Map<String, String> p) throws IOException {
        PanelData.Account a = auth(p);
        if (a == null || !a.active()) {
            send(ex, 401, "text/plain", "access denied");
            return;
        }
        boolean plus = "m3u_plus".equals(p.get("type"));
        String ext = "m3u8".equals(p.get("output")) ? "m3u8" : "ts";
        StringBuilder m = new StringBuilder("#EXTM3U\n");
        for (PanelData.Live l : data.liveStreams()) {
            m.append("#EXTINF:-1");
            if (plus) {
                m.append(" tvg-id=\"").append(l.epgId == null ? "" : l.epgId).append('"')
                        .append(" tvg-name=\"").append(l.name).append('"')
                        .append(" tvg-logo=\"").append(iconUrl(l.icon)).append('"')
                        .append(" tvg-language=\"").append(l.language).append('"')
                        .append(" tvg-country=\"").append(l.country).append('"')
                        .append(" group-title=\"").append(categoryName(data.liveCategories(), l.category)).append('"');
            }
            m.append(',').append(l.name).append('\n')
                    .append(streamUrl("live", a, l.id, ext)).append('\n');
        }
        send(ex, 200, "audio/x-mpegurl", m.toString());
    }

    // ------------------------------------------------------------------ MAC flavour

    /** GET /apix.php?mac=..&act=lc|gls|lvc|gvs|lsc|gss|epg|play[&ids=ID] for the active account holding the MAC. */
    private void apix(HttpExchange ex, Map<String, String> p) throws IOException {
        PanelData.Account a = data.accountByMac(p.get("mac"));
        if (a != null && !a.active()) a = null;
        String act = String.valueOf(p.get("act"));
        if (act.equals("epg")) {
            send(ex, 200, "application/xml; charset=utf-8", a == null ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv></tv>\n" : xmltvDocument());
            return;
        }
        if (act.equals("play")) {
            int id = intOr(p.get("ids"));
            String url = null;
            if (a != null && data.live(id) != null) url = streamUrl("live", a, id, "ts");
            else if (a != null && data.movie(id) != null) url = streamUrl("movie", a, id, data.movie(id).ext);
            else if (a != null && data.episode(id) != null) url = streamUrl("series", a, id, data.episode(id).ext);
            if (url == null) send(ex, 404, "text/plain", "not found");
            else send(ex, 200, "text/plain", url);
            return;
        }
        String action;
        switch (act) {
            case "lc": action = "get_live_categories"; break;
            case "gls": action = "get_live_streams"; break;
            case "lvc": action = "get_vod_categories"; break;
            case "gvs": action = "get_vod_streams"; break;
            case "lsc": action = "get_series_categories"; break;
            case "gss": action = "get_series"; break;
            default: send(ex, 400, "text/plain", "unknown act " + act); return;
        }
        if (a == null) {
            json(ex, new JsonArray());
            return;
        }
        Map<String, String> q = new LinkedHashMap<>(p);
        q.put("username", a.username);
        q.put("password", a.password);
        q.put("action", action);
        playerApi(ex, q);
    }

    /** GET /ApiAzaMac.php?mac=..: [{mac, validade, status}] of the accounts holding the MAC. */
    private void macAccounts(HttpExchange ex, Map<String, String> p) throws IOException {
        JsonArray list = new JsonArray();
        PanelData.Account a = data.accountByMac(p.get("mac"));
        if (a != null) {
            JsonObject o = new JsonObject();
            o.addProperty("mac", a.mac);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            o.addProperty("validade", f.format(new Date(a.expDate() * 1000)));
            o.addProperty("status", a.active() ? "1" : "0");
            list.add(o);
        }
        json(ex, list);
    }

    // ------------------------------------------------------------------ files

    private String iconUrl(String name) {
        return baseUrl() + "/icons/" + name + ".png";
    }

    private String streamUrl(String kind, PanelData.Account a, int id, String ext) {
        return baseUrl() + "/" + kind + "/" + a.username + "/" + a.password + "/" + id + "." + ext;
    }

    private void icon(HttpExchange ex, String[] seg) throws IOException {
        Set<String> names = new HashSet<>();
        for (PanelData.Live l : data.liveStreams()) names.add(l.icon);
        for (PanelData.Movie m : data.movies()) names.add(m.icon);
        for (PanelData.Series s : data.series()) names.add(s.cover);
        // Every artwork URL points at this server, and each known name gets the same bytes, where
        // a real panel has a separate image per channel or title.
        if (seg.length == 2 && seg[1].endsWith(".png") && names.contains(seg[1].substring(0, seg[1].length() - 4)))
            send(ex, 200, "image/png", PNG);
        else
            send(ex, 404, "text/plain", "not found");
    }

    /**
     * /live|movie|series/u/p/ID.ext and /timeshift/u/p/MINUTES/yyyy-MM-dd:HH-mm/ID.ext: small bytes for a
     * known id of an active account with the right extension (live: ts or m3u8; timeshift: a channel with
     * archive and a start inside it), else 404.
     */
    private void stream(HttpExchange ex, String[] seg) throws IOException {
        boolean shift = seg[0].equals("timeshift");
        if (seg.length != (shift ? 6 : 4)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        PanelData.Account a = data.account(seg[1]);
        String file = seg[seg.length - 1];
        int dot = file.lastIndexOf('.');
        int id = dot < 0 ? -1 : intOr(file.substring(0, dot));
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        boolean ok = a != null && a.password.equals(seg[2]) && a.active();
        if (ok && seg[0].equals("movie")) {
            ok = data.movie(id) != null && data.movie(id).ext.equals(ext);
        } else if (ok && seg[0].equals("series")) {
            ok = data.episode(id) != null && data.episode(id).ext.equals(ext);
        } else if (ok) {
            PanelData.Live l = data.live(id);
            ok = l != null && (ext.equals("ts") || ext.equals("m3u8"));
            if (ok && shift) ok = l.archiveDays > 0 && seg[3].matches("\\d+") && inArchive(seg[4], l.archiveDays);
        }
        // No media is streamed, unlike a real panel: live .ts answers a few MPEG-TS null packets,
        // .m3u8 answers a one-segment playlist pointing at the same path with .ts, and a film or
        // episode answers one short text line under a video content type.
        if (!ok) send(ex, 404, "text/plain", "not found");
        else if (ext.equals("m3u8"))
            send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n"
                    + ex.getRequestURI().getPath().replaceAll("\\.m3u8$", ".ts") + "\n#EXT-X-ENDLIST\n");
        else if (ext.equals("ts")) {
            byte[] ts = new byte[188 * 4];
            for (int i = 0; i < ts.length; i += 188) {   // MPEG-TS null packets
                ts[i] = 0x47; ts[i + 1] = 0x1F; ts[i + 2] = (byte) 0xFF; ts[i + 3] = 0x10;
                for (int j = 4; j < 188; j++) ts[i + j] = (byte) 0xFF;
            }
            send(ex, 200, "video/mp2t", ts);
        } else {
            send(ex, 200, ext.equals("mkv") ? "video/x-matroska" : "video/mp4",
                    ("stand-in " + seg[0] + " " + id + "." + ext + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** START as the players send it (yyyy-MM-dd:HH-mm, local time): within the archive days, not in the future. */
    private static boolean inArchive(String start, int days) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
            f.setLenient(false);
            long t = f.parse(start).getTime(), now = System.currentTimeMillis();
            return t <= now && t >= now - (days + 1) * 86_400_000L;
        } catch (ParseException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ helpers

    private static int intOr(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
