/*
 * Edits two guide preferences in the "shared_preference" file: whether the guide lists only
 * channels that have guide data, and an hour shift from -12 to +12. onCreateView reads the stored
 * values into a checkbox and a spinner and attaches the listeners, which write each change back at
 * once. EpgFragment's loader reads "epg_channel_update" to choose between parsing all channels and
 * parsing only some.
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

public class EpgSettingsFragment extends Fragment
{
  public static final String TAG = EpgSettingsFragment.class.getSimpleName();

  public android.content.Context context;
  public Unbinder unbinder;
  /**
   * Set in onCreateView; both listeners use prefsEditor, so they must not fire before it is
   * assigned.
   */
  public SharedPreferences prefs;
  public SharedPreferences.Editor prefsEditor;

  @BindView(R.id.checkbox_show_with_epg_only) public CheckBox mShowWithEpgOnlyCheckBox;
  @BindView(R.id.spinner_time_shift_adjustment) public Spinner mTimeShiftAdjustmentSpinner;

  public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
  {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      Logger.log(3, true, TAG, "onCheckedChanged() id=" + buttonView.getId() + ", checked=" + isChecked);

      switch (buttonView.getId())
      {
        case R.id.checkbox_show_with_epg_only:
        {
          // Checked stores "withepg" and unchecked stores "all"; only "all" makes EpgFragment
          // parse every channel.
          prefsEditor.putString("epg_channel_update", isChecked ? "withepg" : "all");
          // commit writes the value synchronously before returning.
          prefsEditor.commit();
        }
      }
    }
  };

  public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
  {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      Logger.log(3, true, TAG, "onCheckedChanged() id=" + parent.getId() + ", position=" + position);

      switch (parent.getId())
      {
        case R.id.spinner_time_shift_adjustment:
        {
          // Maps the spinner position to an hour offset: position 0 gives -12, position 12 gives
          // 0, and position 24 gives +12.
          prefsEditor.putInt("epg_shift", position - 12);
          prefsEditor.commit();
        }
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    Logger.log(3, true, TAG, "onCreateView() inflater=" + inflater + ", container=" + parent + ", savedInstanceState=" + savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_epg_settings, parent, false);
    unbinder = ButterKnife.bind(this, view);

    context = getContext();

    if (context == null)
    {
      Logger.log(0, true, TAG, "Null activity!");
      return null;
    }

      prefs = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
      prefsEditor = prefs.edit();

    Logger.log(3, true, TAG, "initialize()");

    // Anything other than "all", including a missing key, counts as showing only channels with
    // guide data.
    boolean showAllChannels = "all".equals(prefs.getString("epg_channel_update", ""));
    // The listener is attached before setChecked, so if the box's state changes here, the value is
    // written back at once.
    mShowWithEpgOnlyCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    mShowWithEpgOnlyCheckBox.setChecked(!showAllChannels);

    ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item);
    // Adds 25 entries from -12 to 12, so each entry's position equals its value plus 12.
    for (int c = -12; c <= 12; c ++)
    {
      adapter.add(String.valueOf(c));
    }
    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    mTimeShiftAdjustmentSpinner.setAdapter(adapter);
    mTimeShiftAdjustmentSpinner.setOnItemSelectedListener(itemSelectedListener);
    // For example, a stored shift of 3 selects position 15, and a missing key selects position 12,
    // which is 0.
    int selection = prefs.getInt("epg_shift", 0) + 12;
    mTimeShiftAdjustmentSpinner.setSelection(selection);

    onStart();

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroyView()
  {
    Logger.log(3, true, TAG, "onDestroyView()");

    super.onDestroyView();

    // Nulls the bound views after the base class has torn down the view.
    unbinder.unbind();
  }
}
