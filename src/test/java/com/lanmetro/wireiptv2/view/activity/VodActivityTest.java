/*
 * Tests the movie screens against a PanelServer whose data is downloaded into the app's databases
 * before each test. Each category page of VodActivity must list the panel's movies, and
 * VodInfoActivity, reached by clicking a poster, must show that movie's fields. Most expectations
 * come from server.data(), so they follow the panel data; a few tests name movies directly. Other
 * tests cover favourites, the saved watched percentage from the vod_play_status table, search and
 * sorting. Each waits with Screens.idleUntil for work that completes after the click.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.names;
import static testsupport.Screens.row;
import static testsupport.Screens.showPage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.VodAdapter;
import com.lanmetro.wireiptv2.view.fragment.VodFragment;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.categories.ContentLoader;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.api.LiveStreamItem;
import app.stream.model.StreamType;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** Browsing movies and their details after a download from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and downloaded
     * data.
     */
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
        // The download has to finish before any activity is built, because the pages read what it
        // stored.
        DownloadFixture.download(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the panel's movie names in panel order, filtered by category id; a null id keeps
     * every movie, which is what the "0" page is compared with.
     */
    private List<String> panelMovies(String categoryId) {
        List<String> names = new ArrayList<>();
        for (PanelData.Movie movie : server.data().movies()) {
            if (categoryId == null || movie.category.equals(categoryId)) names.add(movie.name);
        }
        return names;
    }

    /**
     * Searches the adapter's displayed list by exact name; throwing AssertionError instead of
     * returning -1 keeps a missing movie from turning into a click on the wrong row.
     */
    private static int positionOf(VodAdapter adapter, String name) {
        for (int i = 0; i < adapter.displayedStreams.size(); i++) {
            if (adapter.displayedStreams.get(i).name.equals(name)) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Treats a null list as empty, so the favourites count reads 0 whether the database returns
     * null or an empty list.
     */
    static int count(List<?> rows) {
        return rows == null ? 0 : rows.size();
    }

    /** Opens the movie's details from its poster in the grid, as a tap does. */
    private VodInfoActivity openDetails(VodActivity vod, String categoryId, String name) {
        VodFragment fragment = showPage(vod, categoryId);
        // The click goes to the poster image inside the row, not to the row itself.
        row(fragment.mRecyclerView, positionOf(fragment.adapter, name)).findViewById(R.id.imageview_poster).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each launch is seen
        // once.
        Intent intent = shadowOf(vod).getNextStartedActivity();
        assertEquals(VodInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the activity, so it is built here from the captured intent.
        VodInfoActivity info = Robolectric.buildActivity(VodInfoActivity.class, intent).setup().get();
        // Waits up to 10000 ms for the loading spinner to go, which is when the detail fields have
        // been filled.
        assertTrue(Screens.idleUntil(() -> info.mFrameLoaderSpinKitView.getVisibility() == View.GONE, 10000));
        return info;
    }

    @Test
    public void eachCategoryShowsItsMoviesAndTheDetailsShowThePanelsValues() {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        for (PanelData.Category category : server.data().vodCategories()) {
            // assertEquals on lists compares position by position, so the grid must keep the
            // panel's order as well as its movies.
            assertEquals(panelMovies(category.id), names(((VodFragment) showPage(vod, category.id)).adapter.displayedStreams));
        }
        assertEquals(panelMovies(null), names(((VodFragment) showPage(vod, "0")).adapter.displayedStreams));

        // the grid's date is the panel's "added", which is in Unix seconds
        PanelData.Movie movie = server.data().movie(201);
        // The category page is shown again so the row of movie 201 can be found in it.
        VodFragment page = showPage(vod, movie.category);
        TextView date = row(page.mRecyclerView, positionOf(page.adapter, movie.name)).findViewById(R.id.textview_updated_date);
        // Multiplying by 1000 turns the seconds into the milliseconds Date takes, e.g. "1000"
        // becomes 1,000,000 ms; Locale.US fixes the month abbreviation.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(Long.parseLong(movie.added) * 1000)),
                date.getText().toString());
        VodInfoActivity info = openDetails(vod, movie.category, movie.name);
        assertEquals(movie.name, info.mMovieNameTextView.getText().toString());
        assertEquals(movie.genre, info.mMovieGenereTextView.getText().toString());
        assertEquals(movie.director, info.mDirectorTextView.getText().toString());
        assertEquals(movie.cast, info.mCastingTextView.getText().toString());
        assertEquals(movie.released, info.mReleaseDateTextView.getText().toString());
        assertEquals(movie.rating, info.mRatingTextView.getText().toString());
        // The bar holds half the numeric rating, e.g. "7.2" gives 3.6, within 0.1.
        assertEquals(Float.parseFloat(movie.rating) / 2, info.mRatingBar.getRating(), 0.1f);
        assertEquals(movie.plot, info.mPlotTextView.getText().toString());
    }

    @Test
    public void aRatingThatIsNotANumberIsShownAndTheRestFollows() {
        PanelData.Movie movie = server.data().movie(201);
        // The rating is changed after the download but before the details are fetched, so the
        // detail screen receives "7,2", which Float.parseFloat cannot read.
        movie.rating = "7,2";
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        VodInfoActivity info = openDetails(vod, movie.category, movie.name);
        assertEquals("7,2", info.mRatingTextView.getText().toString());
        // A filled plot shows that the fields after the rating were still set.
        assertEquals(movie.plot, info.mPlotTextView.getText().toString());
    }

    @Test
    public void onPanelV1AMovieCategoryListsItsMoviesAndNotItsChannels() {
        Context context = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the preference is written before ContentLoader reads it.
        context.getSharedPreferences("shared_preference", 0).edit().putString("select_xtream_version", "").commit();
        Map<String, LiveStreamItem> streams = new HashMap<>();
        // One movie and one live channel share category "7" with different stream ids; keyed by
        // type, the map holds both.
        for (String type : new String[]{"movie", "live"}) {
            LiveStreamItem item = new LiveStreamItem();
            item.name = type + " 1";
            item.streamType = type;
            item.streamId = type.equals("movie") ? "1" : "2";
            item.categoryId = "7";
            item.categoryName = "Seven";
            streams.put(type, item);
        }
        IptvDatabase.getInstance(context).addStreams(streams);
        // A VOD query of that category must return only the movie.
        assertEquals(List.of("movie 1"), names(ContentLoader.getAvailableLiveStreams(context, StreamType.VOD, "7",
                IptvDatabase.getInstance(context), null, null, FavouritesDatabase.getInstance(context), true)));
    }

    @Test
    public void anUnknownMovieShowsItsFailureMessage() {
        // a movie the panel no longer knows: the grid's intent for it, with an id the panel has not got
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        PanelData.Movie movie = server.data().movie(202);
        VodFragment fragment = showPage(vod, movie.category);
        row(fragment.mRecyclerView, positionOf(fragment.adapter, movie.name)).findViewById(R.id.imageview_poster).performClick();
        // The poster click yields a real intent; only stream_id is replaced with an id the panel
        // lacks, so the other extras stay as the grid set them.
        Intent intent = shadowOf(vod).getNextStartedActivity().putExtra("stream_id", "999");
        VodInfoActivity info = Robolectric.buildActivity(VodInfoActivity.class, intent).setup().get();
        // Waits up to 10000 ms for the error dialog, since the lookup fails after the activity is
        // set up.
        assertTrue(Screens.idleUntil(() -> Screens.dialogMessage() != null, 10000));
        assertEquals(info.getString(R.string.msg_error_failed_to_get_vod_information), Screens.dialogMessage());
        // The name still shows, while the other details fall back to label_not_available.
        assertEquals(movie.name, info.mMovieNameTextView.getText().toString());
        assertEquals(info.getString(R.string.label_not_available), info.mPlotTextView.getText().toString());
        assertEquals(info.getString(R.string.label_not_available), info.mDirectorTextView.getText().toString());
    }

    @Test
    public void theFavouriteTogglesOnAndOffAndShowsInFavourites() {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        PanelData.Movie movie = server.data().movie(203);
        VodInfoActivity info = openDetails(vod, movie.category, movie.name);
        // The same database the detail screen writes to, read directly to count rows.
        FavouritesDatabase favourites = FavouritesDatabase.getInstance(info);

        info.mFavouriteImageView.performClick();
        assertEquals(1, count(favourites.getFavouritesByType("movie")));
        // The "-1" page is where the favourite must appear.
        VodFragment favouritesPage = showPage(vod, "-1");
        // The adapter can still be null before the page loads, hence the null check inside the
        // wait.
        assertTrue(Screens.idleUntil(() -> favouritesPage.adapter != null && favouritesPage.adapter.getItemCount() == 1, 5000));
        assertEquals(List.of(movie.name), names(favouritesPage.adapter.displayedStreams));

        // A second click on the same view removes the favourite.
        info.mFavouriteImageView.performClick();
        assertEquals(0, count(favourites.getFavouritesByType("movie")));
        // With no favourites left, the page shows its no-record image.
        assertTrue(Screens.idleUntil(() -> favouritesPage.mNoRecordImageView.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void theGridShowsTheSavedWatchedPercentageAndPassesItOn() {
        // what PlayerVodActivity writes when the user leaves a movie part-way
        ContentValues values = new ContentValues();
        // The row is keyed by stream id 203, with a percentage of 42.7 and a duration of 5400000.
        values.put("stream_id_vod_play_status", "203");
        values.put("play_percentage_vod_play_status", 42.7f);
        values.put("duration_vod_play_status", 5400000);
        // try-with-resources closes the handle before the activity opens the database.
        try (SQLiteDatabase db = VodStreamDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            db.insert("vod_play_status", null, values);
        }

        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        // Category "11" holds the movie with stream id 203 and one with no saved row.
        VodFragment comedy = showPage(vod, "11");
        View watched = row(comedy.mRecyclerView, positionOf(comedy.adapter, "The Lost Umbrella"));
        ColorfulRingProgressView ring = watched.findViewById(R.id.progressbar_play_percentage);
        assertEquals(View.VISIBLE, ring.getVisibility());
        // The ring shows 42, the whole part of 42.7, with no tolerance.
        assertEquals(42f, ring.getPercent(), 0f);
        View unwatched = row(comedy.mRecyclerView, positionOf(comedy.adapter, "Uncle Bob's Kitchen"));
        // A movie without a saved row hides its ring entirely.
        assertEquals(View.GONE, unwatched.findViewById(R.id.progressbar_play_percentage).getVisibility());

        // Unlike the poster, the content layout starts playback with the saved values.
        watched.findViewById(R.id.layout_content).performClick();
        Intent intent = shadowOf(vod).getNextStartedActivity();
        assertEquals("203", intent.getStringExtra("stream_id"));
        // The intent carries the unrounded 42.7 and the duration unchanged.
        assertEquals(42.7f, intent.getFloatExtra("play_percentage", 0f), 0.01f);
        assertEquals(5400000, intent.getIntExtra("stream_duration", 0));
    }

    @Test
    public void searchNarrowsTheGridAndClearingBringsItBack() {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        VodFragment all = showPage(vod, "0");
        // Upper-case input still finds "Harbour Heist", so matching ignores case.
        all.mSearchEditText.setText("HARBOUR");
        assertTrue(Screens.idleUntil(() -> all.adapter.getItemCount() == 1, 5000));
        assertEquals(List.of("Harbour Heist"), names(all.adapter.displayedStreams));

        // another search of the same length looks through all the movies again
        all.mSearchEditText.setText("NIGHT C");
        // With only "Harbour Heist" displayed, "Night Chase" can only come from a search over the
        // full list; both queries are seven characters.
        assertTrue(Screens.idleUntil(() -> names(all.adapter.displayedStreams).equals(List.of("Night Chase")), 5000));

        all.mSearchEditText.setText("no such movie");
        // A query that matches nothing empties the grid and shows the no-record image.
        assertTrue(Screens.idleUntil(() -> all.adapter.getItemCount() == 0, 5000));
        assertEquals(View.VISIBLE, all.mNoRecordImageView.getVisibility());

        all.mSearchEditText.setText("");
        // Clearing the text restores all four movies of the "0" page.
        assertTrue(Screens.idleUntil(() -> all.adapter.getItemCount() == 4, 5000));
        assertEquals(View.GONE, all.mNoRecordImageView.getVisibility());
    }

    @Test
    public void sortingReordersThePages() {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class).setup().get();
        VodFragment all = showPage(vod, "0");
        // The sort buttons belong to the activity, and the "0" page reorders after the click.
        vod.findViewById(R.id.imageview_sort_z_to_a).performClick();
        // Waits for the first name to change before checking the full order, because the reorder
        // can land after the click.
        assertTrue(Screens.idleUntil(() -> "Uncle Bob's Kitchen".equals(names(all.adapter.displayedStreams).get(0)), 5000));
        assertEquals(List.of("Uncle Bob's Kitchen", "The Lost Umbrella", "Night Chase", "Harbour Heist"), names(all.adapter.displayedStreams));
        vod.findViewById(R.id.imageview_sort_a_to_z).performClick();
        assertTrue(Screens.idleUntil(() -> "Harbour Heist".equals(names(all.adapter.displayedStreams).get(0)), 5000));
        // The last sort choice is kept in preferences under sort_vod.
        assertEquals("2", DownloadFixture.prefs().getString("sort_vod", ""));
    }
}
