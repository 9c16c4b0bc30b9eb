package com.lanmetro.wireiptv2.view.fragment;

import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanmetro.wireiptv2.R;

public class PlayerSettingsFragment_ViewBinding implements Unbinder {
  public PlayerSettingsFragment target;

  public PlayerSettingsFragment_ViewBinding(PlayerSettingsFragment target, View source) {
    this.target = target;

    // The spinner found here is assigned to no field, and construction always ends in the throw
    // below.
    Spinner spinner = Utils.findRequiredViewAsType(source, R.id.spinner_media_format, "field 'mStreamFormatSpinner'", Spinner.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
