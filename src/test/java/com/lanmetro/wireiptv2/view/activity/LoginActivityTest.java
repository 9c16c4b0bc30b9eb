/*
 * Tests LoginActivity's login form against a LoginFixture that runs a panel with one known
 * account. setUp starts the fixture, reads its account and opens the login screen, and tearDown
 * stops the fixture. Each test fills in username, password, host and port through
 * LoginFixture.typeAndClick, then checks either the next activity and the stored preferences, or
 * that the screen stays with an error. Login work runs in the background, so results are awaited
 * with Screens polling helpers instead of being read right away.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanmetro.wireiptv2.R;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.panel.PanelData;
import testsupport.LoginFixture;
import testsupport.Screens;

/** Logging in on LoginActivity's login tab against the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginFixture fixture;
    private PanelData.Account account;
    private LoginActivity login;

    @Before
    public void setUp() {
        fixture = LoginFixture.start();
        account = fixture.account();
        login = LoginFixture.openLogin();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * The port is turned into text because the form takes it as typed and server_port is stored as
     * a string.
     */
    private String port() {
        return String.valueOf(fixture.panel.port());
    }

    private void assertStaysWithDialog(int message) {
        String expected = login.getString(message);
        // Polls for up to 10 seconds until the dialog shows the expected message; nextStarted with
        // 0 then checks for a started activity without waiting.
        assertTrue(Screens.idleUntil(() -> expected.equals(Screens.dialogMessage()), 10000));
        assertNull(Screens.nextStarted(login, 0));
        assertFalse(login.isFinishing());
    }

    @Test
    public void goodAccountReachesStreamUpdateAndIsStored() {
        LoginFixture.typeAndClick(login, account.username, account.password, fixture.panel.host(), port(), true);
        Intent next = Screens.nextStarted(login, 10000);
        assertEquals(StreamUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Both username keys hold the account name, and the host and port are stored exactly as
        // typed.
        SharedPreferences prefs = login.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        assertEquals(account.username, prefs.getString("username", null));
        assertEquals(account.username, prefs.getString("login_username", null));
        assertEquals(fixture.panel.host(), prefs.getString("server_url", null));
        assertEquals(port(), prefs.getString("server_port", null));
        assertTrue(prefs.getBoolean("login_remember_me", false));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() {
        LoginFixture.typeAndClick(login, account.username, "wrong", fixture.panel.host(), port(), true);
        assertStaysWithDialog(R.string.msg_error_failed_to_login);
    }

    @Test
    public void emptyFieldShowsItsMessageAndSendsNothing() {
        LoginFixture.typeAndClick(login, account.username, "", fixture.panel.host(), port(), true);
        // An empty password is caught on the device with a toast before anything is sent.
        assertEquals(login.getString(R.string.msg_error_invalid_password), ShadowToast.getTextOfLatestToast());
        // Waits 300 ms and ignores the result, so a request sent late would still show up in
        // requests().
        Screens.idleUntil(() -> false, 300);
        assertTrue(fixture.panel.requests().isEmpty());
        assertNull(Screens.nextStarted(login, 0));
    }

    @Test
    public void unreachableServerRetriesThenShowsTheErrorAndStays() throws IOException {
        int closedPort;
        // Binds a free port and closes it at once, which leaves a port that is most likely
        // refusing connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LoginFixture.typeAndClick(login, account.username, account.password, fixture.panel.host(), String.valueOf(closedPort), true);
        assertStaysWithDialog(R.string.msg_error_failed_to_login);
        // After the retries end in the error dialog, retryCount is expected back at 0.
        assertEquals(0, login.retryCount);
    }

    @Test
    public void retryAfterAFailureSendsTheTypedAccount() throws InterruptedException {
        // player_api.php fails until the first request arrives; clearing the failures after that
        // lets the retry succeed.
        fixture.panel.failAction("player_api.php");
        LoginFixture.typeAndClick(login, account.username, account.password, fixture.panel.host(), port(), true);
        // Waits until the panel has seen at least one request, so the first attempt has already
        // failed before failures are cleared.
        while (fixture.panel.requests().isEmpty()) {
            Thread.sleep(20);
        }
        fixture.panel.clearFailures();
        // Reaching StreamUpdateActivity shows that the retry sent the typed account again.
        Intent next = Screens.nextStarted(login, 10000);
        assertEquals(StreamUpdateActivity.class.getName(), next.getComponent().getClassName());
    }
}
