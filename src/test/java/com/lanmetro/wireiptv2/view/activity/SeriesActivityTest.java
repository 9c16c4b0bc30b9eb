/*
 * Checks SeriesActivity, SeriesInfoActivity, EpisodeInfoActivity and SeasonsInfoActivitiy against
 * series data that DownloadFixture loads from a fresh PanelServer before each test. Most expected
 * values are read back from server.data(), so the checks follow whatever PanelData holds; the
 * search and sort tests use the fixed category id "20" with its two series. openDetails follows
 * the real path from a poster tap on a category page to the details screen, and Screens.follow
 * moves on to the episodes or seasons screen. Loads from the panel are awaited with
 * Screens.idleUntil, and failures are forced with server.failAction.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.follow;
import static testsupport.Screens.names;
import static testsupport.Screens.pageOf;
import static testsupport.Screens.row;
import static testsupport.Screens.showPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.fragment.SeriesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.model.Account;
import app.model.data.VodItem;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** Series, their details, episodes and seasons after a download from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesActivityTest {
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
        DownloadFixture.download(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects episode titles from the app's VodItem list, in adapter order.
     */
    private static List<String> titles(List<VodItem> episodes) {
        List<String> titles = new ArrayList<>();
        for (VodItem episode : episodes) titles.add(episode.title);
        return titles;
    }

    /**
     * Appends to the given list and returns it, so several seasons can be joined into one list in
     * season order.
     */
    private static List<String> titles(List<PanelData.Episode> episodes, List<String> into) {
        for (PanelData.Episode episode : episodes) into.add(episode.title);
        return into;
    }

    /** Opens the series' details from its poster on its category's page, as a tap does. */
    private SeriesInfoActivity openDetails(PanelData.Series series) {
        // Each call builds a new SeriesActivity, so the page reflects the data stored at that
        // moment.
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        SeriesFragment page = showPage(activity, series.category);
        int position = names(page.adapter.series).indexOf(series.name);
        // the tile's date is the panel's "last_modified", which is in Unix seconds
        TextView date = row(page.mRecyclerView, position).findViewById(R.id.textview_updated_date);
        // Converts seconds to milliseconds for Date and formats with a US locale, so month names
        // don't depend on the machine running the test.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date(Long.parseLong(series.lastModified) * 1000)),
                date.getText().toString());
        row(page.mRecyclerView, position).findViewById(R.id.imageview_poster).performClick();
        // The poster tap must start SeriesInfoActivity rather than open the details in place.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeriesInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Building the details screen from the captured intent means it sees exactly the extras
        // the tap sent.
        return Robolectric.buildActivity(SeriesInfoActivity.class, intent).setup().get();
    }

    @Test
    public void theCategoryListsItsSeriesAndTheDetailsShowThem() {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        List<String> expected = new ArrayList<>();
        // Every series is expected on the first series category, in the order PanelData lists
        // them.
        for (PanelData.Series series : server.data().series()) expected.add(series.name);
        assertEquals(expected, names(((SeriesFragment) showPage(activity, server.data().seriesCategories().get(0).id)).adapter.series));

        PanelData.Series series = server.data().series(302);
        SeriesInfoActivity info = openDetails(series);
        // Each details field must show the panel's value unchanged, for series 302.
        assertEquals(series.name, info.mMovieNameTextView.getText().toString());
        assertEquals(series.genre, info.mMovieGenereTextView.getText().toString());
        assertEquals(series.director, info.mDirectorTextView.getText().toString());
        assertEquals(series.cast, info.mCastingTextView.getText().toString());
        assertEquals(series.released, info.mReleaseDateTextView.getText().toString());
        assertEquals(series.rating, info.mRatingTextView.getText().toString());
        assertEquals(series.plot, info.mPlotTextView.getText().toString());

        FavouritesDatabase favourites = FavouritesDatabase.getInstance(info);
        // The first click adds one series favourite, and the second, after idling, removes it
        // again.
        info.mFavouriteImageView.performClick();
        // Counting uses VodActivityTest's helper on the series favourites returned by the
        // database.
        assertEquals(1, VodActivityTest.count(favourites.getFavouritesByType("series")));
        shadowOf(Looper.getMainLooper()).idle(); // the click listener ignores a second click until then
        info.mFavouriteImageView.performClick();
        assertEquals(0, VodActivityTest.count(favourites.getFavouritesByType("series")));
        // Idles again so the click listener's pending state is settled before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSeriesWithoutLastModifiedShowsABlankDate() {
        PanelData.Series series = server.data().series(302);
        // Clearing lastModified and downloading again stores this series without a modification
        // date.
        series.lastModified = null;
        DownloadFixture.download(server);
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        SeriesFragment page = showPage(activity, series.category);
        int position = names(page.adapter.series).indexOf(series.name);
        TextView date = row(page.mRecyclerView, position).findViewById(R.id.textview_updated_date);
        // A missing value gives an empty label rather than a formatted date.
        assertEquals("", date.getText().toString());
    }

    @Test
    public void starringASeriesShowsItOnTheFavouritesPageShownEmptyBefore() {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        // The favourites page is created before the star, so it has to refresh itself afterward.
        SeriesFragment favourites = showPage(activity, "-1");
        assertEquals(View.VISIBLE, favourites.mNoRecordImageView.getVisibility());

        PanelData.Series series = server.data().series(301);
        openDetails(series).mFavouriteImageView.performClick();
        // The adapter may still be null right after the click, hence the null check inside the
        // poll.
        assertTrue(Screens.idleUntil(() -> favourites.adapter != null && favourites.adapter.getItemCount() == 1, 5000));
        assertEquals(List.of(series.name), names(favourites.adapter.series));
        assertEquals(View.VISIBLE, favourites.mRecyclerView.getVisibility());
        assertEquals(View.GONE, favourites.mNoRecordImageView.getVisibility());
    }

    @Test
    public void episodesListsAllTheSeriesEpisodes() {
        PanelData.Series series = server.data().series(301);
        SeriesInfoActivity info = openDetails(series);
        info.mEpisodesButton.performClick();
        EpisodeInfoActivity episodes = follow(info, EpisodeInfoActivity.class);
        // The adapter appears only once the episode load finishes, so the test polls for up to 10
        // seconds.
        assertTrue(Screens.idleUntil(() -> episodes.episodeAdapter != null, 10000));

        List<String> expected = new ArrayList<>();
        // The expected list is every season's episodes joined in season order.
        for (List<PanelData.Episode> season : series.seasons) titles(season, expected);
        assertEquals(expected, titles(episodes.episodeAdapter.episodes));
        // The loading spinner must be hidden once the episodes are shown.
        assertEquals(View.GONE, episodes.mFrameLoaderSpinKitView.getVisibility());
    }

    @Test
    public void episodesAndSeasonsShowTheFailureWhenThePanelFails() {
        // get_series_info fails for the rest of this test, which covers both the episodes and the
        // seasons screens.
        server.failAction("get_series_info");
        SeriesInfoActivity info = openDetails(server.data().series(301));
        info.mEpisodesButton.performClick();
        EpisodeInfoActivity episodes = follow(info, EpisodeInfoActivity.class);
        // Waits for any dialog first, then checks that it carries the episodes failure text.
        assertTrue(Screens.idleUntil(() -> Screens.dialogMessage() != null, 10000));
        assertEquals(episodes.getString(R.string.msg_error_failed_to_get_episodes_information), Screens.dialogMessage());
        assertEquals(View.VISIBLE, episodes.mNoRecordImageView.getVisibility());
        assertEquals(View.GONE, episodes.mFrameLoaderSpinKitView.getVisibility());

        // Dismisses the error so the dialog read later is the one from the seasons screen.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        info.mSeasonsButton.performClick();
        SeasonsInfoActivitiy seasons = follow(info, SeasonsInfoActivitiy.class);
        assertTrue(Screens.idleUntil(() -> seasons.mNoRecordImageView.getVisibility() == View.VISIBLE, 10000));
        assertEquals(seasons.getString(R.string.msg_error_failed_to_get_episodes_information), Screens.dialogMessage());
        // No seasons adapter is created when the load fails.
        assertEquals(null, seasons.seasonsAdapter);
    }

    @Test
    public void seasonsListsTheSeasonsAndAPickListsThatSeasonsEpisodesOnly() {
        PanelData.Series series = server.data().series(302);
        SeriesInfoActivity info = openDetails(series);
        info.mSeasonsButton.performClick();
        SeasonsInfoActivitiy seasons = follow(info, SeasonsInfoActivitiy.class);
        assertTrue(Screens.idleUntil(() -> seasons.seasonsAdapter != null, 10000));
        // One row for each season of series 302.
        assertEquals(series.seasons.size(), seasons.seasonsAdapter.getItemCount());

        View second = row(seasons.mRecyclerView, 1);
        // The label is value_season_number with %s replaced by the season number, so "2" for the
        // second row.
        assertEquals(seasons.getString(R.string.value_season_number).replace("%s", "2"),
                ((android.widget.TextView) second.findViewById(R.id.textview_season)).getText().toString());
        second.findViewById(R.id.layout_content).performClick();
        EpisodeInfoActivity episodes = follow(seasons, EpisodeInfoActivity.class);
        // The chosen season shows only its own episodes, the ones at index 1 of series.seasons.
        assertEquals(titles(series.seasons.get(1), new ArrayList<>()), titles(episodes.episodeAdapter.episodes));
    }

    @Test
    public void downOnTheLastSeasonOfAListThatCannotScrollDownLeavesTheSearchToTheDefault() {
        SeriesInfoActivity info = openDetails(server.data().series(302));
        info.mSeasonsButton.performClick();
        SeasonsInfoActivitiy seasons = follow(info, SeasonsInfoActivitiy.class);
        assertTrue(Screens.idleUntil(() -> seasons.seasonsAdapter != null, 10000));
        // Replaces the layout with a one-row horizontal grid so the list cannot scroll down, then
        // idles so the rows are laid out.
        seasons.mRecyclerView.setLayoutManager(new GridLayoutManager(seasons, 1, RecyclerView.HORIZONTAL, false));
        shadowOf(Looper.getMainLooper()).idle();
        View last = seasons.mRecyclerView.getChildAt(seasons.mRecyclerView.getChildCount() - 1);
        last.requestFocus();
        assertTrue(last.hasFocus());
        // Searching down from the last season must not land on another row: null, or a view
        // outside the list, means the default search decided.
        View next = seasons.mRecyclerView.focusSearch(last, View.FOCUS_DOWN);
        assertTrue(next == null || next.getParent() != seasons.mRecyclerView);
    }

    @Test
    public void lockingASeriesCategoryHidesItsPage() {
        // a parental password is already set, so a long press offers to lock the category
        Account account = new Account();
        account.userDetail = "wireiptv2";
        account.userPassword = "1234";
        // Stores the parental password before the activity is built, so the long press offers to
        // lock.
        IptvDatabase.getInstance(RuntimeEnvironment.getApplication()).addPassword(account);

        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        String drama = server.data().seriesCategories().get(0).id;
        SeriesFragment page = showPage(activity, drama);
        assertEquals(View.VISIBLE, page.mRecyclerView.getVisibility());

        ListView list = activity.mCategoryListView;
        int position = pageOf(activity, drama);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Calls the long-click listener directly with the category's row and position, as a long
        // press would.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the lock; idleUntil's result is ignored because the asserts below check each
        // outcome.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> page.mLockedImageView.getVisibility() == View.VISIBLE, 5000);

        // The category's status becomes 1, the stored locked value, for the wireiptv2 account.
        assertEquals(1, activity.iptvDatabase.getPasswordStatus("wireiptv2", drama).status);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageview_lock).getVisibility());
        assertEquals(View.VISIBLE, page.mLockedImageView.getVisibility());
        assertEquals(View.INVISIBLE, page.mRecyclerView.getVisibility());
    }

    @Test
    public void searchNarrowsTheSeriesGridAndClearingBringsItBack() {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        SeriesFragment drama = showPage(activity, "20");
        // Upper-case "KEEPERS" still finds "Lighthouse Keepers", so matching ignores case.
        drama.mSearchEditText.setText("KEEPERS");
        assertTrue(Screens.idleUntil(() -> drama.adapter.getItemCount() == 1, 5000));
        assertEquals(List.of("Lighthouse Keepers"), names(drama.adapter.series));

        drama.mSearchEditText.setText("no such series");
        assertTrue(Screens.idleUntil(() -> drama.adapter.getItemCount() == 0, 5000));
        assertEquals(View.VISIBLE, drama.mNoRecordImageView.getVisibility());

        drama.mSearchEditText.setText("");
        // Empty text brings both series back and hides the no-record image.
        assertTrue(Screens.idleUntil(() -> drama.adapter.getItemCount() == 2, 5000));
        assertEquals(View.GONE, drama.mNoRecordImageView.getVisibility());
    }

    @Test
    public void theSortButtonsReorderTheSeriesPage() {
        SeriesActivity activity = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        SeriesFragment drama = showPage(activity, "20");
        // Z to A stores "3" in sort_series, A to Z "2", last added "1" and no sort "0".
        activity.findViewById(R.id.imageview_sort_z_to_a).performClick();
        assertTrue(Screens.idleUntil(() -> "Market Street".equals(names(drama.adapter.series).get(0)), 5000));
        assertEquals(List.of("Market Street", "Lighthouse Keepers"), names(drama.adapter.series));
        assertEquals("3", DownloadFixture.prefs().getString("sort_series", ""));

        activity.findViewById(R.id.imageview_sort_a_to_z).performClick();
        assertTrue(Screens.idleUntil(() -> "Lighthouse Keepers".equals(names(drama.adapter.series).get(0)), 5000));
        assertEquals(List.of("Lighthouse Keepers", "Market Street"), names(drama.adapter.series));
        assertEquals("2", DownloadFixture.prefs().getString("sort_series", ""));

        // For the last two sorts only the stored value is checked, not the order of the grid.
        activity.findViewById(R.id.imageview_sort_last_add).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife ignores the next click until then
        assertEquals("1", DownloadFixture.prefs().getString("sort_series", ""));
        activity.findViewById(R.id.imageview_no_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", DownloadFixture.prefs().getString("sort_series", ""));
        // Sorting never changes how many series the page holds.
        assertEquals(2, drama.adapter.getItemCount());
    }
}
