/*
 * Fills and clears the four widget fields of GeneralSettingsFragment. The constructor looks each
 * view up by id in the inflated layout and casts it to the field's type. unbind nulls the same
 * fields, after which the binding is spent.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class GeneralSettingsFragment_ViewBinding implements Unbinder {
  public GeneralSettingsFragment target;

  public GeneralSettingsFragment_ViewBinding(GeneralSettingsFragment target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when a required view is missing from the
    // layout.
    target.mAutoStartCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_auto_start, "field 'mAutoStartCheckBox'", CheckBox.class);
    target.mDailyAutoUpdateCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox_daily_auto_update, "field 'mDailyAutoUpdateCheckBox'", CheckBox.class);
    target.mTimeFormatSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_time_format, "field 'mTimeFormatSpinner'", Spinner.class);
    target.mUiLanguageSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_ui_language, "field 'mUiLanguageSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    GeneralSettingsFragment target = this.target;
    // target is nulled on the first call, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoStartCheckBox = null;
    target.mDailyAutoUpdateCheckBox = null;
    target.mTimeFormatSpinner = null;
    target.mUiLanguageSpinner = null;
  }
}
