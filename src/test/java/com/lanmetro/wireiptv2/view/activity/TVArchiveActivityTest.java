/*
 * Drives the TV archive screens under Robolectric against a PanelServer that is started before
 * each test and stopped after it. Most tests run DownloadFixture.download first so the databases
 * hold the server's data. They then build TVArchiveActivity, pick a category page with
 * Screens.showPage, and read adapter lists or click rows. openMetroNews is the shared path into
 * TVArchiveChannelActivity, whose day pager and per-day programme lists are checked against
 * programmes computed from server.data() for the current time.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.names;
import static testsupport.Screens.page;
import static testsupport.Screens.pageOf;
import static testsupport.Screens.row;
import static testsupport.Screens.showPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.TVArchiveChannelAdapter;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveChannelFragment;
import com.lanmetro.wireiptv2.view.fragment.TVArchiveFragment;
import com.lanmetro.wireiptv2.view.player.PlayerArchiveActivity;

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

import app.categories.CommonUtils;
import app.channel.db.IptvDatabase;
import app.model.Account;
import app.model.api.EpgListing;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** The TV archive after a download from the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TVArchiveActivityTest {
    /**
     * Formats days the way dateListAdapter holds them, so the two can be compared as plain
     * strings; Locale.US keeps month abbreviations fixed whatever the default locale is.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
    private PanelServer server;

    @Before
    public void setUp() {
        // A new server for each test, so a failAction set in one test cannot affect the next.
        server = PanelServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens TVArchiveChannelActivity from the News page's first channel, as a click on its row does. */
    private TVArchiveChannelActivity openMetroNews() {
        // setup() runs create, start and resume, so the category pages exist before showPage is
        // called.
        TVArchiveActivity archive = Robolectric.buildActivity(TVArchiveActivity.class).setup().get();
        TVArchiveFragment news = showPage(archive, "1");
        // Guards the assumption that Metro News is first on page "1"; otherwise the click would
        // open another channel and the later checks for stream 101 would fail with a misleading
        // message.
        assertEquals("Metro News", news.adapter.items.get(0).name);
        // The click goes to layout_content, the row view the test treats as the tap target;
        // Robolectric only records the started intent and does not launch it.
        row(news.mRecyclerView, 0).findViewById(R.id.layout_content).performClick();
        Intent intent = shadowOf(archive).getNextStartedActivity();
        assertEquals(TVArchiveChannelActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the channel screen from the captured intent, so it receives exactly the extras
        // the archive sent.
        return Robolectric.buildActivity(TVArchiveChannelActivity.class, intent).setup().get();
    }

    @Test
    public void archiveShowsChannelsWithArchiveTheirDaysAndPlaysAProgramme() {
        DownloadFixture.download(server);
        TVArchiveActivity archive = Robolectric.buildActivity(TVArchiveActivity.class).setup().get();
        // only the channels with tv_archive 1 (and a guide id) are listed
        assertEquals(List.of("Metro News", "World Report 24", "Sport One"), names(((TVArchiveFragment) showPage(archive, "0")).adapter.items));
        // Page keys are category ids as strings; "0" is the All page, while "2" narrows the
        // archive list to one category's channels.
        assertEquals(List.of("Sport One"), names(((TVArchiveFragment) showPage(archive, "2")).adapter.items));

        TVArchiveChannelActivity channel = openMetroNews();
        List<String> days = channel.dateListAdapter.dates;
        // today is formatted with DAY so it can be compared directly with the last entry of the
        // day list.
        String today = DAY.format(new Date());
        assertEquals(today, days.get(days.size() - 1));
        // At least three entries means today plus at least two earlier days that have programmes.
        assertTrue("past days with programmes are listed too", days.size() >= 3);
        // The pager opens on the last index, which is today.
        assertEquals(days.size() - 1, channel.mViewPager.getCurrentItem());
        // The pager creates the page's fragment after the activity is set up, so the test polls
        // for up to 5000 ms before reading it.
        Screens.idleUntil(() -> page(channel, days.size() - 1) != null, 5000);
        TVArchiveChannelFragment todayPage = (TVArchiveChannelFragment) page(channel, days.size() - 1);

        // today's programmes of the channel, from the first of the day up to the one on air
        long now = System.currentTimeMillis();
        // Builds "title@startMillis" keys from the server's guide: Metro News only, starting
        // today, and already started. For example, with programmes at 08:00, 09:00 and 10:00 and
        // now at 09:30, only the first two are kept.
        List<String> expected = new ArrayList<>();
        for (PanelData.Programme p : server.data().programmes(now)) {
            if (p.channel.equals("metronews.ex") && DAY.format(new Date(p.start)).equals(today) && p.start <= now) {
                expected.add(p.title + "@" + p.start);
            }
        }
        List<String> shown = new ArrayList<>();
        // Adapter events hold XMLTV time strings; parseXmltvTime turns them into epoch
        // milliseconds so they match the server's start values.
        for (EpgListing listing : todayPage.adapter.events) shown.add(listing.title + "@" + CommonUtils.parseXmltvTime(listing.start));
        assertEquals(expected, shown);

        // a programme (the list shows the one on air) plays from the timeshift archive: its start
        // and length go to the player
        int last = todayPage.adapter.events.size() - 1;
        // The last event is the one on air, as the expected list above ends with it.
        EpgListing programme = todayPage.adapter.events.get(last);
        row(todayPage.mRecyclerView, last).findViewById(R.id.rl_archive_layout).performClick();
        Intent play = shadowOf(channel).getNextStartedActivity();
        assertEquals(PlayerArchiveActivity.class.getName(), play.getComponent().getClassName());
        // 101 and 1 are the stream id and number the archive sends for Metro News.
        assertEquals(101, play.getIntExtra("stream_id", 0));
        assertEquals(1, play.getIntExtra("num", 0));
        assertEquals("Metro News", play.getStringExtra("title"));
        assertEquals("metronews.ex", play.getStringExtra("epg_channel_id"));
        // The start is sent as "yyyy-MM-dd:HH-mm" in the default time zone; for example, a
        // programme that starts at 14:05 gives a string ending in ":14-05".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(CommonUtils.parseXmltvTime(programme.start))),
                play.getStringExtra("stream_start_time"));
        // These two extras are strings, so getStringExtra is used; getIntExtra would return its
        // default for them.
        assertEquals("60", play.getStringExtra("stream_top_time"));
        assertEquals("3", play.getStringExtra("stream_duration"));
    }

    @Test
    public void channelWithoutGuideDataShowsItsMessage() {
        // the guide download fails; the download's error dialog still leads on to the dashboard
        server.failAction("xmltv.php");
        // The login is saved after the reset, so the update screen starts with the account and
        // with otherwise reset databases.
        DownloadFixture.resetDatabases();
        DownloadFixture.saveLogin(server, server.data().activeAccount());
        StreamUpdateActivity update = Robolectric.buildActivity(StreamUpdateActivity.class).setup().get();
        // Waits up to 30 s for the error dialog to show; with the guide action failing, the
        // download ends in that dialog.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // awaitNextStartedActivity waits for the start that follows the dialog's positive button.
        assertEquals(DashboardActivity.class.getName(), DownloadFixture.awaitNextStartedActivity(update).getComponent().getClassName());

        TVArchiveChannelActivity channel = openMetroNews();
        assertEquals(View.VISIBLE, channel.mEpgRequiredTextView.getVisibility());
        assertEquals(View.VISIBLE, channel.mNoRecordImageView.getVisibility());
        // A null pager adapter counts as zero pages, so the check passes whether the adapter was
        // never set or is empty.
        assertEquals(0, channel.mViewPager.getAdapter() == null ? 0 : channel.mViewPager.getAdapter().getCount());
    }

    @Test
    public void sortButtonReordersTheChannels() {
        DownloadFixture.download(server);
        TVArchiveActivity archive = Robolectric.buildActivity(TVArchiveActivity.class).setup().get();
        TVArchiveFragment all = showPage(archive, "0");
        archive.findViewById(R.id.imageview_sort_z_to_a).performClick();
        // The test polls on the first name instead of reading at once, which allows for the list
        // being refilled after the click has returned.
        Screens.idleUntil(() -> names(all.adapter.items).get(0).equals("World Report 24"), 5000);
        assertEquals(List.of("World Report 24", "Sport One", "Metro News"), names(all.adapter.items));
        archive.findViewById(R.id.imageview_sort_a_to_z).performClick();
        Screens.idleUntil(() -> names(all.adapter.items).get(0).equals("Metro News"), 5000);
        assertEquals(List.of("Metro News", "Sport One", "World Report 24"), names(all.adapter.items));
    }

    @Test
    public void longPressLocksACategoryWithTheParentalPassword() {
        DownloadFixture.download(server);
        Account pin = new Account();
        pin.userDetail = "wireiptv2";
        pin.userPassword = "1234";
        // The password row is stored before the activity is built, so it is already present when
        // the long press asks for it.
        IptvDatabase.getInstance(RuntimeEnvironment.getApplication()).addPassword(pin);
        TVArchiveActivity archive = Robolectric.buildActivity(TVArchiveActivity.class).setup().get();
        TVArchiveFragment news = showPage(archive, "1");
        assertEquals(View.VISIBLE, news.mRecyclerView.getVisibility());

        int position = pageOf(archive, "1");
        // getChildAt takes an index among the visible rows; for example, position 3 with the first
        // visible position at 1 gives child 2.
        View categoryRow = archive.mCategoryListView.getChildAt(position - archive.mCategoryListView.getFirstVisiblePosition());
        // Calls the long-click listener directly; it returns true when it handles the press, and
        // here it also opens the password dialog.
        assertTrue(archive.mCategoryListView.getOnItemLongClickListener().onItemLongClick(archive.mCategoryListView, categoryRow, position, position));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog, which updates the lock icon and the page's views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, categoryRow.findViewById(R.id.imageview_lock).getVisibility());
        assertEquals(View.VISIBLE, news.mLockedImageView.getVisibility());
        // The list becomes INVISIBLE rather than GONE while the lock image covers it.
        assertEquals(View.INVISIBLE, news.mRecyclerView.getVisibility());
        // the All page no longer lists the locked category's channels
        assertEquals(List.of("Sport One"), names(((TVArchiveFragment) showPage(archive, "0")).adapter.items));
    }

    @Test
    public void searchFiltersChannelsAndProgrammes() {
        DownloadFixture.download(server);
        TVArchiveActivity archive = Robolectric.buildActivity(TVArchiveActivity.class).setup().get();
        TVArchiveFragment all = showPage(archive, "0");
        // A lower-case query matches "Sport One", so the channel search ignores case.
        all.mSearchEditText.setText("sport");
        Screens.idleUntil(() -> all.adapter.items.size() == 1, 5000);
        assertEquals(List.of("Sport One"), names(all.adapter.items));
        all.mSearchEditText.setText("no such channel");
        Screens.idleUntil(() -> all.adapter.items.isEmpty(), 5000);
        // An empty result shows the no-record image.
        assertEquals(View.VISIBLE, all.mNoRecordImageView.getVisibility());

        TVArchiveChannelActivity channel = openMetroNews();
        int todayPosition = channel.mViewPager.getCurrentItem();
        TVArchiveChannelFragment todayPage = (TVArchiveChannelFragment) page(channel, todayPosition);
        TVArchiveChannelAdapter adapter = todayPage.adapter;
        String title = adapter.events.get(0).title;
        int total = adapter.events.size();
        // The title is searched in upper case to show that the programme search also ignores case.
        todayPage.mSearchEditText.setText(title.toUpperCase(Locale.US));
        // Compares identity: the wait ends once events is a different list object from allEvents,
        // meaning a filtered list has replaced the full one.
        Screens.idleUntil(() -> adapter.events != adapter.allEvents, 5000);
        assertFalse(adapter.events.isEmpty());
        for (EpgListing listing : adapter.events) assertEquals(title, listing.title);
        todayPage.mSearchEditText.setText("");
        // An empty query brings back every event, the same count as before the search.
        Screens.idleUntil(() -> adapter.events.size() == total, 5000);
        assertEquals(total, adapter.events.size());
    }
}
