/*
 * Robolectric tests follow the app's start from SplashActivity through StartupActivity and check
 * where it ends with and without a remembered login. They also cover what happens when the panel
 * fails once or rejects the saved password. Each test gets its own LoginFixture, which provides
 * the panel host, port and account and is stopped afterwards. start() hands a built SplashActivity
 * to Screens.follow and turns the activities it reports into simple class names for comparison.
 * Other checks read the next started intent or the "shared_preference" file.
 */
package com.lanmetro.wireiptv2.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lanmetro.wireiptv2.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.DownloadFixture;
import testsupport.LoginFixture;
import testsupport.Screens;

/** The start and its routing with and without a remembered login. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {
    private LoginFixture fixture;

    @Before
    public void setUp() {
        // A new fixture for every test, so stored logins and recorded requests do not carry over
        // between tests.
        fixture = LoginFixture.start();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * waitMs is passed to Screens.follow as its time limit; only simple class names are returned,
     * so lists can be compared directly.
     */
    private static List<String> start(long waitMs) {
        List<String> names = new ArrayList<>();
        for (Activity a : Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), waitMs)) {
            names.add(a.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void startWithoutSavedLoginReachesLogin() {
        // A fresh fixture has no saved login, so the chain ends at LoginActivity.
        assertEquals(List.of("SplashActivity", "StartupActivity", "LoginActivity"), start(2000));
    }

    @Test
    public void rememberMeSkipsTheLoginOnTheNextStart() {
        // The login made through the fixture leads to StreamUpdateActivity, and the login it
        // stores lets the next start skip LoginActivity.
        assertEquals(StreamUpdateActivity.class.getName(), fixture.login().getComponent().getClassName());
        // Within 5000 ms the chain can go on past StreamUpdateActivity, so only the first three
        // screens are compared.
        List<String> next = start(5000).subList(0, 3);
        assertEquals(List.of("SplashActivity", "StartupActivity", "StreamUpdateActivity"), next);
    }

    @Test
    public void withoutRememberMeTheNextStartAsksAgain() {
        LoginActivity login = LoginFixture.openLogin();
        // The last argument is false, so this login is not remembered.
        LoginFixture.typeAndClick(login, fixture.account().username, fixture.account().password,
                fixture.panel.host(), String.valueOf(fixture.panel.port()), false);
        // Waits until the login has moved on, so the restart below happens after the login
        // finished.
        assertTrue(Screens.nextStarted(login, 10000) != null);
        assertEquals(List.of("SplashActivity", "StartupActivity", "LoginActivity"), start(2000));
        Context context = RuntimeEnvironment.getApplication();
        // A default of null would show if the key were missing; the empty string shows the
        // username was written as "".
        assertEquals("", context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("login_username", null));
    }

    @Test
    public void savedLoginRetriesWithTheSavedAccount() throws InterruptedException {
        DownloadFixture.saveLogin(fixture.panel, fixture.account());
        // The first player_api.php request fails, so StartupActivity has to retry with the saved
        // account.
        fixture.panel.failAction("player_api.php");
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Waits with no time limit until the first request has reached the panel, so it meets the
        // failure before the failures are cleared.
        while (fixture.panel.requests().isEmpty()) {
            Thread.sleep(20);
        }
        fixture.panel.clearFailures();
        Intent next = Screens.nextStarted(startup, 10000);
        assertEquals(StreamUpdateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedLoginRejectedShowsTheErrorThenTheLogin() {
        DownloadFixture.saveLogin(fixture.panel, fixture.account());
        // commit() writes synchronously, so StartupActivity reads the wrong password when it is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
                .edit().putString("login_password", "wrong").commit();
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        String expected = startup.getString(R.string.msg_error_could_not_connect_to_server);
        assertTrue(Screens.idleUntil(() -> expected.equals(Screens.dialogMessage()), 10000));
        // Nothing is started while the error dialog is showing; only its positive button opens
        // LoginActivity.
        assertNull(shadowOf(startup).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(startup, 1000).getComponent().getClassName());
    }
}
