/*
 * Drives the channel-list import from LoginActivity's tab into ChannelUpdateActivity against a
 * PanelServer. Before each test, setUp enables clicks, empties the databases and starts the
 * fixture, so the stored channel list starts empty. The first test imports the panel's m3u_plus
 * link, checks that each live stream is stored exactly once, then checks that the login tab offers
 * the stored list. The second gives a link with unknown credentials and follows the error dialog
 * back to login.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanmetro.wireiptv2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.channel.db.ChannelListDatabase;
import app.model.Channel;
import stubs.panel.PanelData;
import testsupport.DownloadFixture;
import testsupport.LoginFixture;
import testsupport.Screens;

/** The login screen's channel-list tab imports through ChannelUpdateActivity. */
@RunWith(RobolectricTestRunner.class)
public class ChannelUpdateActivityTest {
    private LoginFixture fixture;

    @Before
    public void setUp() throws Exception {
        UserChannelsAcitivityTest.enableClicks();
        DownloadFixture.resetDatabases();
        fixture = LoginFixture.start();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private static LoginActivity openChannelTab() {
        LoginActivity login = LoginFixture.openLogin();
        // importButton is set once the tab's views are bound; idleUntil returns whether that
        // happened within 5 seconds.
        assertTrue(Screens.idleUntil(() -> login.importButton != null, 5000));
        return login;
    }

    @Test
    public void loginTabImportsFromLinkThenOffersThePreviousList() {
        PanelData.Account a = fixture.account();
        String link = fixture.panel.baseUrl() + "/get.php?username=" + a.username + "&password=" + a.password + "&type=m3u_plus";

        LoginActivity login = openChannelTab();
        // Hidden because setUp left no stored channel list.
        assertEquals(View.GONE, login.userPreviousListButton.getVisibility());
        login.importMethodGroup.check(R.id.radio_button_url);
        login.importUrlEditText.setText(link);
        login.importButton.performClick();
        Intent update = Screens.nextStarted(login, 5000);
        assertEquals(ChannelUpdateActivity.class.getName(), update.getComponent().getClassName());
        // The link has to reach ChannelUpdateActivity unchanged under channel_list_url.
        assertEquals(link, update.getStringExtra("channel_list_url"));

        // The captured intent is launched as a real activity so that its import runs against the
        // server.
        ChannelUpdateActivity importing = (ChannelUpdateActivity) Screens.launch(update);
        Intent dashboard = Screens.nextStarted(importing, 10000);
        assertNotNull("the import did not finish", dashboard);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        assertTrue(importing.isFinishing());

        ArrayList<Channel> stored = ChannelListDatabase.getInstance(RuntimeEnvironment.getApplication()).getChannels();
        assertEquals(fixture.panel.data().liveStreams().size(), stored.size());
        for (PanelData.Live l : fixture.panel.data().liveStreams()) {
            int found = 0;
            for (Channel c : stored) {
                // A channel matches a live stream by name, country and a URL ending in the stream
                // id with .ts. found must be exactly 1, so both a missing and a duplicated channel
                // fail.
                if (l.name.equals(c.name) && l.country.equals(c.country) && c.url.endsWith("/" + l.id + ".ts")) found++;
            }
            assertEquals(l.name, 1, found);
        }

        // Back on the login screen, the stored list can be reopened.
        LoginActivity again = openChannelTab();
        // The list stored by the import makes the previous-list button visible on a fresh login
        // screen.
        assertEquals(View.VISIBLE, again.userPreviousListButton.getVisibility());
        again.userPreviousListButton.performClick();
        Intent previous = Screens.nextStarted(again, 5000);
        assertEquals(DashboardActivity.class.getName(), previous.getComponent().getClassName());
    }

    @Test
    public void brokenLinkFromLoginTabShowsItsErrorAndReturnsToLogin() {
        Intent update = new Intent(RuntimeEnvironment.getApplication(), ChannelUpdateActivity.class)
                .putExtra("channel_list_url", fixture.panel.baseUrl() + "/get.php?username=x&password=y&type=m3u_plus");
        ChannelUpdateActivity importing = (ChannelUpdateActivity) Screens.launch(update);
        String error = importing.getString(R.string.msg_error_failed_to_import_channel_list_due_to_network_error);
        assertTrue(Screens.idleUntil(() -> error.equals(Screens.dialogMessage()), 10000));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leads back to LoginActivity.
        Intent back = Screens.nextStarted(importing, 5000);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // A failed import stores nothing.
        assertEquals(0, ChannelListDatabase.getInstance(importing).getChannelCount());
    }
}
