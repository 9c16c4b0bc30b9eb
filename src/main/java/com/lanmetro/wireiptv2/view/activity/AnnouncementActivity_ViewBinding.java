/*
 * Binds the scroll view, web view and image view of AnnouncementActivity by id, and throws if any
 * of them is missing or of the wrong type. unbind nulls them after clearing the target, so calling
 * it twice throws.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import butterknife.internal.Utils;

public class AnnouncementActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while the bindings are live; unbind sets it to null.
   */
  public AnnouncementActivity target;

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target, View source) {
    this.target = target;

    target.mContentScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_content, "field 'mContentScrollView'", ScrollView.class);
    target.mContentWebView = Utils.findRequiredViewAsType(source, R.id.webview_content, "field 'mContentWebView'", WebView.class);
    target.mNoRecordImageView = Utils.findRequiredViewAsType(source, R.id.imageview_no_record, "field 'mNoRecordImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnnouncementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentScrollView = null;
    target.mContentWebView = null;
    target.mNoRecordImageView = null;
  }
}
