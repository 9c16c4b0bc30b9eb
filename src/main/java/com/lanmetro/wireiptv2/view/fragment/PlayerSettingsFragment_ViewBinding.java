/*
 * Binds and clears the single stream format spinner field of PlayerSettingsFragment, looking it up
 * by its media format id and checking that it is a Spinner.
 */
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

    // The spinner found here is assigned to the target's stream format field.
    target.mStreamFormatSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_media_format, "field 'mStreamFormatSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    PlayerSettingsFragment target = this.target;
    // A second unbind throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStreamFormatSpinner = null;
  }
}
