/*
 * Tests the guide grid of TvGuideActivity under Robolectric, with one EpgFragment per page, after
 * DownloadFixture has loaded a PanelServer's data. loadedPage selects a page and polls until its
 * loader spinner is gone. grid and expectedGrid then turn the fragment's EpgDataSource and the
 * server's programme list into the same "name: title@start-end" rows, so they can be compared with
 * one assertEquals. Other tests send D-pad key presses through press, send a time-tick broadcast,
 * or change the stored lock and category rows before building the activity, then check the
 * selection, the page list or the empty state.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lanmetro.wireiptv2.view.fragment.EpgFragment;
import com.lanmetro.wireiptv2.view.player.PlayerLiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.epg.view.EpgDataSource;
import app.epg.view.model.Program;
import app.model.UserStatus;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** The guide grid (TvGuideActivity, one EpgFragment per live category) after a download. */
@RunWith(RobolectricTestRunner.class)
public class TvGuideActivityTest {
    private PanelServer server;

    @Before
    public void setUp() {
        server = PanelServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The page's fragment once its guide is loaded (or found empty). */
    private static EpgFragment loadedPage(TvGuideActivity activity, int position) {
        // Selecting the page makes the pager create its fragment; before that, Screens.page has
        // nothing to return.
        activity.mViewPager.setCurrentItem(position);
        Screens.idleUntil(() -> {
            EpgFragment f = (EpgFragment) Screens.page(activity, position);
            // A spinner that is GONE means the load has finished, whether it found programmes or
            // none.
            return f != null && f.mFrameLoaderSpinKitView != null && f.mFrameLoaderSpinKitView.getVisibility() == View.GONE;
        }, 10000);
        return (EpgFragment) Screens.page(activity, position);
    }

    /** Each channel of the grid as "name: title@start-end, ...". */
    private static List<String> grid(EpgFragment page) {
        List<String> rows = new ArrayList<>();
        // epgData holds channels by index together with each channel's programmes in display
        // order.
        EpgDataSource data = page.mEpg.epgData;
        for (int i = 0; i < data.getChannelCount(); i++) {
            StringBuilder row = new StringBuilder(data.getChannel(i).name + ":");
            // start and end are epoch milliseconds, written as they are so that the rows match the
            // server's values exactly.
            for (Program p : data.getPrograms(i)) row.append(' ').append(p.title).append('@').append(p.start).append('-').append(p.end);
            rows.add(row.toString());
        }
        return rows;
    }

    /** The same rows from the stand-in's guide. */
    private List<String> expectedGrid(long now, String... channels) {
        List<String> rows = new ArrayList<>();
        for (String name : channels) {
            // get() throws if no live stream has this name, which fails the test at the setup step
            // rather than at the comparison.
            PanelData.Live live = server.data().liveStreams().stream().filter(l -> l.name.equals(name)).findFirst().get();
            StringBuilder row = new StringBuilder(name + ":");
            for (PanelData.Programme p : server.data().programmes(now)) {
                // Keeps the server's programme order and uses stop where the grid uses end, so a
                // row matches only if the guide keeps that order and maps stop to end.
                if (p.channel.equals(live.epgId)) row.append(' ').append(p.title).append('@').append(p.start).append('-').append(p.stop);
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static void press(TvGuideActivity activity, int keyCode) {
        // Sends both the down and up halves of a key press, as a remote does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    @Test
    public void guideShowsEachCategorysChannelsAndPlaysTheSelectedOne() {
        DownloadFixture.download(server);
        long now = System.currentTimeMillis();
        TvGuideActivity activity = Robolectric.buildActivity(TvGuideActivity.class).setup().get();
        // Three pages; the third lists channels from both categories.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("News", activity.pagerAdapter.getPageTitle(0));
        assertEquals("Sports", activity.pagerAdapter.getPageTitle(1));

        // channels with guide data, each with the stand-in's programmes at their times
        assertEquals(expectedGrid(now, "Sport One", "Sport Two"), grid(loadedPage(activity, 1)));
        assertEquals(expectedGrid(now, "Metro News", "World Report 24", "Sport One", "Sport Two"), grid(loadedPage(activity, 2)));
        // The News page is loaded last so that it is the current page when the D-pad presses below
        // are sent.
        EpgFragment news = loadedPage(activity, 0);
        assertEquals(expectedGrid(now, "Metro News", "World Report 24"), grid(news));
        assertEquals(View.VISIBLE, news.mEpgViewLayout.getVisibility());

        // the programme on air on the first channel is selected and described
        Program onAir = news.mEpg.state.selectedProgram;
        assertEquals("Metro News", onAir.channel.name);
        // Start is inclusive and end exclusive, the same test the server-side filter below
        // applies.
        assertTrue(onAir.start <= now && now < onAir.end);
        assertEquals(onAir.title, news.mCurrentEvent.getText().toString());
        PanelData.Programme panelOnAir = server.data().programmes(now).stream()
                .filter(p -> p.channel.equals("metronews.ex") && p.start <= now && now < p.stop).findFirst().get();
        assertEquals(panelOnAir.desc, news.mCurrentEventDescription.getText().toString());
        // The time line shows a range joined by " - ".
        assertTrue(news.mCurrentEventTime.getText().toString().contains(" - "));

        // D-pad: down to the next channel, right to its next programme
        assertTrue(news.getView().requestFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Program below = news.mEpg.state.selectedProgram;
        assertEquals("World Report 24", below.channel.name);
        // An overlap test: for example, on air 09:00–10:00 and below 09:30–10:30 pass, because
        // 09:30 < 10:00 and 10:30 > 09:00.
        assertTrue(below.start < onAir.end && below.end > onAir.start);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Program next = news.mEpg.state.selectedProgram;
        // assertSame requires the very Program object linked as nextProgram, not just an equal
        // one.
        assertSame(below.nextProgram, next);
        assertEquals(next.title, news.mCurrentEvent.getText().toString());

        // a click plays that channel live
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(PlayerLiveActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(102, play.getIntExtra("stream_id", 0));
        assertEquals(2, play.getIntExtra("num", 0));
        assertEquals("World Report 24", play.getStringExtra("title"));
        assertEquals("worldreport.ex", play.getStringExtra("epg_channel_id"));
        // The category extra is the string id of the page's category, "1" for News.
        assertEquals("1", play.getStringExtra("category_id"));
    }

    @Test
    public void minuteTickReloadsTheGuideAndKeepsTheSelection() {
        DownloadFixture.download(server);
        TvGuideActivity activity = Robolectric.buildActivity(TvGuideActivity.class).setup().get();
        EpgFragment news = loadedPage(activity, 0);
        assertTrue(news.getView().requestFocus());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Program selected = news.mEpg.state.selectedProgram;
        // Keeps the current data source so that a reload can be detected by identity.
        EpgDataSource before = news.mEpg.epgData;

        // The broadcast goes through the application, so any receiver registered for
        // ACTION_TIME_TICK gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // A new EpgDataSource object together with a hidden spinner means the reload has finished.
        assertTrue(Screens.idleUntil(() -> news.mEpg.epgData != before
                && news.mFrameLoaderSpinKitView.getVisibility() == View.GONE, 10000));
        Program after = news.mEpg.state.selectedProgram;
        assertEquals("World Report 24", after.channel.name);
        // The reload builds new Program objects, so the kept selection is checked by channel name
        // and start time rather than by identity.
        assertEquals(selected.start, after.start);
        assertEquals(selected.title, news.mCurrentEvent.getText().toString());
    }

    @Test
    public void lockedCategoryIsLeftOutOfTheGuide() {
        DownloadFixture.download(server);
        UserStatus locked = new UserStatus();
        locked.categoryId = "1";
        locked.userDetail = "wireiptv2";
        // Status 1 on category "1" marks News as locked for this user detail before the guide is
        // built.
        locked.status = 1;
        IptvDatabase.getInstance(RuntimeEnvironment.getApplication()).addPasswordStatus(locked);

        TvGuideActivity activity = Robolectric.buildActivity(TvGuideActivity.class).setup().get();
        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("Sports", activity.pagerAdapter.getPageTitle(0));
        // After News is removed, page 1 lists only the two sport channels.
        assertEquals(expectedGrid(System.currentTimeMillis(), "Sport One", "Sport Two"), grid(loadedPage(activity, 1)));
    }

    @Test
    public void categoryWithoutChannelsShowsNoRecord() {
        DownloadFixture.download(server);
        app.model.data.Category empty = new app.model.data.Category();
        empty.categoryId = "3";
        empty.categoryName = "Empty";
        ArrayList<app.model.data.Category> categories = new ArrayList<>();
        categories.add(empty);
        // Adds a category with no live streams; it takes page 2.
        LiveStreamDbHelper.getInstance(RuntimeEnvironment.getApplication()).addLiveCategories(categories);

        TvGuideActivity activity = Robolectric.buildActivity(TvGuideActivity.class).setup().get();
        assertEquals("Empty", activity.pagerAdapter.getPageTitle(2));
        EpgFragment page = loadedPage(activity, 2);
        assertEquals(View.VISIBLE, page.mNoRecordImageView.getVisibility());
        assertEquals(View.GONE, page.mFrameLoaderSpinKitView.getVisibility());
    }
}
