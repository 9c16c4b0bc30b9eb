/*
 * Abstract base activity for the app's screens. In onCreate it records itself as the context, sets
 * isPanelV2 from an exact match of AppConfig's version label, opens the private
 * "shared_preference" store with one editor, and loads the saved username, password and MAC
 * address. The database, loader and fetcher fields are never assigned here, so they stay null
 * until a subclass fills them. Subclasses must call super.onCreate before reading any field,
 * because each is set only there. onResume and onPause both add the keep-screen-on window flag;
 * the other lifecycle overrides only forward to the superclass.
 */
package app.ui.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import app.channel.db.ChannelListDatabase;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.iptv.request.ContentLoader;
import app.iptv.request.LoginViewHolder;
import app.iptv.request.SeriesInfoLoader;
import app.iptv.request.VodInfoViewHolder;
import app.iptv.request.XmlTvLoader;
import app.network.api.SeriesStreamsFetcher;
import app.network.api.StreamListFetcher;
import app.network.api.StreamUrlFetcher;
import app.categories.AppConfig;

public abstract class BaseActivity extends AppCompatActivity {
    public Context context;

    // The Google Mobile Ads.
    public AdView adView;
    public VodStreamDatabase vodStreamDatabase;
    public FavouritesDatabase favouritesDatabase;
    public LoginViewHolder loginViewHolder;
    public SeriesStreamsFetcher seriesStreamsFetcher;
    public VodInfoViewHolder vodInfoViewHolder;
    public SeriesInfoLoader seriesInfoLoader;
    public ContentLoader contentLoader;
    public XmlTvLoader xmlTvLoader;
    public StreamUrlFetcher streamUrlFetcher;
    public IptvDatabase iptvDatabase;
    public SeriesStreamDatabase seriesStreamDatabase;
    public ChannelListDatabase channelListDatabase;
    public LiveStreamDbHelper liveStreamDbHelper;
    public StreamListFetcher streamListFetcher;

    /**
     * True if the panel version is "Panel v2.8 & v2.9".
     */
    public boolean isPanelV2;
    /**
     * Only ever assigned false in this class, once per onCreate; setting it true is left to
     * subclasses.
     */
    public boolean isLoggedInCheckDone;
    public SharedPreferences sharedPreferences;
    /**
     * Obtained once in onCreate and reused, so edits made through it by subclasses accumulate on
     * the same editor until committed or applied.
     */
    public SharedPreferences.Editor sharedPreferencesEditor;
    public String username, password, macAddress;
    /**
     * Retry count.
     */
    public int retryCount = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Points at this activity itself, so it is valid only for the activity's lifetime.
        context = this;
        // Prepare the panel version.
        isPanelV2 = AppConfig.getXtreamVersion(this).equals("Panel v2.8 & v2.9");
        // Reset on every creation, including a recreation after a configuration change, so a new
        // instance always starts with the check undone.
        isLoggedInCheckDone = false;
        // Get the shared preferences and shared preferences editor.
        sharedPreferences = getSharedPreferences("shared_preference", MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        // Each of the three reads falls back to "" when its key is absent, so a first launch
        // yields empty strings rather than null.
        username = sharedPreferences.getString("username", "");
        password = sharedPreferences.getString("password", "");
        macAddress = sharedPreferences.getString("macaddress", "");

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
