/*
 * Drives LiveActivity under Robolectric against a PanelServer whose data DownloadFixture has
 * already stored, then checks the category list, the LiveFragment page for each category,
 * favourites, search, sorting and parental locks. Each test gets a fresh server and activity in
 * setUp, and the server is stopped in tearDown. The helpers row, longPress and answer work on the
 * category ListView and on the latest MaterialDialog. After each UI action the main Looper is
 * idled so that posted work runs before the asserts. Pages are picked by category id through
 * Screens.showPage: "0" shows every channel, "-1" shows favourites, and "1" and "2" show News and
 * Sports, as the first test's titles confirm.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.names;
import static testsupport.Screens.pageOf;
import static testsupport.Screens.showPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.fragment.LiveFragment;
import com.lanmetro.wireiptv2.view.player.PlayerLiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.model.Account;
import app.model.UserStatus;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** Browsing live TV by category after a real download from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Started anew for each test; its baseUrl is also part of the expected channel logo URL in the
     * player intent.
     */
    private PanelServer server;
    private LiveActivity live;

    @Before
    public void setUp() {
        // The order matters: the server must be up before the download, and the download must
        // finish before the activity is built, so that the categories and counts asserted below
        // are already stored.
        server = PanelServer.start();
        DownloadFixture.download(server);
        live = Robolectric.buildActivity(LiveActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Maps an adapter position to a ListView child, whose index counts from the first visible row:
     * position 3 with first visible 1 gives child 2. Android returns null for a row that is not on
     * screen.
     */
    private View row(int position) {
        ListView list = live.mCategoryListView;
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses a category row, as the user does to lock or unlock it. */
    private void longPress(String categoryId) {
        // pageOf turns the category id into its list position, which is passed as both the
        // position and the id.
        int position = pageOf(live, categoryId);
        // Calls the long-click listener directly instead of faking a touch; the assert requires
        // the listener to report the press as consumed.
        assertTrue(live.mCategoryListView.getOnItemLongClickListener()
                .onItemLongClick(live.mCategoryListView, row(position), position, position));
    }

    /** Types into the dialog on screen (if it has a field) and presses one of its buttons. */
    private static void answer(String input, int button) {
        // Always takes the most recently shown dialog, so callers must answer the dialogs in the
        // order the activity opens them.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pass null for dialogs with no input field, such as confirmations or error messages.
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getButton(button).performClick();
        // Idling runs the button's handlers, and shows any dialog they open next, before the
        // caller checks state or answers again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCategoryPageShowsItsChannelsAndARowOpensThePlayer() {
        List<String> titles = new ArrayList<>();
        List<String> counts = new ArrayList<>();
        // Reads the name and count of each category row; this assumes all four rows fit on screen,
        // because row() only reaches visible children.
        for (int i = 0; i < live.categories.size(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.textview_name)).getText().toString());
            counts.add(((TextView) row(i).findViewById(R.id.textview_count)).getText().toString());
        }
        assertEquals(List.of("Category all", "Category favourites", "News", "Sports"), titles);
        // Six channels in all, no favourites yet, and three each in News and Sports.
        assertEquals(List.of("6", "0", "3", "3"), counts);

        // The all page keeps the download order, and the Sports page holds only its three
        // channels.
        assertEquals(List.of("Metro News", "World Report 24", "City Weather", "Sport One", "Sport Two", "Racing Live"), names(((LiveFragment) showPage(live, "0")).adapter.liveStreams));
        assertEquals(List.of("Sport One", "Sport Two", "Racing Live"), names(((LiveFragment) showPage(live, "2")).adapter.liveStreams));
        LiveFragment favourites = showPage(live, "-1");
        assertEquals(View.VISIBLE, favourites.mNoRecordImageView.getVisibility());
        LiveFragment news = showPage(live, "1");
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(news.adapter.liveStreams));

        // Tapping the first News row has to start PlayerLiveActivity with that channel's details
        // as extras.
        Screens.row(news.mRecyclerView, 0).findViewById(R.id.layout_content).performClick();
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("category_id"));
        // Stream 101, number 1, the EPG id and the logo path all belong to Metro News as served by
        // PanelServer.
        assertEquals(101, play.getIntExtra("stream_id", 0));
        assertEquals("live", play.getStringExtra("stream_type"));
        assertEquals(1, play.getIntExtra("num", 0));
        assertEquals("Metro News", play.getStringExtra("title"));
        assertEquals("metronews.ex", play.getStringExtra("epg_channel_id"));
        assertEquals(server.baseUrl() + "/icons/metro-news.png", play.getStringExtra("epg_channel_logo"));
        // The default is true, so a missing extra fails this check instead of passing by chance.
        assertFalse(play.getBooleanExtra("categories_unlocked", true));
    }

    @Test
    public void aFavouriteAppearsOnTheFavouritesPageAndGoesWhenUnmarked() {
        LiveFragment sports = showPage(live, "2");
        // The second Sports row is Sport Two, the only channel starred here.
        Screens.row(sports.mRecyclerView, 1).findViewById(R.id.layout_favourite).performClick();
        // Lets the favourite write and any refresh it posts finish before the favourites page is
        // shown.
        shadowOf(Looper.getMainLooper()).idle();

        LiveFragment favourites = showPage(live, "-1");
        assertEquals(List.of("Sport Two"), names(favourites.adapter.liveStreams));
        assertEquals(View.GONE, favourites.mNoRecordImageView.getVisibility());

        // unmarked from the Favourites page itself
        Screens.row(favourites.mRecyclerView, 0).findViewById(R.id.layout_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the last favourite is gone, the list is set to INVISIBLE and the no-record image
        // takes its place.
        assertEquals(View.INVISIBLE, favourites.mRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, favourites.mNoRecordImageView.getVisibility());
        // With no live favourites left, the database returns null rather than an empty list.
        assertEquals(null, FavouritesDatabase.getInstance(live).getFavouritesByType("live"));
    }

    @Test
    public void searchNarrowsThePageAndAnUnmatchedOneShowsTheNoRecordImage() {
        LiveFragment all = showPage(live, "0");
        // Filtering happens after the text changes, so each step polls with idleUntil for up to 5
        // seconds instead of asserting right away.
        all.mSearchEditText.setText("sport");
        assertTrue(Screens.idleUntil(() -> names(all.adapter.liveStreams).size() == 2, 5000));
        // Lower-case "sport" matches "Sport One" and "Sport Two" but not "Racing Live", so the
        // match ignores case.
        assertEquals(List.of("Sport One", "Sport Two"), names(all.adapter.liveStreams));
        assertEquals(View.GONE, all.mNoRecordImageView.getVisibility());

        all.mSearchEditText.setText("no such channel");
        assertTrue(Screens.idleUntil(() -> names(all.adapter.liveStreams).isEmpty(), 5000));
        assertEquals(View.VISIBLE, all.mNoRecordImageView.getVisibility());

        // Empty text brings back all six channels and hides the no-record image again.
        all.mSearchEditText.setText("");
        assertTrue(Screens.idleUntil(() -> names(all.adapter.liveStreams).size() == 6, 5000));
        assertEquals(View.GONE, all.mNoRecordImageView.getVisibility());
    }

    @Test
    public void eachSortOrdersThePage() {
        LiveFragment all = showPage(live, "0");
        // Each row is a sort button's id name followed by the expected order on the all page;
        // last_add is the exact reverse of the unsorted download order.
        String[][] orders = {
                {"imageview_sort_a_to_z", "City Weather", "Metro News", "Racing Live", "Sport One", "Sport Two", "World Report 24"},
                {"imageview_sort_z_to_a", "World Report 24", "Sport Two", "Sport One", "Racing Live", "Metro News", "City Weather"},
                {"imageview_sort_last_add", "Racing Live", "Sport Two", "Sport One", "City Weather", "World Report 24", "Metro News"},
                {"imageview_no_sort", "Metro News", "World Report 24", "City Weather", "Sport One", "Sport Two", "Racing Live"},
        };
        // The orders run in sequence on the same page, and no_sort comes last, so the News check
        // afterward expects download order.
        for (String[] order : orders) {
            // Looks up the button by its resource name at runtime, so the table can hold plain
            // strings.
            live.findViewById(live.getResources().getIdentifier(order[0], "id", live.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the refresh, and the end of the binding's click debounce
            // The button name is the failure message, so a failure tells which sort broke.
            assertEquals(order[0], List.of(order).subList(1, order.length), names(all.adapter.liveStreams));
        }
        // the News page follows the same order
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(((LiveFragment) showPage(live, "1")).adapter.liveStreams));
    }

    @Test
    public void aLockedCategoryHidesItsChannelsUntilTheRightPasswordUnlocksIt() {
        // This fragment is kept and checked after locking, because the lock must update the page
        // already on screen.
        LiveFragment news = showPage(live, "1");
        IptvDatabase db = IptvDatabase.getInstance(RuntimeEnvironment.getApplication());

        // no parental password yet: the user is asked to set one, then the category is locked
        longPress("1");
        // The first positive press accepts the prompt to set a password, and the second saves 1234
        // as the new one.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        answer("1234", DialogInterface.BUTTON_POSITIVE);
        // The password is stored under wireiptv2, the same key used for the category status
        // lookups below.
        assertEquals("1234", db.getPassword("wireiptv2").userPassword);
        assertEquals(View.VISIBLE, row(pageOf(live, "1")).findViewById(R.id.imageview_lock).getVisibility());
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());
        assertEquals(View.INVISIBLE, news.mRecyclerView.getVisibility());
        // A locked category's channels also drop off the all page, which leaves only the three
        // Sports channels.
        assertEquals(List.of("Sport One", "Sport Two", "Racing Live"), names(((LiveFragment) showPage(live, "0")).adapter.liveStreams));

        // a wrong password keeps it locked and says so
        longPress("1");
        // Keeps a reference to the unlock prompt so it can be told apart from whatever dialog
        // follows.
        MaterialDialog unlock = (MaterialDialog) ShadowDialog.getLatestDialog();
        answer("0000", DialogInterface.BUTTON_POSITIVE);
        // A different latest dialog shows that a wrong-password message replaced the prompt; the
        // next answer dismisses it.
        assertNotSame(unlock, ShadowDialog.getLatestDialog());
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // The page is fetched again so the checks read the fragment now on screen.
        news = showPage(live, "1");
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());
        assertEquals(View.INVISIBLE, news.mRecyclerView.getVisibility());

        // the right one unlocks it for this visit
        longPress("1");
        answer("1234", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, news.mLockedImageView.getVisibility());
        assertEquals(View.VISIBLE, news.mRecyclerView.getVisibility());
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(news.adapter.liveStreams));
        // The status stays 1 after a positive unlock, so the lock is still stored even though this
        // visit shows the channels.
        assertEquals(1, db.getPasswordStatus("wireiptv2", "1").status);

        // "Unlock" with the right password removes the lock for good
        longPress("1");
        // The neutral button, given the right password, is the one that clears the stored lock.
        answer("1234", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, db.getPasswordStatus("wireiptv2", "1").status);
        assertEquals(View.INVISIBLE, row(pageOf(live, "1")).findViewById(R.id.imageview_lock).getVisibility());
    }

    @Test
    public void anAdultCategoryOpensWithTheParentalPasswordAndNotTheWordAdult() {
        // Seeds the database directly: parental password 1234 for wireiptv2, and category 1 marked
        // locked with userDetail "adult".
        IptvDatabase db = IptvDatabase.getInstance(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.userDetail = "wireiptv2";
        account.userPassword = "1234";
        db.addPassword(account);
        UserStatus adult = new UserStatus();
        adult.categoryId = "1";
        adult.userDetail = "adult";
        adult.status = 1;
        db.addPasswordStatus(adult);
        // The page shows as locked before any long press, so it reads the seeded status when it
        // opens.
        LiveFragment news = showPage(live, "1");
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());

        longPress("1");
        // The word "adult", which matches the status's userDetail, must be rejected; the next
        // press dismisses the error message.
        answer("adult", DialogInterface.BUTTON_POSITIVE);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());

        longPress("1");
        // Only the parental password 1234 opens the seeded category.
        answer("1234", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, news.mRecyclerView.getVisibility());
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(news.adapter.liveStreams));
    }
}
