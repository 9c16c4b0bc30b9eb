package com.lanmetro.wireiptv2.view.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.wireiptv2.R;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import app.model.Category;
import testsupport.DownloadFixture;

/** Helpers of the player tests: media the host player knows, the player behind a video view. */
final class PlayerTests {
    private PlayerTests() {
    }

    /** Lets the host's media player open url: it prepares at once and lasts durationMs. */
    static void media(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static ShadowMediaPlayer shadow(IjkVideoView view) {
        return Shadow.extract(view.mediaPlayer);
    }

    /** The address the video view's player was given (null when it has none). */
    static String playing(IjkVideoView view) {
        if (view.mediaPlayer == null || !DataSource.toDataSource(view.path).equals(shadow(view).getDataSource())) {
            return null;
        }
        return view.path;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (and so in the host's player). */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static MediaPlayer player(IjkVideoView view) {
        return view.mediaPlayer;
    }

    /** Shows the pager page of the category (its id is kept in categoryName) through the category list. */
    static Fragment showPage(FragmentActivity activity, ListView categoryList, List<Category> categories, String categoryId) {
        int position = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categoryId.equals(categories.get(i).categoryName)) position = i;
        }
        int p = position;
        categoryList.performItemClick(null, p, p);
        Assert.assertTrue(DownloadFixture.idleUntil(() -> page(activity, p) != null && page(activity, p).getView() != null, 5000));
        return page(activity, p);
    }

    static Fragment page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static View row(RecyclerView list, int position) {
        Assert.assertTrue(DownloadFixture.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Builds the activity the given one started last, which must be of the class expected. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return start(from, expected).get();
    }

    /** Same as follow, giving the controller (to pause, stop and destroy the activity). */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }
}
