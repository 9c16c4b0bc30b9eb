/*
 * Shows the app's settings screen in one of two layouts. When the settings list view is visible,
 * the list drives a view pager of settings pages. Otherwise the inline checkboxes and spinners are
 * set from shared preferences and given two shared listeners that write each change back and
 * commit it at once. Both listeners tell controls apart by view id. The password controls use one
 * database record keyed by the app name, and updatePasswordState keeps hasPassword in step with
 * it, which decides whether the next button press asks for the old password first.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.categories.AppConfig;
import app.categories.DialogHelper;
import app.categories.Logger;
import app.model.Account;
import app.channel.db.IptvDatabase;
import app.ui.adapter.SettingsAdapter;
import app.ui.adapter.SettingsPagerAdapter;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.SettingsItemSelectListener;

public class SettingsActivity extends BottomBarActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * hasSettingsList picks the layout branch in onCreate; hasPassword mirrors whether a password
     * record exists and chooses the dialog flow in onConfigurePasswordClicked.
     */
    public boolean hasSettingsList = false, hasPassword = false;
    public CheckBox autoStartCheckBox;
    public CheckBox dailyAutoUpdateCheckBox;
    public Spinner timeFormatSpinner;
    public ArrayAdapter<String> timeFormatAdapter;
    public Spinner languageSpinner;
    public ArrayAdapter<String> languageAdapter;
    public String[] languages;
    public CheckBox showWithEpgOnlyCheckBox;
    public Spinner timeShiftSpinner;
    public TextView statusTextView;
    public Button passwordButton;
    /**
     * preferences, its editor and passwordStore are only assigned in the inline-controls branch of
     * onCreate, and both listeners and all password methods below depend on them.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public IptvDatabase passwordStore;
    public Spinner mediaFormatSpinner;
    public Spinner mediaPlayerSpinner;
    @BindView(R.id.listview_settings)
    public ListView mSettingsListView;
    @BindView(R.id.viewpager)
    public ViewPager mViewPager;

    /**
     * Maps each checkbox to its preference key. The show-with-EPG box stores the string withepg
     * when checked and all when not, rather than a boolean. Unknown ids return before the commit,
     * so nothing is written for them.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> {
        Logger.log(3, true, TAG, new StringBuilder("onCheckedChanged() id=").append(buttonView.getId()).append(", checked=").append(isChecked).toString());
        switch (buttonView.getId()) {
            case R.id.checkbox_auto_start: {
                this.preferencesEditor.putBoolean("auto_start", isChecked);
                break;
            }
            case R.id.checkbox_daily_auto_update: {
                this.preferencesEditor.putBoolean("auto_updatec", isChecked);
                break;
            }
            case R.id.checkbox_show_with_epg_only: {
                this.preferencesEditor.putString("epg_channel_update", isChecked ? "withepg" : "all");
                break;
            }
            default: {
                return;
            }
        }
        // commit writes synchronously, so each handled change is saved at once rather than
        // batched.
        this.preferencesEditor.commit();
    };

    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Logger.log(3, true, TAG, new StringBuilder("onCheckedChanged() id=").append(parent.getId()).append(", position=").append(position).toString());
            String tempValue;
            switch (parent.getId()) {
                case R.id.spinner_time_format: {
                    // Position 0 is the 12-hour pattern with an AM/PM marker and any other
                    // position the 24-hour one; onCreate reverses this by selecting 0 only for an
                    // exact hh:mm a match.
                    tempValue = (position == 0) ? "hh:mm a" : "HH:mm";
                    preferencesEditor.putString("timeFormat", tempValue);
                    break;
                }
                case R.id.spinner_ui_language: {
                    // Stores the displayed array entry itself, so onCreate can find it again by
                    // string comparison.
                    tempValue = languages[position];
                    preferencesEditor.putString("language", tempValue);
                    break;
                }
                case R.id.spinner_time_shift_adjustment: {
                    // The spinner's entries run from -12 to 12, so the offset is position minus
                    // 12: position 0 stores -12, position 12 stores 0, and position 24 stores 12.
                    preferencesEditor.putInt("epg_shift", position - 12);
                    break;
                }
                case R.id.spinner_media_format: {
                    tempValue = (position == 0) ? "ts" : "m3u8";
                    preferencesEditor.putString("allowed_format", tempValue);
                    break;
                }
                case R.id.spinner_media_player: {
                    // Position 0 and any position past 3 fall through to the built-in player;
                    // these names must match the switch in onCreate for the saved choice to be
                    // selected again.
                    if (position == 1) tempValue = "Native Player";
                    else if (position == 2) tempValue = "MX Player";
                    else if (position == 3) tempValue = "VLC Player";
                    else tempValue = "Built-in Player";
                    preferencesEditor.putString("selectedPlayer", tempValue);
                    break;
                }
                default: {
                    return;
                }
            }
            preferencesEditor.commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // context is assigned before anything below, since the preference, resource and dialog
        // calls all go through it.
        context = this;
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        BottomAppBar bottomAppBar = (BottomAppBar) findViewById(R.id.bottom_app_bar);
        // The bottom bar, like the ad view further down, is optional in the layout and is only set
        // up when present.
        if (bottomAppBar != null) {
            setupBottomAppBar(bottomAppBar);
        }
        Logger.log(3, true, TAG, "initialize()");
        // The list's visibility comes from the inflated layout and picks the branch. When the list
        // is shown, the pager pages hold the settings, and no inline control, preference or
        // password store is set up here.
        this.hasSettingsList = (mSettingsListView.getVisibility() != View.GONE);
        if (this.hasSettingsList) {
            SettingsPagerAdapter settingsPagerAdapter = new SettingsPagerAdapter(this, getSupportFragmentManager());
            mViewPager.setAdapter(settingsPagerAdapter);
            SettingsAdapter settingsAdapter = new SettingsAdapter(this);
            mSettingsListView.setAdapter(settingsAdapter);
            mSettingsListView.setOnItemSelectedListener(new SettingsItemSelectListener(this));
            // A tap on list row n shows pager page n, so the list adapter and the pager adapter
            // must list their pages in the same order.
            mSettingsListView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                Logger.log(3, true, TAG, "onItemClick() position=" + position);
                mViewPager.setCurrentItem(position);
            });
        } else {
            autoStartCheckBox = (CheckBox) findViewById(R.id.checkbox_auto_start);
            dailyAutoUpdateCheckBox = (CheckBox) findViewById(R.id.checkbox_daily_auto_update);
            timeFormatSpinner = (Spinner) findViewById(R.id.spinner_time_format);
            languageSpinner = (Spinner) findViewById(R.id.spinner_ui_language);
            showWithEpgOnlyCheckBox = (CheckBox) findViewById(R.id.checkbox_show_with_epg_only);
            timeShiftSpinner = (Spinner) findViewById(R.id.spinner_time_shift_adjustment);
            statusTextView = (TextView) findViewById(R.id.textview_status);
            passwordButton = (Button) findViewById(R.id.button_configure_password);
            mediaFormatSpinner = (Spinner) findViewById(R.id.spinner_media_format);
            mediaPlayerSpinner = (Spinner) findViewById(R.id.spinner_media_player);

            this.preferences = this.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
            // The editor is created once here and reused by both listeners for every change.
            this.preferencesEditor = this.preferences.edit();

            boolean autoStart = this.preferences.getBoolean("auto_start", false);
            autoStartCheckBox.setChecked(autoStart);
            // The checkbox is set before its listener is attached, so restoring the stored value
            // does not write it back.
            autoStartCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);

            boolean autoUpdate = this.preferences.getBoolean("auto_updatec", false);
            dailyAutoUpdateCheckBox.setChecked(autoUpdate);
            dailyAutoUpdateCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);

            String[] timeFormatArray = this.context.getResources().getStringArray(R.array.time_format_array);
            timeFormatAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, timeFormatArray);
            timeFormatAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            timeFormatSpinner.setAdapter(timeFormatAdapter);
            String timeFormat = this.preferences.getString("timeFormat", "");
            // An empty or unrecognized stored format selects the 24-hour entry.
            if (timeFormat.equals("hh:mm a")) {
                timeFormatSpinner.setSelection(0);
            } else {
                timeFormatSpinner.setSelection(1);
            }

            // A spinner reports its current selection to the listener once it is laid out, so the
            // restored choice is saved again in normalized form; for example, a missing timeFormat
            // selects position 1 and is then stored as HH:mm.
            timeFormatSpinner.setOnItemSelectedListener(this.itemSelectedListener);

            this.languages = this.context.getResources().getStringArray(R.array.language_array);
            languageAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item,
                    languages);
            languageAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            languageSpinner.setAdapter(languageAdapter);
            String language = this.preferences.getString("language", "English");
            // Linear search for the stored language. If it is not in the array, i ends at
            // languages.length and is reset to 0, so a stored name absent from the array selects
            // the first entry.
            int i = 0;
            for (String s : this.languages) {
                if (s.equals(language)) {
                    break;
                }
                i++;
            }
            if (i >= this.languages.length) {
                i = 0;
            }
            languageSpinner.setSelection(i);
            languageSpinner.setOnItemSelectedListener(this.itemSelectedListener);

            // The box is unchecked only when the stored value is exactly all; an empty or withepg
            // value leaves it checked.
            boolean showWithEpgOnly = "all".equals(this.preferences.getString("epg_channel_update", ""));
            // Unlike the other checkboxes, this one gets its listener before setChecked. If the
            // restored state differs from the layout's initial state, the listener fires and
            // commits epg_channel_update right away.
            showWithEpgOnlyCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
            showWithEpgOnlyCheckBox.setChecked(!showWithEpgOnly);

            ArrayAdapter<String> epgShiftAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item);
            // Adds 25 entries, -12 through 12, so position and offset always differ by exactly 12.
            for (int j = -12; j <= 12; j++) {
                epgShiftAdapter.add(String.valueOf(j));
            }
            epgShiftAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            timeShiftSpinner.setAdapter(epgShiftAdapter);

            timeShiftSpinner.setOnItemSelectedListener(this.itemSelectedListener);

            // Stored offsets -12 to 12, the range the listener writes, map to positions 0 to 24; a
            // stored 3 selects position 15.
            int epgShift = this.preferences.getInt("epg_shift", 0);
            epgShift = epgShift + 12;
            timeShiftSpinner.setSelection(epgShift);
            this.passwordStore = IptvDatabase.getInstance(this.context);
            AppConfig.getApiSubdomain();
            Account userPassword = this.passwordStore.getPassword("wireiptv2");
            // A null record means no password has been set, so the screen starts in the
            // set-password state.
            updatePasswordState(userPassword != null);
            passwordButton.setOnClickListener(v -> onConfigurePasswordClicked(userPassword, v));

            String[] formats = this.context.getResources().getStringArray(R.array.pref_stream_format);
            final ArrayAdapter<String> mediaFormatAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, formats);
            mediaFormatAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mediaFormatSpinner.setAdapter(mediaFormatAdapter);
            final String selectedFormat = this.preferences.getString("allowed_format", "");
            // Only an exact ts selects position 0; an empty or any other value selects the m3u8
            // entry.
            if ("ts".equals(selectedFormat)) {
                mediaFormatSpinner.setSelection(0);
            } else {
                mediaFormatSpinner.setSelection(1);
            }
            mediaFormatSpinner.setOnItemSelectedListener(itemSelectedListener);

            String[] mediaPlayers = this.context.getResources().getStringArray(R.array.pref_entries_player);
            final ArrayAdapter<String> mediaPlayersAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, mediaPlayers);
            mediaPlayersAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mediaPlayerSpinner.setAdapter(mediaPlayersAdapter);
            final String selectedMediaPlayer = this.preferences.getString("selectedPlayer", "");
            // Reverses the mapping in itemSelectedListener; an empty or unknown name selects
            // position 0, the built-in player.
            switch (selectedMediaPlayer) {
                case "Native Player": mediaPlayerSpinner.setSelection(1); break;
                case "MX Player": mediaPlayerSpinner.setSelection(2); break;
                case "VLC Player": mediaPlayerSpinner.setSelection(3); break;
                default: mediaPlayerSpinner.setSelection(0); break;
            }
            mediaPlayerSpinner.setOnItemSelectedListener(itemSelectedListener);
        }
        adView = (AdView) findViewById(R.id.adView);
        if (adView != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Callback of the first-time set-password dialog. On success it adds a new record under the
     * wireiptv2 key and switches the screen to the configured state. On failure it only shows the
     * invalid-password warning and leaves the state unchanged.
     */
    public void onPasswordEntered(boolean matched, String passwordStr) {
        if (matched) {
            Account passwordRecord = new Account();
            AppConfig.getApiSubdomain();
            passwordRecord.userDetail = "wireiptv2";
            passwordRecord.userPassword = passwordStr;
            this.passwordStore.addPassword(passwordRecord);
            updatePasswordState(true);
        } else {
            DialogHelper.showWarningDialog(this.context, getString(R.string.msg_error_invalid_password), null);
        }
    }

    /**
     * With a password set, the user must first pass the unlock dialog, which gets the stored
     * password to compare against. Only then does the set-password dialog appear, and its result
     * replaces the existing record through updatePassword instead of adding one. Without a
     * password, the set-password dialog reports straight to onPasswordEntered.
     */
    public void onConfigurePasswordClicked(Account userPassword, View view) {
        if (this.hasPassword) {
            // the record captured in onCreate may be missing or outdated
            Account current = this.passwordStore.getPassword("wireiptv2");
            if (current != null) {
                userPassword = current;
            }
            DialogHelper.showUnlockDialog(this.context, userPassword.userPassword, false, (matched, unlock) -> {
                Logger.log(3, true, TAG, "onPasswordChecked() matched=" + matched + ", unlock=" + unlock);
                if (matched) {
                    DialogHelper.showSetPasswordDialog(this.context, (matched2, password) -> {
                        if (matched2) {
                            AppConfig.getApiSubdomain();
                            passwordStore.updatePassword("wireiptv2", password);
                            updatePasswordState(true);
                        } else {
                            DialogHelper.showWarningDialog(this.context, getString(R.string.msg_error_invalid_password), null);
                        }
                    });
                } else {
                    // A failed unlock shows the mismatch message and leaves the stored password
                    // untouched.
                    DialogHelper.showWarningDialog(this.context, getString(R.string.msg_error_password_mismatch), null);
                }
            });
        } else {
            DialogHelper.showSetPasswordDialog(this.context, this::onPasswordEntered);
        }
    }

    /**
     * Sets hasPassword together with the status text, its background colour and the button label,
     * so the flag and what the user sees change together; callers pass true after a password is
     * stored.
     */
    public final void updatePasswordState(boolean hasPassword) {
        if (hasPassword) {
            this.hasPassword = true;
            this.statusTextView.setText(R.string.msg_password_configured);
            this.statusTextView.setBackgroundColor(this.context.getResources().getColor(R.color.theme_color_background_state_enabled));
            this.passwordButton.setText(R.string.label_change_password);
        } else {
            this.hasPassword = false;
            this.statusTextView.setText(R.string.msg_no_password_configured);
            this.statusTextView.setBackgroundColor(this.context.getResources().getColor(R.color.theme_color_background_state_disabled));
            this.passwordButton.setText(R.string.label_set_password);
        }
    }
}
