/*
 * Loads the panel's accounts, categories, channels, films, series and guide schedules from a JSON
 * file with Gson, which maps the file's snake_case keys onto these camel-case fields, and answers
 * lookups by id, username or MAC, each giving null when nothing matches. load() throws
 * IllegalStateException when no candidate file exists, and the list accessors hand out
 * unmodifiable views.
 */
package stubs.panel;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for an IPTV panel's database (test code, not part of the app): the accounts, categories,
 * streams, series and TV-guide schedules read from stubs/panel/panel-data.json. Read-only for tests.
 */
public class PanelData {
    public static final String FILE = "stubs/panel/panel-data.json";

    /** Guide window, in minutes relative to the start of the current hour (UTC). */
    int epgFromMinutes;
    int epgToMinutes;
    List<Account> accounts;
    List<Category> liveCategories;
    List<Live> live;
    List<Category> vodCategories;
    List<Movie> vod;
    List<Category> seriesCategories;
    List<Series> series;

    /** Reads the file named by -Dpanel.data, else stubs/panel/panel-data.json under the working or Maven base dir. */
    public static PanelData load() {
        List<File> candidates = new ArrayList<>();
        if (System.getProperty("panel.data") != null) candidates.add(new File(System.getProperty("panel.data")));
        candidates.add(new File(FILE));
        if (System.getProperty("basedir") != null) candidates.add(new File(System.getProperty("basedir"), FILE));
        for (File file : candidates) {
            if (!file.isFile()) continue;
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                return gson.fromJson(reader, PanelData.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        throw new IllegalStateException("panel data not found: " + candidates);
    }

    // ---------------------------------------------------------------- read-only views

    public List<Category> liveCategories() { return Collections.unmodifiableList(liveCategories); }
    public List<Live> liveStreams() { return Collections.unmodifiableList(live); }
    public List<Category> vodCategories() { return Collections.unmodifiableList(vodCategories); }
    public List<Movie> movies() { return Collections.unmodifiableList(vod); }
    public List<Category> seriesCategories() { return Collections.unmodifiableList(seriesCategories); }
    public List<Series> series() { return Collections.unmodifiableList(series); }

    public Account account(String username) {
        for (Account a : accounts) if (a.username.equals(username)) return a;
        return null;
    }

    /** The first account whose status is "Active". */
    public Account activeAccount() {
        for (Account a : accounts) if (a.active()) return a;
        return null;
    }

    /** The account holding this MAC (case and colons ignored), or null. */
    public Account accountByMac(String mac) {
        if (mac == null) return null;
        String wanted = mac.replace(":", "").toLowerCase();
        for (Account a : accounts) if (a.mac != null && a.mac.replace(":", "").toLowerCase().equals(wanted)) return a;
        return null;
    }

    public Live live(int id) {
        for (Live l : live) if (l.id == id) return l;
        return null;
    }

    public Movie movie(int id) {
        for (Movie m : vod) if (m.id == id) return m;
        return null;
    }

    public Series series(int id) {
        for (Series s : series) if (s.id == id) return s;
        return null;
    }

    public Episode episode(int id) {
        for (Series s : series) for (List<Episode> season : s.seasons) for (Episode e : season) if (e.id == id) return e;
        return null;
    }

    /** Every programme of the guide as laid around {@code nowMillis}, channel by channel, in start order. */
    public List<Programme> programmes(long nowMillis) {
        long hour = nowMillis / 3_600_000L * 3_600_000L;
        List<Programme> out = new ArrayList<>();
        for (Live channel : live) {
            if (channel.epgId == null || channel.epg == null) continue;
            int slot = channel.epg.slotMinutes;
            int k = 0;
            // Unlike a real panel's guide, which comes from stored listings, each channel here
            // cycles its shows in back-to-back slots around the current hour: with slot 30, from
            // -60 and to 90, starts fall at -60, -30, 0, 30 and 60 minutes, and 60+30 ≤ 90 is the
            // last that fits.
            for (long m = (long) Math.floor((double) epgFromMinutes / slot) * slot; m + slot <= epgToMinutes; m += slot, k++) {
                long start = hour + m * 60_000L;
                Show show = channel.epg.shows.get(Math.floorMod((int) (m / slot), channel.epg.shows.size()));
                out.add(new Programme(channel.epgId, start, start + slot * 60_000L, show.title, show.desc));
            }
        }
        return out;
    }

    /** How many programmes the guide holds (the same at any time). */
    public int programmeCount() {
        return programmes(System.currentTimeMillis()).size();
    }

    // ---------------------------------------------------------------- records

    public static class Account {
        public String username;
        public String password;
        public String mac;
        /** "Active", "Expired", ... as user_info.status */
        public String status;
        public String isTrial;
        public String maxConnections;
        public String activeCons;
        public String message;
        public List<String> allowedOutputFormats;
        /** Creation and expiry, in days from now; a null expiry never expires (exp_date null). */
        public int createdDays;
        public Integer expDays;

        public boolean active() { return "Active".equals(status) && (expDays == null || expDays > 0); }
        /**
         * Unlike fixed stored timestamps, creation and expiry are recomputed from the clock on
         * every call, so they keep the same distance from now.
         */
        public long createdAt() { return System.currentTimeMillis() / 1000 + createdDays * 86_400L; }
        public long expDate() { return System.currentTimeMillis() / 1000 + expDays * 86_400L; }
    }

    public static class Category {
        public String id;
        public String name;
    }

    public static class Live {
        public int id;
        public String name;
        public String category;
        public String icon;
        public String added;
        public String language;
        public String country;
        /** XMLTV channel id, or null for a channel without guide. */
        public String epgId;
        /** Catch-up days; 0 = no archive (tv_archive 0). */
        public int archiveDays;
        public Schedule epg;
    }

    public static class Schedule {
        public int slotMinutes;
        public List<Show> shows;
    }

    public static class Show {
        public String title;
        public String desc;
    }

    public static class Movie {
        public int id;
        public String name;
        public String category;
        public String ext;
        public String icon;
        public String added;
        public String genre;
        public String director;
        public String cast;
        public String released;
        public String rating;
        public String plot;
        public String imdb;
    }

    public static class Series {
        public int id;
        public String name;
        public String category;
        public String cover;
        public String plot;
        public String cast;
        public String director;
        public String genre;
        public String released;
        public String rating;
        public String lastModified;
        /** seasons.get(0) is season 1. */
        public List<List<Episode>> seasons;
    }

    public static class Episode {
        public int id;
        public String title;
        public String ext;
    }

    public static class Programme {
        public final String channel;
        public final long start;
        public final long stop;
        public final String title;
        public final String desc;

        Programme(String channel, long start, long stop, String title, String desc) {
            this.channel = channel;
            this.start = start;
            this.stop = stop;
            this.title = title;
            this.desc = desc;
        }
    }
}
