/*
 * Shows an announcement, taken either from a URL passed in the launching intent or from HTML
 * stored in shared preferences, and shows a no-record image when neither is present. onCreate
 * inflates the layout, binds the views, attaches the bottom bar if present, chooses the content,
 * then requests a banner ad if the ad view exists.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.categories.Logger;
import app.ui.listener.BottomBarActivity;

public class AnnouncementActivity extends BottomBarActivity {
    public static final String TAG = AnnouncementActivity.class.getSimpleName();
    @BindView(R.id.scrollview_content)
    public ScrollView mContentScrollView;
    @BindView(R.id.webview_content)
    public WebView mContentWebView;
    @BindView(R.id.imageview_no_record)
    public ImageView mNoRecordImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_announcement);
        ButterKnife.bind(this);

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }

        Intent intent = getIntent();
        // Stays null when there is no intent or no "url" extra; the checks below treat null and
        // empty alike.
        String url = null;
        if (intent != null) {
            url = intent.getStringExtra("url");
        }

        String message = sharedPreferences.getString("message", "");

        // Only when both sources are empty is the content hidden and the no-record image shown.
        if ((url == null || url.isEmpty()) && "".equals(message)) {
            mContentScrollView.setVisibility(View.GONE);
            mNoRecordImageView.setVisibility(View.VISIBLE);
        } else {
            // A non-empty URL wins even when a stored message also exists.
            if (url != null && !url.isEmpty()) {
                mContentWebView.loadUrl(url);
            } else {
                // The stored message is rendered as an HTML document declared as UTF-8.
                mContentWebView.loadData(message, "text/html", "UTF-8");
            }

            mContentScrollView.setVisibility(View.VISIBLE);
            mNoRecordImageView.setVisibility(View.GONE);
        }

        adView = findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
