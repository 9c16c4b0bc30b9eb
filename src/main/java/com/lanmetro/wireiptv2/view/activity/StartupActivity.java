/*
 * Decides where the app goes at launch. onCreate records the device MAC address, fills in default
 * preferences that are still empty, and then takes one of three paths: it sends the user to
 * LoginActivity when no saved login is usable, asks MacInfoFetcher for device info when
 * isLoggedInCheckDone is set, or validates the saved login through LoginLoader. The loader
 * callbacks end in one of two places. One is initialize(), which picks StreamUpdateActivity or
 * DashboardActivity from the stream counts, the auto-update setting and the age of the last
 * update. The other is an error dialog that leads back to login. Each path that leaves the screen
 * calls finish(), so this activity is not left behind the next one.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;

import app.model.SyncState;
import app.channel.db.ChannelListDatabase;
import app.channel.db.FavouritesDatabase;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.channel.db.SeriesStreamDatabase;
import app.channel.db.VodStreamDatabase;
import app.model.data.AuthResponse;
import app.model.data.ServerInfo;
import app.model.data.UserInfo;
import app.categories.AppConfig;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.categories.CommonUtils;
import app.categories.MacAddressUtils;
import app.ui.listener.BaseActivity;
import app.callback.view.ViewCallback;
import app.callback.list.ListCallback;
import app.network.api.MacInfoFetcher;
import app.iptv.request.LoginLoader;
import app.categories.MessageFormatter;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Both loaders are built with this activity as context and as callback, and report back through
 * the methods below.
 */
public class StartupActivity extends BaseActivity implements ViewCallback, ListCallback {
    public static final String TAG = StartupActivity.class.getSimpleName();

    /**
     * Created only on the path that validates the saved login; onLoginInfoReceiveFailed reuses
     * this instance for its retries.
     */
    public LoginLoader loginPresenter;
    public MacInfoFetcher macInfoPresenter;

    /**
     * Opens the database singletons and routes to the next screen. With no streams stored at all
     * it goes to StreamUpdateActivity. Otherwise, with auto update off it goes to
     * DashboardActivity, and with it on it goes to StreamUpdateActivity only when the last
     * recorded update is at least one day old. Called after a successful login or a failed MAC
     * info request.
     */
    public final void initialize() {
        Logger.log(3, true, TAG, "initialize()");
        favouritesDatabase = FavouritesDatabase.getInstance(this);
        iptvDatabase = IptvDatabase.getInstance(this);
        liveStreamDbHelper = LiveStreamDbHelper.getInstance(this);
        vodStreamDatabase = VodStreamDatabase.getInstance(this);
        seriesStreamDatabase = SeriesStreamDatabase.getInstance(this);
        channelListDatabase = ChannelListDatabase.getInstance(this);
        AppConfig.isParentalLockDefault();
        // Panel v2 counts live, VOD and series streams separately; other panels only count streams
        // in IptvDatabase and treat VOD and series as 0. Example: on a non-v2 panel with an empty
        // IptvDatabase, all three counts are 0 and the first branch opens StreamUpdateActivity.
        int liveStreamCount = isPanelV2 ? liveStreamDbHelper.getAllLiveStreamCount() : iptvDatabase.getAllStreamCount();
        int vodStreamCount = isPanelV2 ? vodStreamDatabase.getAllVodStreamCount() : 0;
        int seriesStreamCount = isPanelV2 ? seriesStreamDatabase.getAllSeriesStreamCount() : 0;
        if (liveStreamCount <= 0 && vodStreamCount <= 0 && seriesStreamCount <= 0) {
            Intent intent = new Intent(StartupActivity.this, StreamUpdateActivity.class);
            startActivity(intent);
        } else {
            // The key is read as written; when it was never stored, the default false sends the
            // user straight to the dashboard without checking update age.
            boolean isAutoUpdate = sharedPreferences.getBoolean("auto_updatec", false);
            if (!isAutoUpdate) {
                Intent intent = new Intent(StartupActivity.this, DashboardActivity.class);
                startActivity(intent);
            } else {
                // The stored update date and today's date are compared in this same day/month/year
                // pattern; Locale.US fixes the digit format whatever the device language.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                String currDate = MessageFormatter.getCurrentDate();
                // The sync record read depends on the panel, each with its own table keys. When no
                // record exists, ue is null, the age check is skipped and the user lands on the
                // dashboard.
                SyncState ue = isPanelV2 ? liveStreamDbHelper.getLiveStreamCategoryStatus("livestreamscat", "3") : iptvDatabase.getUpdateStatus("Channels", "1");
                if (ue != null) {
                    String updatedDate = ue.updateDate;
                    long dayDiff = CommonUtils.getDateDiffDays(sdf, updatedDate, currDate);
                    // A difference of 1 or more marks the streams as stale. The finish() and
                    // return here keep the method from also starting DashboardActivity below.
                    if (dayDiff >= 1) {
                        Intent intent = new Intent(StartupActivity.this, StreamUpdateActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                // Streams are up to date: continue to the dashboard
                Intent intent = new Intent(StartupActivity.this, DashboardActivity.class);
                startActivity(intent);
            }
        }
        // Reached by every branch except the stale-update one, which has already finished and
        // returned.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        ButterKnife.bind(this);

        // The address is kept in macAddress for the MAC info request below and also saved under
        // macaddress.
        macAddress = MacAddressUtils.getDeviceMacAddress(false);
        sharedPreferencesEditor.putString("macaddress", macAddress);
        sharedPreferencesEditor.commit();

        Logger.log(3, true, TAG, "checkAndInitializePreferenceValues()");
        AppConfig.isCatchupEnabled();
        // These three values are written on every launch; message and exp_date start empty and are
        // filled again by onLoginInfoReceived after a successful login.
        sharedPreferencesEditor.putString("select_xtream_version", "Panel v2.8 & v2.9");
        sharedPreferencesEditor.putString("message", "");
        sharedPreferencesEditor.putString("exp_date", "");
        // From here on each setting is written only when it is missing or empty, so values already
        // chosen survive a restart.
        String allowedFormat = sharedPreferences.getString("allowed_format", "");
        if ("".equals(allowedFormat)) {
            sharedPreferencesEditor.putString("allowed_format", "ts");
        }
        // Picks the first entry of language_array that appears inside the device locale's display
        // name, falling back to English. Example: if the array holds English and the display name
        // is English (United States), language is set to English.
        String selectedLanguage = sharedPreferences.getString("language", "");
        if ("".equals(selectedLanguage)) {
            String[] languageArray = getResources().getStringArray(R.array.language_array);
            String deviceDefaultLanguage = getApplicationContext().getResources().getConfiguration().locale.getDisplayName();
            String defaultLanguage = null;
            // Array order settles ties: the first entry found as a substring wins and the loop
            // stops.
            for (String l : languageArray) {
                if (deviceDefaultLanguage.contains(l)) {
                    defaultLanguage = l;
                    break;
                }
            }
            if (defaultLanguage != null) {
                sharedPreferencesEditor.putString("language", defaultLanguage);
            } else {
                sharedPreferencesEditor.putString("language", "English");
            }
        }
        String timeFormat = sharedPreferences.getString("timeFormat", "");
        if ("".equals(timeFormat)) {
            sharedPreferencesEditor.putString("timeFormat", "HH:mm");
        }
        if ("".equals(sharedPreferences.getString("epg_channel_update", ""))) {
            sharedPreferencesEditor.putString("epg_channel_update", "withepg");
        }
        if ("".equals(sharedPreferences.getString("sort", ""))) {
            sharedPreferencesEditor.putString("sort", "0");
        }
        if ("".equals(sharedPreferences.getString("sort_vod", ""))) {
            sharedPreferencesEditor.putString("sort_vod", "0");
        }
        if ("".equals(sharedPreferences.getString("sort_series", ""))) {
            sharedPreferencesEditor.putString("sort_series", "0");
        }
        if ("".equals(sharedPreferences.getString("sort_episode", ""))) {
            sharedPreferencesEditor.putString("sort_episode", "0");
        }
        if ("".equals(sharedPreferences.getString("sort_season", ""))) {
            sharedPreferencesEditor.putString("sort_season", "0");
        }
        if ("".equals(sharedPreferences.getString("sort_tv_archive", ""))) {
            sharedPreferencesEditor.putString("sort_tv_archive", "0");
        }
        if ("".equals(sharedPreferences.getString("sort_user_channels", ""))) {
            sharedPreferencesEditor.putString("sort_user_channels", "0");
        }
        // One commit covers every default above, so later reads of sharedPreferences see them.
        sharedPreferencesEditor.commit();

        Logger.log(3, true, TAG, "validateLoginCridential()");
        String username = sharedPreferences.getString("login_username", "");
        String password = sharedPreferences.getString("login_password", "");
        String url = sharedPreferences.getString("login_server_url", "");
        String port = sharedPreferences.getString("login_server_port", "80");
        // A missing remember-me flag counts as checked because of the true default.
        boolean isRememberMeChecked = sharedPreferences.getBoolean("login_remember_me", true);
        AppConfig.isEpgEnabled();
        // Remember-me off, or any empty username, password or server URL, discards the whole saved
        // login and sends the user to LoginActivity. The port is not tested because it always has
        // the default 80, and the reset restores that port and the remember-me flag.
        if (!isRememberMeChecked || username.equals("") || password.equals("") || url.equals("")) {
            sharedPreferencesEditor.putString("login_username", "");
            sharedPreferencesEditor.putString("login_password", "");
            sharedPreferencesEditor.putString("login_server_url", "");
            sharedPreferencesEditor.putString("login_server_port", "80");
            sharedPreferencesEditor.putBoolean("login_remember_me", true);
            sharedPreferencesEditor.commit();
            startActivity(new Intent(StartupActivity.this, LoginActivity.class));
            finish();
        } else {
            // When isLoggedInCheckDone is already set, login validation is skipped and only the
            // MAC info is requested; a failed request still reaches initialize().
            if (isLoggedInCheckDone) {
                macInfoPresenter = new MacInfoFetcher(this, this);
                macInfoPresenter.fetchMacInfo(macAddress);
            } else {
                loginPresenter = new LoginLoader(this, this);
                // The entered server address is committed before validation. A successful onLoginInfoReceived
                // then replaces it with the url and port the server reports.
                sharedPreferencesEditor.putString("server_url", url);
                sharedPreferencesEditor.putString("server_port", port);
                sharedPreferencesEditor.commit();
                // The retries in onLoginInfoReceiveFailed send these, the saved login.
                this.username = username;
                this.password = password;
                loginPresenter.validateLogin(username, password);
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        // Only logs; the user is not moved anywhere, so the screen stays open unless another
        // callback runs.
        MessageFormatter.logWithText("onPresenterCallFailed() errorMessage=", errorMessage, 3, true, TAG);
    }

    @Override
    public void onLoginInfoReceived(AuthResponse info) {
        Logger.log(3, true, TAG, "onLoginInfoReceived() info=" + info);
        if (info != null) {
            UserInfo ui = info.userInfo;
            ServerInfo si = info.serverInfo;
            // A login counts only when auth is exactly 1 and status is exactly Active, compared
            // case-sensitively. A null response, missing user info or any other status falls
            // through to the error dialog below.
            if (ui != null && ui.auth == 1 && ui.status.equals("Active")) {
                String username = ui.username;
                String password = ui.password;
                String expDate = ui.expDate;
                String isTrail = ui.isTrial;
                String activeConnections = ui.activeConnections;
                String createdAt = ui.createdAt;
                String maxConnections = ui.maxConnections;
                String status = ui.status;
                List<String> allowedOutputFormats = ui.allowedOutputFormats;
                String message = ui.message;
                sharedPreferencesEditor.putString("username", username);
                sharedPreferencesEditor.putString("password", password);
                sharedPreferencesEditor.putString("exp_date", expDate);
                sharedPreferencesEditor.putString("is_trial", isTrail);
                sharedPreferencesEditor.putString("active_connections", activeConnections);
                sharedPreferencesEditor.putString("created_at", createdAt);
                sharedPreferencesEditor.putString("max_connections", maxConnections);
                sharedPreferencesEditor.putString("status", status);
                // The output formats are stored as a string set, so duplicates collapse and their
                // order is not kept.
                sharedPreferencesEditor.putStringSet("allowed_output_formats", new HashSet<>(allowedOutputFormats));
                sharedPreferencesEditor.putString("message", message);

                String url = si.url;
                String port = si.port;
                String httpsPort = si.httpsPort;
                String rtmpPort = si.rtmpPort;
                String serverProtocol = si.serverProtocol;
                String timezone = si.timezone;
                String timestampNow = si.timestampNow;
                String timeNow = si.timeNow;
                String process = si.process;
                sharedPreferencesEditor.putString("server_url", url);
                sharedPreferencesEditor.putString("server_port", port);
                sharedPreferencesEditor.putString("https_port", httpsPort);
                sharedPreferencesEditor.putString("rtmp_port", rtmpPort);
                sharedPreferencesEditor.putString("server_protocol", serverProtocol);
                sharedPreferencesEditor.putString("timezone", timezone);
                sharedPreferencesEditor.putString("timestamp_now", timestampNow);
                sharedPreferencesEditor.putString("time_now", timeNow);
                sharedPreferencesEditor.putString("process", process);
                // Everything is committed before initialize() runs, so the next screen reads the
                // fresh account and server values.
                sharedPreferencesEditor.commit();

                initialize();
                // The return keeps the error dialog below from also showing after routing has
                // started.
                return;
            }
        }
        // Tapping the dialog button opens LoginActivity and closes this screen.
        DialogHelper.showErrorDialog(this, getString(R.string.msg_error_could_not_connect_to_server), (dialog, which) -> {
            startActivity(new Intent(StartupActivity.this, LoginActivity.class));
            finish();
        });
    }

    // Perform action upon failing to Validate Login Cridential
    @Override
    public void onLoginInfoReceiveFailed() {
        Logger.log(3, true, TAG, "onLoginInfoReceiveFailed()");
        // Each failure spends one retry and resends the saved login. Example: with retryCount at
        // 2, the first two failures trigger retries and the third shows the dialog, for three
        // attempts in all.
        if (retryCount > 0) {
            retryCount--;
            loginPresenter.validateLogin(username, password);
            return;
        }
        DialogHelper.showErrorDialog(this, getString(R.string.msg_error_could_not_connect_to_server), (dialog, which) -> {
            startActivity(new Intent(StartupActivity.this, LoginActivity.class));
            finish();
        });
    }

    // On failed to get Mac Info
    @Override
    public void onGetMacInfoFailed() {
        Logger.log(3, true, TAG, "onGetMacInfoFailed()");
        AppConfig.isDebugMode();
        // A failed MAC info request does not block startup; routing continues in initialize() as
        // after a successful login.
        initialize();
    }

    @Override
    public void onBackPressed() {
        Logger.log(3, true, TAG, "onBackPressed()");
        super.onBackPressed();
    }

    @Override
    public void onReady() {
        // Only logs, as does onFinish; neither changes any state.
        Logger.log(3, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        Logger.log(3, true, TAG, "onPresenterFinished()");
    }
}
