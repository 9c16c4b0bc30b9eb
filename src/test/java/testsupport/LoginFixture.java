package testsupport;

import android.content.Intent;

import com.lanmetro.wireiptv2.view.activity.LoginActivity;
import com.lanmetro.wireiptv2.view.activity.StartupActivity;

import org.robolectric.Robolectric;

import stubs.panel.PanelData;
import stubs.panel.PanelServer;

/**
 * Starts the panel stand-in and logs in through the app, so a test can start from a real login.
 *
 * <pre>
 * LoginFixture fixture = LoginFixture.start();      // panel on 127.0.0.1:random, panel.url set
 * Intent next = fixture.login();                    // LoginActivity's login tab, active account
 * Activity update = Screens.launch(next);           // StreamUpdateActivity on a fresh install
 * ...
 * fixture.stop();
 * </pre>
 * DownloadFixture.saveLogin(fixture.panel, fixture.account()) instead writes the preferences that
 * remember me leaves, so that StartupActivity logs in by itself.
 */
public final class LoginFixture {
    public final PanelServer panel;

    private LoginFixture(PanelServer panel) {
        this.panel = panel;
    }

    /**
     * Starts the stand-in and points AppConfig.getServerUrl() (the MAC calls) at it. Also drops the
     * database singletons a previous test left in this sandbox, so each test starts as a fresh
     * install.
     */
    public static LoginFixture start() {
        DownloadFixture.resetDatabases();
        PanelServer panel = PanelServer.start();
        System.setProperty("panel.url", "http://" + panel.host());
        return new LoginFixture(panel);
    }

    public void stop() {
        panel.stop();
        System.clearProperty("panel.url");
    }

    /** The stand-in's active account. */
    public PanelData.Account account() {
        return panel.data().activeAccount();
    }

    /**
     * Opens LoginActivity as a fresh start does (StartupActivity, which also writes the default
     * preferences, then LoginActivity) and waits until its login tab is filled in.
     */
    public static LoginActivity openLogin() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent next = Screens.nextStarted(startup, 1000);
        if (next == null || !next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            throw new AssertionError("StartupActivity did not open LoginActivity but " + next);
        }
        LoginActivity activity = (LoginActivity) Screens.launch(next);
        if (!Screens.idleUntil(() -> activity.loginButton != null, 5000)) {
            throw new AssertionError("the login tab did not open");
        }
        return activity;
    }

    /** Types the fields of the login tab and clicks Login. */
    public static void typeAndClick(LoginActivity activity, String user, String password, String url, String port, boolean rememberMe) {
        activity.usernameEditText.setText(user);
        activity.passwordEditText.setText(password);
        activity.serverUrlEditText.setText(url);
        activity.serverPortEditText.setText(port);
        activity.rememberMeCheckBox.setChecked(rememberMe);
        activity.loginButton.performClick();
    }

    /**
     * Logs in with the active account through LoginActivity's login tab (remember me on) and
     * returns the intent of the screen the app opens next.
     */
    public Intent login() {
        LoginActivity activity = openLogin();
        typeAndClick(activity, account().username, account().password, panel.host(), String.valueOf(panel.port()), true);
        Intent next = Screens.nextStarted(activity, 10000);
        if (next == null) {
            throw new AssertionError("login through LoginActivity did not go on");
        }
        return next;
    }
}
