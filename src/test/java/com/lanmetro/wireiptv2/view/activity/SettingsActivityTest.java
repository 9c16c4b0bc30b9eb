/*
 * Robolectric tests drive the controls of SettingsActivity and then read the shared preferences
 * and IptvDatabase directly, to check what each control stored and that a newly built activity
 * shows the same values again. The databases are reset before every test. The helpers open the
 * activity, pick spinner positions and answer the latest MaterialDialog, and each one then idles
 * the main looper for 100 ms so that posted listeners and dialog callbacks have run before
 * anything is asserted. The default run covers the inline portrait layout and the "land" qualifier
 * covers the list-and-pager layout. The last test checks that the password set here is the one
 * LiveActivity asks for when a category is locked or unlocked.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanmetro.wireiptv2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.channel.db.IptvDatabase;
import app.epg.view.data.TimeFormatUtils;
import testsupport.DownloadFixture;
import testsupport.Screens;

/** SettingsActivity, inline variant (portrait) and list variant (landscape). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        UserChannelsAcitivityTest.enableClicks();
        // The password tests rely on this reset: with no stored password the status text reads
        // msg_no_password_configured and the button offers to set one.
        DownloadFixture.resetDatabases();
    }

    private static void idle() {
        // Robolectric's main looper is paused, so a spinner's selection callback and a dialog's
        // button handler only run when the clock is advanced like this; without it the preferences
        // would still hold their old values when asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static SettingsActivity open() {
        // setup() takes a new instance through create, start and resume, so each call behaves like
        // reopening the screen and reads back whatever was stored before.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void select(SettingsActivity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // The selection listener that writes the preference runs during this idle, not during
        // setSelection.
        idle();
    }

    private static int selected(SettingsActivity activity, int spinnerId) {
        return ((Spinner) activity.findViewById(spinnerId)).getSelectedItemPosition();
    }

    private static boolean checked(SettingsActivity activity, int checkBoxId) {
        return ((CheckBox) activity.findViewById(checkBoxId)).isChecked();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog's input field and presses OK. */
    private static void answer(String text) {
        // The newest dialog must be a MaterialDialog with an input field, or this cast or the
        // field access fails; the same dialog is then clicked through its AlertDialog positive
        // button.
        MaterialDialog dialog = (MaterialDialog) latestDialog();
        dialog.getInputEditText().setText(text);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String message(Dialog dialog) {
        // Only dialogs built with a message have android.R.id.message; for any other dialog
        // findViewById returns null and this throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void inlineControlsStoreUnderTheReadersKeysAndShowAgainOnReopen() {
        SettingsActivity activity = open();
        // Portrait has no settings list, so every control is on the one screen and can be found by
        // id.
        assertFalse(activity.hasSettingsList);

        activity.findViewById(R.id.checkbox_auto_start).performClick();
        activity.findViewById(R.id.checkbox_daily_auto_update).performClick();
        // Each click toggles the box from its starting state; after this one the EPG-only box ends
        // unchecked, which is stored as "all" and shows unchecked on reopen.
        activity.findViewById(R.id.checkbox_show_with_epg_only).performClick();
        select(activity, R.id.spinner_time_format, 0);
        String[] languages = activity.getResources().getStringArray(R.array.language_array);
        select(activity, R.id.spinner_ui_language, 2);
        // Shift positions map to hours by subtracting 12: position 15 stores 3, and the landscape
        // test's position 10 stores -2.
        select(activity, R.id.spinner_time_shift_adjustment, 15);
        select(activity, R.id.spinner_media_format, 1);
        // Position 2 stores the spinner's item text "MX Player", not the index.
        select(activity, R.id.spinner_media_player, 2);

        SharedPreferences prefs = DownloadFixture.prefs();
        assertTrue(prefs.getBoolean("auto_start", false));
        assertTrue(prefs.getBoolean("auto_updatec", false));
        assertEquals("all", prefs.getString("epg_channel_update", ""));
        assertEquals("hh:mm a", prefs.getString("timeFormat", ""));
        // The language is stored as the text of the array entry, so the stored value is checked
        // against the same resource array.
        assertEquals(languages[2], prefs.getString("language", ""));
        assertEquals(3, prefs.getInt("epg_shift", 0));
        assertEquals("m3u8", prefs.getString("allowed_format", ""));
        assertEquals("MX Player", prefs.getString("selectedPlayer", ""));
        assertEquals("MX Player", ((Spinner) activity.findViewById(R.id.spinner_media_player)).getSelectedItem());

        // A second activity is built while the first still exists, so these values come only from
        // what was stored.
        SettingsActivity again = open();
        assertTrue(checked(again, R.id.checkbox_auto_start));
        assertTrue(checked(again, R.id.checkbox_daily_auto_update));
        assertFalse(checked(again, R.id.checkbox_show_with_epg_only));
        assertEquals(0, selected(again, R.id.spinner_time_format));
        assertEquals(2, selected(again, R.id.spinner_ui_language));
        assertEquals(15, selected(again, R.id.spinner_time_shift_adjustment));
        assertEquals(1, selected(again, R.id.spinner_media_format));
        assertEquals(2, selected(again, R.id.spinner_media_player));
        // Reopening wrote nothing else back.
        assertEquals("hh:mm a", prefs.getString("timeFormat", ""));
        assertEquals(3, prefs.getInt("epg_shift", 0));

        // The guide's times follow the time format.
        Calendar afternoon = Calendar.getInstance();
        // 15:30 local time formats as "03:30 PM" under "hh:mm a" and as "15:30" under "HH:mm". The
        // formatter reads timeFormat on every call, so a spinner change applies without reopening.
        afternoon.set(2024, Calendar.MARCH, 5, 15, 30, 0);
        assertEquals("03:30 PM", TimeFormatUtils.formatTimeFromPrefs(again, afternoon.getTimeInMillis()));
        select(again, R.id.spinner_time_format, 1);
        assertEquals("HH:mm", prefs.getString("timeFormat", ""));
        assertEquals("15:30", TimeFormatUtils.formatTimeFromPrefs(again, afternoon.getTimeInMillis()));
    }

    @Test
    @Config(qualifiers = "land")
    public void listVariantPagesStoreTheirControlsAndShowThemAgain() {
        SettingsActivity activity = open();
        assertTrue(activity.hasSettingsList);
        // The list and the pager both have three entries, one list row for each page.
        assertEquals(3, activity.mSettingsListView.getAdapter().getCount());
        assertEquals(3, activity.mViewPager.getAdapter().getCount());

        // Page 0 holds auto start and time format; the controls of the page on screen are still
        // reached by id from the activity.
        activity.findViewById(R.id.checkbox_auto_start).performClick();
        select(activity, R.id.spinner_time_format, 0);
        assertTrue(DownloadFixture.prefs().getBoolean("auto_start", false));
        assertEquals("hh:mm a", DownloadFixture.prefs().getString("timeFormat", ""));

        // A row of the list opens its page.
        activity.mSettingsListView.performItemClick(activity.mSettingsListView.getChildAt(1), 1, 1);
        idle();
        assertEquals(1, activity.mViewPager.getCurrentItem());
        activity.findViewById(R.id.checkbox_show_with_epg_only).performClick();
        select(activity, R.id.spinner_time_shift_adjustment, 10);
        assertEquals("all", DownloadFixture.prefs().getString("epg_channel_update", ""));
        // Spinner position 10 minus 12 gives -2.
        assertEquals(-2, DownloadFixture.prefs().getInt("epg_shift", 0));

        activity.mSettingsListView.performItemClick(activity.mSettingsListView.getChildAt(2), 2, 2);
        idle();
        assertEquals(2, activity.mViewPager.getCurrentItem());
        TextView status = activity.findViewById(R.id.textview_status);
        // After the reset no password exists yet, so page 2 shows the no-password status.
        assertEquals(activity.getString(R.string.msg_no_password_configured), status.getText().toString());
        activity.findViewById(R.id.button_configure_password).performClick();
        // With no stored password a single input dialog sets it directly.
        answer("2468");
        // The password is stored in IptvDatabase under the key "wireiptv2", and the status text
        // changes without reopening.
        assertEquals("2468", IptvDatabase.getInstance(activity).getPassword("wireiptv2").userPassword);
        assertEquals(activity.getString(R.string.msg_password_configured), status.getText().toString());

        // The config qualifier applies for the whole test, so the reopened activity is the list
        // variant too.
        SettingsActivity again = open();
        assertTrue(checked(again, R.id.checkbox_auto_start));
        assertEquals(0, selected(again, R.id.spinner_time_format));
        assertFalse(checked(again, R.id.checkbox_show_with_epg_only));
        assertEquals(10, selected(again, R.id.spinner_time_shift_adjustment));
    }

    @Test
    public void passwordChangeNeedsTheOldOne() {
        SettingsActivity activity = open();
        Button button = activity.findViewById(R.id.button_configure_password);
        // The button label shows whether a password exists: "set" before the first one, "change"
        // after it.
        assertEquals(activity.getString(R.string.label_set_password), button.getText().toString());

        button.performClick();
        answer("1234");
        IptvDatabase db = IptvDatabase.getInstance(activity);
        assertEquals("1234", db.getPassword("wireiptv2").userPassword);
        assertEquals(activity.getString(R.string.label_change_password), button.getText().toString());

        // A wrong old password is refused and nothing is asked or stored.
        button.performClick();
        // The old-password dialog is kept so the refusal can be shown to be a new dialog, not the
        // same one left open.
        Dialog check = latestDialog();
        // "9999" does not match the stored "1234".
        answer("9999");
        Dialog refusal = latestDialog();
        assertNotSame(check, refusal);
        assertEquals(activity.getString(R.string.msg_error_password_mismatch), message(refusal));
        assertEquals("1234", db.getPassword("wireiptv2").userPassword);

        // The right one leads to the new password, which replaces the old.
        button.performClick();
        // The first answer fills the old-password check and the second fills the new-password
        // dialog that follows it.
        answer("1234");
        answer("5678");
        assertEquals("5678", db.getPassword("wireiptv2").userPassword);
        // The status line stays visible once a password exists.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textview_status).getVisibility());
    }

    @Test
    public void passwordSetHereIsTheOneALockedCategoryAsksFor() {
        // The panel server is stopped in finally, so a failed assertion does not leave it running
        // for later tests.
        stubs.panel.PanelServer server = stubs.panel.PanelServer.start();
        try {
            // The download fills the category tables that LiveActivity lists.
            DownloadFixture.download(server);
            SettingsActivity settings = open();
            settings.findViewById(R.id.button_configure_password).performClick();
            answer("4321");

            LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
            android.widget.ListView list = live.mCategoryListView;
            // Waits up to 5000 ms for more than two rows, so that row 2 exists as a child view for
            // the long presses.
            assertTrue(Screens.idleUntil(() -> list.getChildCount() > 2, 5000));
            // The lock status is stored and looked up under the category's name.
            String categoryId = live.categories.get(2).categoryName;
            IptvDatabase db = IptvDatabase.getInstance(live);

            // A password exists, so locking only asks for confirmation.
            longPress(list, 2);
            // A password already exists, so a long press only asks to confirm the lock; status 1
            // then marks it locked.
            assertEquals(live.getString(R.string.msg_lock_category), message(latestDialog()));
            ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(1, db.getPasswordStatus("wireiptv2", categoryId).status);

            // The locked category asks for the password set in Settings.
            longPress(list, 2);
            // The wrong password is refused with the mismatch message and the category stays at
            // status 1.
            answer("0000");
            assertEquals(live.getString(R.string.msg_error_password_mismatch), message(latestDialog()));
            assertEquals(1, db.getPasswordStatus("wireiptv2", categoryId).status);
            longPress(list, 2);
            MaterialDialog unlock = (MaterialDialog) latestDialog();
            unlock.getInputEditText().setText("4321");
            ((AlertDialog) unlock).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle();
            assertEquals(0, db.getPasswordStatus("wireiptv2", categoryId).status);
        } finally {
            server.stop();
        }
    }

    private static void longPress(android.widget.ListView list, int position) {
        // Calls the long-click listener directly with the row view, its position and the position
        // as id. The row must already be laid out, or getChildAt returns null.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }
}
