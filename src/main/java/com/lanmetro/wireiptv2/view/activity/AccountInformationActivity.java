/*
 * Shows the account details kept in shared preferences on a screen with a bottom app bar and a
 * banner ad. onCreate inflates the layout, binds the seven text views through ButterKnife and
 * attaches the bottom bar if the layout has one. It then fills the views in initialize and finally
 * requests an ad when the ad view exists. initialize reads six string preferences that default to
 * the empty string, and turns each empty value into a fallback label. The two timestamps are
 * stored as epoch seconds and shown as month name, day and year in US English. context,
 * sharedPreferences, adView and isLoggedInCheckDone are inherited fields.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.categories.Logger;
import app.ui.listener.BottomBarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountInformationActivity extends BottomBarActivity {
    public static final String TAG = AccountInformationActivity.class.getSimpleName();
    @BindView(R.id.textview_username)
    public TextView mUsernameTextView;
    @BindView(R.id.textview_status)
    public TextView mStatusTextView;
    @BindView(R.id.textview_expiry_date)
    public TextView mExpiryDateTextView;
    @BindView(R.id.textview_is_trial)
    public TextView mIsTrialTextView;
    @BindView(R.id.textview_active_connections)
    public TextView mActiveConnectionsTextView;
    @BindView(R.id.textview_created_at)
    public TextView mCreatedAtTextView;
    @BindView(R.id.textview_max_connections)
    public TextView mMaxConnectionsTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_account_information);
        // Binding must follow setContentView because it looks the views up in the inflated layout.
        // initialize dereferences those views, so it has to run after this.
        ButterKnife.bind(this);

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }

        initialize();

        adView = findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    private void initialize() {
        Logger.log(Log.DEBUG, true, TAG, "initialize()");

        // Each key falls back to the empty string, so a missing preference and a stored empty
        // value are treated alike.
        String username = sharedPreferences.getString("username", "");
        String expiryDate = sharedPreferences.getString("exp_date", "");
        String isTrial = sharedPreferences.getString("is_trial", "");
        String activeConnections = sharedPreferences.getString("active_connections", "");
        String createdAt = sharedPreferences.getString("created_at", "");
        String maxConnections = sharedPreferences.getString("max_connections", "");

        if ("".equals(username)) {
            mUsernameTextView.setText(R.string.label_not_available);
        } else {
            mUsernameTextView.setText(username);
        }

        // The status is always shown as active; no preference is read for it.
        mStatusTextView.setText(R.string.label_active);

        if ("".equals(expiryDate)) {
            mExpiryDateTextView.setText(R.string.label_unlimited);
        } else if (isLoggedInCheckDone) {
            mExpiryDateTextView.setText(expiryDate);
        } else {
            // the stored value is in seconds since the epoch
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                // Multiplying by 1000L makes the product a long, so "1500" becomes 1,500,000 ms.
                // Text that is not a number, or that exceeds the int range, makes parseInt throw,
                // and the catch then shows the not-available label.
                Date date = new Date(Integer.parseInt(expiryDate) * 1000L);
                String formattedDate = simpleDateFormat.format(date);
                mExpiryDateTextView.setText(formattedDate);
            } catch (Exception e) {
                mExpiryDateTextView.setText(R.string.label_not_available);
            }
        }

        // Only "0" and "1" are mapped; any other non-empty value leaves the view with whatever
        // text the layout gave it.
        if ("".equals(isTrial)) {
            mIsTrialTextView.setText(R.string.label_not_available);
        } else if ("0".equals(isTrial)) {
            mIsTrialTextView.setText(R.string.label_no);
        } else if ("1".equals(isTrial)) {
            mIsTrialTextView.setText(R.string.label_yes);
        }

        if ("".equals(activeConnections)) {
            mActiveConnectionsTextView.setText(R.string.label_not_available);
        } else {
            mActiveConnectionsTextView.setText(activeConnections);
        }

        if ("".equals(createdAt) || createdAt == null) {
            mCreatedAtTextView.setText(R.string.label_not_available);
        } else {
            // Uses the same epoch-seconds conversion as the expiry date, but there is no branch
            // that shows the value as stored.
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy", Locale.US);
                Date date = new Date(Integer.parseInt(createdAt) * 1000L);
                String formattedDate = simpleDateFormat.format(date);
                mCreatedAtTextView.setText(formattedDate);
            } catch (Exception e) {
                mCreatedAtTextView.setText(R.string.label_not_available);
            }
        }

        if ("".equals(maxConnections)) {
            mMaxConnectionsTextView.setText(R.string.label_not_available);
        } else {
            mMaxConnectionsTextView.setText(maxConnections);
        }
    }
}
