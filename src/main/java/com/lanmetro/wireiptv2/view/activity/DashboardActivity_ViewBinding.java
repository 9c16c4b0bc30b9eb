/*
 * Connects DashboardActivity's layout to its fields and click handling. The constructor fills
 * twenty-five target fields from views found by id under source. It also attaches a debouncing
 * click listener to eleven views, each of which forwards to target.onViewClicked. Four of those
 * eleven, the announcement, account, settings and logout icons, have no target field and are held
 * only here. Each clickable view is stored in a field of this class so unbind can remove its
 * listener. unbind clears the target reference, nulls every target field, then detaches and drops
 * each stored view, and a second call throws because the target is already null.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DashboardActivity_ViewBinding implements Unbinder {
  public DashboardActivity target;

  /**
   * Kept only so unbind can detach the click listener; the same holds for the other ten view
   * fields below.
   */
  public View liveTvView;

  public View movieView;

  public View seriesView;

  public View archiveView;

  public View importedChannelsView;

  public View dbUpdateView;

  public View tvGuideView;

  public View logoutView;

  public View announcementView;

  public View accountView;

  public View settingsView;

  /**
   * Lookups throw if any id is missing or the view has the wrong type, so the layout must contain
   * every id used here.
   */
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    target.mImportProgressLayout = Utils.findRequiredViewAsType(source, R.id.layout_import_progress, "field 'mImportProgressLayout'", LinearLayout.class);
    target.mDbUpdateDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_db_update_date, "field 'mDbUpdateDateTextView'", TextView.class);
    target.mImportingMessageTextView = Utils.findRequiredViewAsType(source, R.id.textview_importing_message, "field 'mImportingMessageTextView'", TextView.class);
    // Reused for each clickable view, which is found, cast into its target field where it has one,
    // saved for unbind, and then given a listener.
    View view;
    // The description names both the field and the method, and it appears in the exception if the
    // id is absent.
    view = Utils.findRequiredView(source, R.id.layout_live_tv, "field 'mLiveTvLayout' and method 'onViewClicked'");
    // castView checks that the view already found is a LinearLayout before assigning it.
    target.mLiveTvLayout = Utils.castView(view, R.id.layout_live_tv, "field 'mLiveTvLayout'", LinearLayout.class);
    liveTvView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same handler and passes itself, so the handler can only
        // tell them apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    // Plain field bindings without a listener sit between the clickable views; unbind only needs
    // to null them.
    target.mLiveTvTopLayout = Utils.findRequiredViewAsType(source, R.id.layout_live_tv_top, "field 'mLiveTvTopLayout'", LinearLayout.class);
    target.mLiveTvImageView = Utils.findRequiredViewAsType(source, R.id.imageview_live_tv, "field 'mLiveTvImageView'", ImageView.class);
    target.mLiveCountTextView = Utils.findRequiredViewAsType(source, R.id.textview_live_count, "field 'mLiveCountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_movie, "field 'mMovieLayout' and method 'onViewClicked'");
    target.mMovieLayout = Utils.castView(view, R.id.layout_movie, "field 'mMovieLayout'", LinearLayout.class);
    movieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMovieTopLayout = Utils.findRequiredViewAsType(source, R.id.layout_movie_top, "field 'mMovieTopLayout'", LinearLayout.class);
    target.mMovieImageView = Utils.findRequiredViewAsType(source, R.id.imageview_movie, "field 'mMovieImageView'", ImageView.class);
    target.mVodCountTextView = Utils.findRequiredViewAsType(source, R.id.textview_vod_count, "field 'mVodCountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_series, "field 'mSeriesLayout' and method 'onViewClicked'");
    target.mSeriesLayout = Utils.castView(view, R.id.layout_series, "field 'mSeriesLayout'", LinearLayout.class);
    seriesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSeriesTopLayout = Utils.findRequiredViewAsType(source, R.id.layout_series_top, "field 'mSeriesTopLayout'", LinearLayout.class);
    target.mSeriesImageView = Utils.findRequiredViewAsType(source, R.id.imageview_series, "field 'mSeriesImageView'", ImageView.class);
    target.mSeriesCountTextView = Utils.findRequiredViewAsType(source, R.id.textview_series_count, "field 'mSeriesCountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_archive, "field 'mArchiveLayout' and method 'onViewClicked'");
    target.mArchiveLayout = Utils.castView(view, R.id.layout_archive, "field 'mArchiveLayout'", LinearLayout.class);
    archiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mArchiveTopLayout = Utils.findRequiredViewAsType(source, R.id.layout_archive_top, "field 'mArchiveTopLayout'", LinearLayout.class);
    target.mTvArchiveCountTextView = Utils.findRequiredViewAsType(source, R.id.textview_tv_archive_count, "field 'mTvArchiveCountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_imported_channels, "field 'mImportedChannelsLayout' and method 'onViewClicked'");
    target.mImportedChannelsLayout = Utils.castView(view, R.id.layout_imported_channels, "field 'mImportedChannelsLayout'", LinearLayout.class);
    importedChannelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mImportedChannelsTopLayout = Utils.findRequiredViewAsType(source, R.id.layout_imported_channels_top, "field 'mImportedChannelsTopLayout'", LinearLayout.class);
    target.mImportedChannelCountTextView = Utils.findRequiredViewAsType(source, R.id.textview_imported_channel_count, "field 'mImportedChannelCountTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_db_update, "field 'mDbUpdateLayout' and method 'onViewClicked'");
    target.mDbUpdateLayout = Utils.castView(view, R.id.layout_db_update, "field 'mDbUpdateLayout'", LinearLayout.class);
    dbUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The TV guide tile binds only its clickable layout, with no top layout, image or count view.
    view = Utils.findRequiredView(source, R.id.layout_tv_guide, "field 'mTvGuideLayout' and method 'onViewClicked'");
    target.mTvGuideLayout = Utils.castView(view, R.id.layout_tv_guide, "field 'mTvGuideLayout'", LinearLayout.class);
    tvGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.textview_version, "field 'mVersionTextView'", TextView.class);
    target.mExpiryDateTextView = Utils.findRequiredViewAsType(source, R.id.textview_value_expiry_date, "field 'mExpiryDateTextView'", TextView.class);
    // Bound for its click only; this view is not assigned to any target field.
    view = Utils.findRequiredView(source, R.id.imageview_announcement, "method 'onViewClicked'");
    announcementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_account, "method 'onViewClicked'");
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_settings, "method 'onViewClicked'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last of the eleven clickable views; each one needs a matching listener removal in
    // unbind.
    view = Utils.findRequiredView(source, R.id.imageview_logout, "method 'onViewClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    DashboardActivity target = this.target;
    // The target is nulled before any field is touched, so this check rejects a second unbind
    // before anything changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields lets the activity drop its view references; they are cleared in
    // the same order they were bound.
    target.mImportProgressLayout = null;
    target.mDbUpdateDateTextView = null;
    target.mImportingMessageTextView = null;
    target.mLiveTvLayout = null;
    target.mLiveTvTopLayout = null;
    target.mLiveTvImageView = null;
    target.mLiveCountTextView = null;
    target.mMovieLayout = null;
    target.mMovieTopLayout = null;
    target.mMovieImageView = null;
    target.mVodCountTextView = null;
    target.mSeriesLayout = null;
    target.mSeriesTopLayout = null;
    target.mSeriesImageView = null;
    target.mSeriesCountTextView = null;
    target.mArchiveLayout = null;
    target.mArchiveTopLayout = null;
    target.mTvArchiveCountTextView = null;
    target.mImportedChannelsLayout = null;
    target.mImportedChannelsTopLayout = null;
    target.mImportedChannelCountTextView = null;
    target.mDbUpdateLayout = null;
    target.mTvGuideLayout = null;
    target.mVersionTextView = null;
    target.mExpiryDateTextView = null;

    // Listeners are removed from the saved views so they no longer call into the activity, then
    // the saved references are dropped.
    liveTvView.setOnClickListener(null);
    liveTvView = null;
    movieView.setOnClickListener(null);
    movieView = null;
    seriesView.setOnClickListener(null);
    seriesView = null;
    archiveView.setOnClickListener(null);
    archiveView = null;
    importedChannelsView.setOnClickListener(null);
    importedChannelsView = null;
    dbUpdateView.setOnClickListener(null);
    dbUpdateView = null;
    tvGuideView.setOnClickListener(null);
    tvGuideView = null;
    announcementView.setOnClickListener(null);
    announcementView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
