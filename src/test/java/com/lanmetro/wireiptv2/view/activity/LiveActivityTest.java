package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import app.model.LiveStream;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;

/** Issue 7: browsing live TV by category after a real download from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    private PanelServer server;
    private LiveActivity live;

    @Before
    public void setUp() {
        server = PanelServer.start();
        DownloadFixture.download(server);
        live = Robolectric.buildActivity(LiveActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int pageOf(String categoryId) {
        for (int i = 0; i < live.categories.size(); i++) {
            if (categoryId.equals(live.categories.get(i).categoryName)) return i;
        }
        throw new AssertionError("no page for category " + categoryId);
    }

    private Fragment page(int position) {
        return live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** Shows a category's page, as a click on its row in the category list does. */
    private LiveFragment show(String categoryId) {
        int position = pageOf(categoryId);
        ListView list = live.mCategoryListView;
        list.performItemClick(row(position), position, position);
        assertTrue(DownloadFixture.idleUntil(() -> page(position) != null && page(position).getView() != null, 5000));
        assertEquals(position, live.mViewPager.getCurrentItem());
        return (LiveFragment) page(position);
    }

    private View row(int position) {
        ListView list = live.mCategoryListView;
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static List<String> names(LiveFragment page) {
        List<String> names = new ArrayList<>();
        if (page.adapter != null) {
            for (LiveStream stream : page.adapter.liveStreams) names.add(stream.name);
        }
        return names;
    }

    private static View item(RecyclerView list, int position) {
        DownloadFixture.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a category row, as the user does to lock or unlock it. */
    private void longPress(String categoryId) {
        int position = pageOf(categoryId);
        assertTrue(live.mCategoryListView.getOnItemLongClickListener()
                .onItemLongClick(live.mCategoryListView, row(position), position, position));
    }

    /** Types into the dialog on screen (if it has a field) and presses one of its buttons. */
    private static void answer(String input, int button) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachCategoryPageShowsItsChannelsAndARowOpensThePlayer() {
        List<String> titles = new ArrayList<>();
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < live.categories.size(); i++) {
            titles.add(((TextView) row(i).findViewById(R.id.textview_name)).getText().toString());
            counts.add(((TextView) row(i).findViewById(R.id.textview_count)).getText().toString());
        }
        assertEquals(List.of("Category all", "Category favourites", "News", "Sports"), titles);
        assertEquals(List.of("6", "0", "3", "3"), counts);

        assertEquals(List.of("Metro News", "World Report 24", "City Weather", "Sport One", "Sport Two", "Racing Live"), names(show("0")));
        assertEquals(List.of("Sport One", "Sport Two", "Racing Live"), names(show("2")));
        LiveFragment favourites = show("-1");
        assertEquals(View.VISIBLE, favourites.mNoRecordImageView.getVisibility());
        LiveFragment news = show("1");
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(news));

        item(news.mRecyclerView, 0).findViewById(R.id.layout_content).performClick();
        Intent play = shadowOf(live).getNextStartedActivity();
        assertEquals(PlayerLiveActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("category_id"));
        assertEquals(101, play.getIntExtra("stream_id", 0));
        assertEquals("live", play.getStringExtra("stream_type"));
        assertEquals(1, play.getIntExtra("num", 0));
        assertEquals("Metro News", play.getStringExtra("title"));
        assertEquals("metronews.ex", play.getStringExtra("epg_channel_id"));
        assertEquals(server.baseUrl() + "/icons/metro-news.png", play.getStringExtra("epg_channel_logo"));
        assertFalse(play.getBooleanExtra("categories_unlocked", true));
    }

    @Test
    public void aFavouriteAppearsOnTheFavouritesPageAndGoesWhenUnmarked() {
        LiveFragment sports = show("2");
        item(sports.mRecyclerView, 1).findViewById(R.id.layout_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LiveFragment favourites = show("-1");
        assertEquals(List.of("Sport Two"), names(favourites));
        assertEquals(View.GONE, favourites.mNoRecordImageView.getVisibility());

        // unmarked from the Favourites page itself
        item(favourites.mRecyclerView, 0).findViewById(R.id.layout_favourite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, favourites.mRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, favourites.mNoRecordImageView.getVisibility());
        assertEquals(null, FavouritesDatabase.getInstance(live).getFavouritesByType("live"));
    }

    @Test
    public void searchNarrowsThePageAndAnUnmatchedOneShowsTheNoRecordImage() {
        LiveFragment all = show("0");
        all.mSearchEditText.setText("sport");
        assertTrue(DownloadFixture.idleUntil(() -> names(all).size() == 2, 5000));
        assertEquals(List.of("Sport One", "Sport Two"), names(all));
        assertEquals(View.GONE, all.mNoRecordImageView.getVisibility());

        all.mSearchEditText.setText("no such channel");
        assertTrue(DownloadFixture.idleUntil(() -> names(all).isEmpty(), 5000));
        assertEquals(View.VISIBLE, all.mNoRecordImageView.getVisibility());

        all.mSearchEditText.setText("");
        assertTrue(DownloadFixture.idleUntil(() -> names(all).size() == 6, 5000));
        assertEquals(View.GONE, all.mNoRecordImageView.getVisibility());
    }

    @Test
    public void eachSortOrdersThePage() {
        LiveFragment all = show("0");
        String[][] orders = {
                {"imageview_sort_a_to_z", "City Weather", "Metro News", "Racing Live", "Sport One", "Sport Two", "World Report 24"},
                {"imageview_sort_z_to_a", "World Report 24", "Sport Two", "Sport One", "Racing Live", "Metro News", "City Weather"},
                {"imageview_sort_last_add", "Racing Live", "Sport Two", "Sport One", "City Weather", "World Report 24", "Metro News"},
                {"imageview_no_sort", "Metro News", "World Report 24", "City Weather", "Sport One", "Sport Two", "Racing Live"},
        };
        for (String[] order : orders) {
            live.findViewById(live.getResources().getIdentifier(order[0], "id", live.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the refresh, and the end of the binding's click debounce
            assertEquals(order[0], List.of(order).subList(1, order.length), names(all));
        }
        // the News page follows the same order
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(show("1")));
    }

    @Test
    public void aLockedCategoryHidesItsChannelsUntilTheRightPasswordUnlocksIt() {
        LiveFragment news = show("1");
        IptvDatabase db = IptvDatabase.getInstance(RuntimeEnvironment.getApplication());

        // no parental password yet: the user is asked to set one, then the category is locked
        longPress("1");
        answer(null, DialogInterface.BUTTON_POSITIVE);
        answer("1234", DialogInterface.BUTTON_POSITIVE);
        assertEquals("1234", db.getPassword2("wireiptv2").userPassword);
        assertEquals(View.VISIBLE, row(pageOf("1")).findViewById(R.id.imageview_lock).getVisibility());
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());
        assertEquals(View.INVISIBLE, news.mRecyclerView.getVisibility());
        assertEquals(List.of("Sport One", "Sport Two", "Racing Live"), names(show("0")));

        // a wrong password keeps it locked and says so
        longPress("1");
        MaterialDialog unlock = (MaterialDialog) ShadowDialog.getLatestDialog();
        answer("0000", DialogInterface.BUTTON_POSITIVE);
        assertNotSame(unlock, ShadowDialog.getLatestDialog());
        answer(null, DialogInterface.BUTTON_POSITIVE);
        news = show("1");
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());
        assertEquals(View.INVISIBLE, news.mRecyclerView.getVisibility());

        // the right one unlocks it for this visit
        longPress("1");
        answer("1234", DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.INVISIBLE, news.mLockedImageView.getVisibility());
        assertEquals(View.VISIBLE, news.mRecyclerView.getVisibility());
        assertEquals(List.of("Metro News", "World Report 24", "City Weather"), names(news));
        assertEquals(1, db.getPasswordStatus2("wireiptv2", "1").status);

        // "Unlock" with the right password removes the lock for good
        longPress("1");
        answer("1234", DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, db.getPasswordStatus2("wireiptv2", "1").status);
        assertEquals(View.INVISIBLE, row(pageOf("1")).findViewById(R.id.imageview_lock).getVisibility());
    }
}
