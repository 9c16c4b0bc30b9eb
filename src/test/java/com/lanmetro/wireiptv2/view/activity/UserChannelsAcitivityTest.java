/*
 * Exercises UserChannelsAcitivity, which imports M3U channel lists from a link or a chosen file
 * into ChannelListDatabase and lists, searches, sorts, plays and clears them. Each test resets the
 * databases, starts a PanelServer and builds the activity, after re-enabling ButterKnife clicks so
 * that an earlier test cannot leave them switched off. The helpers tap, press and importLink click
 * views and dialog buttons and then idle the main looper. Results are read from the database, from
 * the list adapter, and from toasts or dialogs.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.player.PlayerChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.channel.db.ChannelListDatabase;
import app.model.Channel;
import stubs.panel.PanelData;
import stubs.panel.PanelServer;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** Imported M3U channel lists on UserChannelsAcitivity. */
@RunWith(RobolectricTestRunner.class)
public class UserChannelsAcitivityTest {
    private PanelServer server;
    /**
     * Built fresh in setUp and shared by the helpers, which all act on it.
     */
    private UserChannelsAcitivity activity;

    /**
     * ButterKnife's click debouncing re-enables clicks through a main-looper post; Robolectric drops
     * posts left when a test ends, so an earlier test may leave clicks disabled.
     */
    static void enableClicks() throws Exception {
        // The flag is a private static field, so it is reached by reflection.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The target is null because the field is static.
        enabled.setBoolean(null, true);
    }

    /** Clicks a bound view and lets the click settle. */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the post that re-enables clicks, so the next tap is not swallowed by the
        // debounce.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the first tap of this test already works.
        enableClicks();
        // The databases are reset before the activity loads its list, so it starts with no
        // channels.
        DownloadFixture.resetDatabases();
        server = PanelServer.start();
        activity = Robolectric.buildActivity(UserChannelsAcitivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String playlistLink() {
        PanelData.Account a = server.data().activeAccount();
        // An M3U link carrying the server's address and port and the active account's credentials.
        return server.baseUrl() + "/get.php?username=" + a.username + "&password=" + a.password + "&type=m3u_plus";
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling after the click lets the button's handler finish any work it posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the import dialog and imports from this link. */
    private void importLink(String link) {
        tap(R.id.imageview_import);
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_import_url)).setText(link);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    private int shown() {
        return activity.mRecyclerView.getAdapter().getItemCount();
    }

    private static String groupOf(PanelData data, String categoryId) {
        for (PanelData.Category c : data.liveCategories()) {
            if (c.id.equals(categoryId)) return c.name;
        }
        // null when no live category has this id.
        return null;
    }

    @Test
    public void importsFromPanelLinkOnceEachWithFieldsThenSearchesAndPlays() {
        List<PanelData.Live> live = server.data().liveStreams();
        PanelData.Account a = server.data().activeAccount();
        assertEquals(View.VISIBLE, activity.mNoRecordImageView.getVisibility());

        importLink(playlistLink());
        // Polls for up to 10 s until the latest toast is the import success message.
        assertTrue(Screens.idleUntil(() -> activity.getString(R.string.msg_successfully_imported).equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // The link's port and query reached the panel: it answered with the account's list.
        ArrayList<Channel> stored = ChannelListDatabase.getInstance(activity).getChannels();
        assertEquals(live.size(), stored.size());
        assertEquals(live.size(), shown());
        for (PanelData.Live l : live) {
            Channel c = find(stored, l.name);
            // A live stream without an EPG id is stored with an empty channelId rather than null.
            assertEquals(l.epgId == null ? "" : l.epgId, c.channelId);
            assertEquals(l.language, c.language);
            assertEquals(l.country, c.country);
            assertEquals(server.baseUrl() + "/icons/" + l.icon + ".png", c.icon);
            // Stream URLs follow /live/username/password/id.ts on the server that answered the
            // link.
            assertEquals(server.baseUrl() + "/live/" + a.username + "/" + a.password + "/" + l.id + ".ts", c.url);
            // Live entries carry the duration "-1".
            assertEquals("-1", c.duration);
            assertEquals(groupOf(server.data(), l.category), c.groupTitle);
        }
        assertEquals(View.GONE, activity.mNoRecordImageView.getVisibility());

        // The rows show name, language and country.
        RecyclerView rv = activity.mRecyclerView;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Measuring and laying out the list makes it create row views; without this, getChildAt(0)
        // would return null.
        rv.layout(0, 0, 1080, 4000);
        View row = rv.getChildAt(0);
        Channel first = ((com.lanmetro.wireiptv2.view.adapter.ChannelAdapter) rv.getAdapter()).channels.get(0);
        assertEquals(first.name, ((TextView) row.findViewById(R.id.textview_channel_name)).getText().toString());
        assertEquals(first.language, ((TextView) row.findViewById(R.id.textview_language)).getText().toString());
        assertEquals(first.country, ((TextView) row.findViewById(R.id.textview_country)).getText().toString());

        // Search narrows the list (the watcher works although the list started empty), and an
        // empty search brings every channel back.
        String query = live.get(1).name.substring(0, 5).toLowerCase();
        activity.mSearchEditText.setText(query);
        assertTrue(Screens.idleUntil(() -> shown() < live.size(), 5_000));
        for (Channel c : ((com.lanmetro.wireiptv2.view.adapter.ChannelAdapter) rv.getAdapter()).channels) {
            // Every remaining name contains the query when compared in lower case, so the search
            // ignores case.
            assertTrue(c.name.toLowerCase().contains(query));
        }
        activity.mSearchEditText.setText("");
        assertTrue(Screens.idleUntil(() -> shown() == live.size(), 5_000));

        // A row starts the channel player with its own URL.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Laid out again because the adapter's rows changed after the search was cleared.
        rv.layout(0, 0, 1080, 4000);
        rv.getChildAt(0).findViewById(R.id.layout_content).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerChannelActivity.class.getName(), player.getComponent().getClassName());
        Channel played = ((com.lanmetro.wireiptv2.view.adapter.ChannelAdapter) rv.getAdapter()).channels.get(0);
        assertEquals(played.url, player.getStringExtra("url"));
        assertEquals(played.name, player.getStringExtra("title"));

        // After a search, a further import is listed once too (it adds to the stored list).
        importLink(playlistLink());
        // A second success toast marks the second import as finished.
        assertTrue(Screens.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10_000));
        // The second import adds to the stored rows instead of replacing them, and the list shows
        // each stored row once: twice the stream count in both places.
        assertEquals(2 * live.size(), ChannelListDatabase.getInstance(activity).getChannelCount());
        assertEquals(2 * live.size(), shown());
    }

    @Test
    public void importsFromChosenFileThenSortsAndClearsAfterConfirming() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.m3u");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Bravo's name comes from tvg-name rather than the text after the comma, and its
            // group-title keeps its inner comma; Alpha has no attributes, a duration of 300, and
            // an option line between its EXTINF and its URL.
            out.write(("#EXTM3U\n"
                    + "#EXTINF:-1 tvg-id=\"b.id\" tvg-name=\"Bravo\" tvg-logo=\"\" tvg-language=\"French\" tvg-country=\"FR\" tvg-url=\"http://127.0.0.1/epg.xml\" group-title=\"News, World\",Bravo TV\n"
                    + "http://127.0.0.1:1/b.ts\n"
                    + "#EXTINF:300,Alpha\n"
                    + "#EXTVLCOPT:http-user-agent=x\n"
                    + "http://127.0.0.1:1/a.m3u8\n").getBytes(StandardCharsets.UTF_8));
        }
        tap(R.id.imageview_import);
        Dialog dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radio_group_import_method)).check(R.id.radio_button_file);
        // Choosing the file option hides the URL field.
        assertEquals(View.GONE, dialog.findViewById(R.id.edittext_import_url).getVisibility());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // Hands the picker a file Uri as its result, as a user's choice would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(Screens.idleUntil(() -> shown() == 2, 10_000));

        ArrayList<Channel> stored = ChannelListDatabase.getInstance(activity).getChannels();
        assertEquals(2, stored.size());
        Channel bravo = find(stored, "Bravo");
        assertEquals("b.id", bravo.channelId);
        assertEquals("French", bravo.language);
        assertEquals("FR", bravo.country);
        assertEquals("http://127.0.0.1/epg.xml", bravo.epgUrl);
        assertEquals("News, World", bravo.groupTitle);
        assertEquals("http://127.0.0.1:1/b.ts", bravo.url);
        Channel alpha = find(stored, "Alpha");
        assertEquals("300", alpha.duration);
        assertEquals("http://127.0.0.1:1/a.m3u8", alpha.url);

        // Sorting reads the list again: still once each, in the chosen order.
        tap(R.id.imageview_sort_z_to_a);
        List<Channel> rows = ((com.lanmetro.wireiptv2.view.adapter.ChannelAdapter) activity.mRecyclerView.getAdapter()).channels;
        assertEquals(2, rows.size());
        assertEquals("Bravo", rows.get(0).name);
        tap(R.id.imageview_sort_a_to_z);
        assertEquals("Alpha", ((com.lanmetro.wireiptv2.view.adapter.ChannelAdapter) activity.mRecyclerView.getAdapter()).channels.get(0).name);
        // The last choice, A to Z, is stored under sort_user_channels as "2".
        assertEquals("2", DownloadFixture.prefs().getString("sort_user_channels", ""));

        // Clear asks first; cancelling keeps the list, confirming empties it.
        tap(R.id.imageview_import);
        // In the import dialog the neutral button asks to clear; the following dialog confirms or
        // cancels.
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ChannelListDatabase.getInstance(activity).getChannelCount());
        tap(R.id.imageview_import);
        press(latestDialog(), DialogInterface.BUTTON_NEUTRAL);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ChannelListDatabase.getInstance(activity).getChannelCount());
        assertEquals(0, shown());
        assertEquals(View.VISIBLE, activity.mNoRecordImageView.getVisibility());
    }

    @Test
    public void brokenLinksShowTheirErrorAndTheScreenStaysUsable() {
        String networkError = activity.getString(R.string.msg_error_failed_to_import_channel_list_due_to_network_error);

        // The panel refuses the account (a non-2xx reply).
        importLink(server.baseUrl() + "/get.php?username=nobody&password=wrong&type=m3u_plus");
        assertTrue(Screens.idleUntil(() -> latestDialog() != null && latestDialog().isShowing()
                && dialogText(latestDialog()).contains(networkError), 10_000));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The spinner is hidden once the error dialog is dismissed.
        assertEquals(View.GONE, activity.mFrameLoaderSpinKitView.getVisibility());

        // Nothing listens on this port (a network failure).
        server.stop();
        // baseUrl still names the stopped server's port, where nothing listens now.
        importLink(server.baseUrl() + "/get.php?username=a&password=b&type=m3u_plus");
        // During this failure the spinner stays visible behind the dialog until OK is pressed.
        assertTrue(Screens.idleUntil(() -> activity.mFrameLoaderSpinKitView.getVisibility() == View.VISIBLE
                && latestDialog().isShowing() && dialogText(latestDialog()).contains(networkError), 10_000));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, activity.mFrameLoaderSpinKitView.getVisibility());

        // The screen still imports afterwards.
        server = PanelServer.start();
        importLink(playlistLink());
        assertTrue(Screens.idleUntil(() -> shown() == server.data().liveStreams().size(), 10_000));
    }

    private static String dialogText(Dialog dialog) {
        View message = dialog.findViewById(android.R.id.message);
        // Returns "" when the dialog has no message TextView, so a contains check fails instead of
        // throwing.
        return message instanceof TextView ? ((TextView) message).getText().toString() : "";
    }

    private static Channel find(List<Channel> channels, String name) {
        for (Channel c : channels) {
            if (name.equals(c.name)) return c;
        }
        // Fails with the missing name rather than returning null and failing later on a field
        // access.
        throw new AssertionError("no channel " + name);
    }
}
