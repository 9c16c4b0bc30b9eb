/*
 * Shows four general settings, two checkboxes and two spinners, and keeps each in step with the
 * private "shared_preference" store. onCreateView inflates and binds the layout and reads each
 * stored value into its widget. Only then does it attach one shared checkbox listener and one
 * shared spinner listener. These tell the widgets apart by view id and write the new value back
 * through the single editor field with a synchronous commit. The preferences and editor fields are
 * set in onCreateView, so both listeners depend on it having run first.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import app.categories.Logger;

public class GeneralSettingsFragment extends Fragment {
    public static final String TAG = GeneralSettingsFragment.class.getSimpleName();

    @BindView(R.id.checkbox_auto_start)
    public CheckBox mAutoStartCheckBox;

    @BindView(R.id.checkbox_daily_auto_update)
    public CheckBox mDailyAutoUpdateCheckBox;

    @BindView(R.id.spinner_time_format)
    public Spinner mTimeFormatSpinner;

    @BindView(R.id.spinner_ui_language)
    public Spinner mUiLanguageSpinner;

    /**
     * Holds the same array that is handed to the language adapter, so a spinner position indexes
     * it directly when the listener stores the chosen language.
     */
    public String[] languages;

    public ArrayAdapter<String> timeFormatAdapter;

    public ArrayAdapter<String> uiLanguageAdapter;

    public Context context;

    public Unbinder unbinder;

    public SharedPreferences preferences;

    public SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.log(3, true, TAG,
                "onCreateView() inflater=" + inflater + ", container=" + container + ", savedInstanceState=" + savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_general_settings, container, false);
        // The annotated widget fields are filled by this call, so every widget access below must
        // come after it.
        unbinder = ButterKnife.bind(this, view);

        this.context = getContext();
        // Without a context the preferences and resources cannot be read, so the fragment returns
        // no view at all.
        if (this.context == null) {
            Logger.log(0, true, TAG, "Null activity!");
            return null;
        }

        preferences = this.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
        // One editor is kept for the fragment's life and reused by both listeners; every change
        // they make is committed immediately.
        editor = preferences.edit();

        Logger.log(3, true, TAG, "initialize()");

        boolean autoStart = preferences.getBoolean("auto_start", false);
        // Each checkbox gets its stored value before its listener is attached, so restoring the
        // value does not write the same value back.
        mAutoStartCheckBox.setChecked(autoStart);
        mAutoStartCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        boolean autoUpdatec = preferences.getBoolean("auto_updatec", false);
        mDailyAutoUpdateCheckBox.setChecked(autoUpdatec);
        mDailyAutoUpdateCheckBox.setOnCheckedChangeListener(checkedChangeListener);

        String[] timeFormatArray = this.context.getResources().getStringArray(R.array.time_format_array);
        timeFormatAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, timeFormatArray);
        timeFormatAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTimeFormatSpinner.setAdapter(timeFormatAdapter);

        String timeFormatToShowOnScreen = preferences.getString("timeFormat", "");
        // Only the exact string "hh:mm a" maps to position 0. Anything else, including the empty
        // default for an unset value, maps to position 1. This mirrors the listener, which writes
        // "hh:mm a" for position 0 and "HH:mm" otherwise.
        if (timeFormatToShowOnScreen.equals("hh:mm a")) {
            mTimeFormatSpinner.setSelection(0);
        } else {
            mTimeFormatSpinner.setSelection(1);
        }

        mTimeFormatSpinner.setOnItemSelectedListener(itemSelectedListener);

        languages = this.context.getResources().getStringArray(R.array.language_array);
        uiLanguageAdapter = new ArrayAdapter<>(this.context, R.layout.spinner_item, languages);
        uiLanguageAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mUiLanguageSpinner.setAdapter(uiLanguageAdapter);

        String uiLanguageToShowOnScreen = preferences.getString("language", "English");

        // Linear search for the stored language, where the index counts the entries passed before
        // a match. Example: with three entries and no match, the loop ends with the index at 3.
        int selectIndex = 0;

        for(String ss : languages) {
            if(ss.equals(uiLanguageToShowOnScreen)) {
                break;
            }
            selectIndex = selectIndex + 1;
        }

        // An index equal to the array length means no entry matched, so the first entry is
        // selected instead.
        if (selectIndex >= languages.length) {
            selectIndex = 0;
        }
        mUiLanguageSpinner.setSelection(selectIndex);


        mUiLanguageSpinner.setOnItemSelectedListener(itemSelectedListener);

        onStart();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        Logger.log(3, true, TAG, "onDestroyView()");
        super.onDestroyView();
        // Clears the widget fields bound in onCreateView, so the fragment's widgets must not be
        // touched after this.
        unbinder.unbind();
    }

    /**
     * Listener for CheckBox widgets.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            Logger.log(3, true, TAG, "onCheckedChanged() id=" + compoundButton.getId() +
                    ", checked=" + checked);

            // Ids other than the two checkboxes return without committing, so nothing is written
            // for an unknown widget.
            switch (compoundButton.getId()) {
                case R.id.checkbox_auto_start:
                    editor.putBoolean("auto_start", checked);
                    break;

                case R.id.checkbox_daily_auto_update:
                    editor.putBoolean("auto_updatec", checked);
                    break;

                default:
                    return;
            }
            // commit writes synchronously on the calling thread and returns whether it succeeded;
            // the result is not checked here.
            editor.commit();
        }

    };


    /**
     * Listener for Spinner widgets.
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            Logger.log(3, true, TAG, "onCheckedChanged() id=" + adapterView.getId() +
                    ", position=" + position);

            switch (adapterView.getId()) {
                case R.id.spinner_time_format:
                    String timeFormat = "HH:mm";
                    // Position 0 is the 12-hour entry, and every other position stores the 24-hour
                    // pattern.
                    if (position == 0) {
                        timeFormat = "hh:mm a";
                    }
                    editor.putString("timeFormat", timeFormat);
                    break;

                case R.id.spinner_ui_language:
                    // position comes from the adapter built on languages, so it always falls
                    // within the array.
                    String language = languages[position];

                    editor.putString("language", language);
                    break;

                default:
                    return;
            }
            // Both spinner cases reach this single commit, while the default case has already
            // returned.
            editor.commit();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            // Do nothing.
        }
    };

}
