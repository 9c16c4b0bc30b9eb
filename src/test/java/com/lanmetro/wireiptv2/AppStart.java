package com.lanmetro.wireiptv2;

import android.app.Activity;

import com.lanmetro.wireiptv2.view.activity.LoginActivity;
import com.lanmetro.wireiptv2.view.activity.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LoginFixture;
import testsupport.Screens;

/**
 * Starts the app with Robolectric as its host: builds SplashActivity, lets the main looper run
 * past the splash delay, follows each activity started and prints its simple name.
 * <pre>
 * mvn -q test-compile exec:java -Dexec.mainClass=com.lanmetro.wireiptv2.AppStart -Dexec.classpathScope=test
 * </pre>
 * With -Dexec.args="USER PASSWORD" it also starts the panel stand-in, types that account into
 * LoginActivity's login tab (server 127.0.0.1, the stand-in's port), clicks Login and follows on.
 */
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        if (args.length >= 2) {
            System.setProperty("appstart.user", args[0]);
            System.setProperty("appstart.password", args[1]);
        }
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part, run inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() {
            String user = System.getProperty("appstart.user");
            LoginFixture panel = user == null ? null : LoginFixture.start();
            try {
                List<Activity> chain = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), 3000);
                print(chain);
                Activity last = chain.get(chain.size() - 1);
                if (panel != null && last instanceof LoginActivity) {
                    LoginActivity login = (LoginActivity) last;
                    Screens.idleUntil(() -> login.loginButton != null, 5000);
                    System.out.println("  login as " + user + " at " + panel.panel.host() + ":" + panel.panel.port());
                    LoginFixture.typeAndClick(login, user, System.getProperty("appstart.password"), panel.panel.host(), String.valueOf(panel.panel.port()), true);
                    List<Activity> more = Screens.follow(login, 15000);
                    print(more.subList(1, more.size()));
                }
            } finally {
                if (panel != null) panel.stop();
            }
        }

        private static void print(List<Activity> chain) {
            for (Activity activity : chain) {
                System.out.println(activity.getClass().getSimpleName());
            }
        }
    }
}
