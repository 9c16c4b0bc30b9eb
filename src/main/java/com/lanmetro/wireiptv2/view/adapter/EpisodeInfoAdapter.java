/*
 * Shows a series' episodes in a grid, giving each cell the shared series cover as its poster, the
 * episode title, and a progress ring read from the series_play_status table for that episode's
 * stream id. onCreateViewHolder sizes each cell from the parent's width and the column count.
 * onBindViewHolder queries the database synchronously under database.lock, then wires both the
 * poster and the content area to play the episode with the saved percentage and duration.
 * playEpisode starts the series player with explicit values and an episode number.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.model.PlaybackProgress;
import app.channel.db.SeriesStreamDatabase;
import app.model.data.VodItem;
import app.ui.adapter.EpisodeClickListener;
import app.ui.adapter.EpisodeImageCallback;
import app.categories.Logger;
import app.categories.PlayerLauncher;

import java.util.List;

public class EpisodeInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  public Context context;
  /**
   * Divisor in the cell height formula, so it must be above zero.
   */
  public int columnCount;
  public List<VodItem> episodes;
  public SeriesStreamDatabase database;
  /**
   * One cover url used as the poster of every episode; null or blank selects the built-in
   * no-poster image.
   */
  public String seriesCover;

  public static class MyViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.layout_content)
    public LinearLayout mContentLayout;

    @BindView(R.id.imageview_poster)
    public ImageView mPosterImageView;

    @BindView(R.id.textview_movie_name)
    public TextView mMovieNameTextView;

    @BindView(R.id.progressbar_play_percentage)
    public ColorfulRingProgressView mPlayPercentageProgressBar;

    @BindView(R.id.layout_movie_info)
    public LinearLayout mMoviewInfoLayout;

    @BindView(R.id.textview_updated_date)
    public TextView mUpdatedDateTextView;

    @BindView(R.id.spinkitview_image_loader)
    public SpinKitView mImageLoaderSpinKitView;

    @BindView(R.id.imageview_favourite)
    public ImageView mFavouriteImageView;

    public MyViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      setIsRecyclable(false);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vod, parent, false);
    // The cast holds only when the RecyclerView uses a GridLayoutManager, whose params the
    // inflater obtains through the parent.
    GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
    // Height is width times 1.875 over the column count, multiplied before dividing to keep
    // integer precision: width 1000 and 4 columns gives 1000*625*3/1000/4 = 468 pixels.
    lp.height = parent.getMeasuredWidth() * 625 * 3 / 1000 / columnCount;
    Logger.log(
        Log.DEBUG,
        true,
        "EpisodeInfoAdapter",
        "onCreateViewHolder() lp.height=" + lp.height);
    view.setLayoutParams(lp);
    return new MyViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MyViewHolder myViewHolder = (MyViewHolder) holder;

    if (context != null) {
      context
          .getSharedPreferences("shared_preference", Context.MODE_PRIVATE)
          .getString("selectedPlayer", "");
      // The favourite icon is hidden for every episode.
      myViewHolder.mFavouriteImageView.setVisibility(View.GONE);

      VodItem episode = episodes.get(position);
      int streamId = -1;
      String streamIdStr = episode.id;
      if (streamIdStr != null) {
        // A null id keeps stream id -1; a non-numeric id, even after trimming, throws
        // NumberFormatException.
        streamId = Integer.parseInt(streamIdStr.trim());
      }

      String title = "";
      if (episode.title != null) {
        myViewHolder.mMovieNameTextView.setText(episode.title);
        title = episode.title;
      }

      // Clears the previous image so a reused view does not show an old poster while the new one
      // loads.
      myViewHolder.mPosterImageView.setImageDrawable(null);

      Picasso.with(context).cancelRequest(myViewHolder.mPosterImageView);
      if (seriesCover == null || seriesCover.trim().isEmpty()) {
        myViewHolder.mPosterImageView.setImageDrawable(
            context.getResources().getDrawable(R.drawable.theme_ic_no_poster_available, null));
        myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);
      } else {
        RequestCreator request = Picasso.with(context).load(seriesCover);
        request.placeholder(R.drawable.theme_ic_no_poster_available);
        request.into(myViewHolder.mPosterImageView, new EpisodeImageCallback(this, myViewHolder));
      }

      String containerExtension = episode.containerExtension;
      if (containerExtension == null) {
        // Replaced with an empty string so the listeners and player always receive a non-null
        // extension.
        containerExtension = "";
      }
      final String finalContainerExtension = containerExtension;
      final String finalTitle = title;
      final int finalStreamId = streamId;

      float playPercentage = 0.0f;
      int duration = 0;

      // Look up the saved play status of this episode
      String streamIdValue = String.valueOf(finalStreamId);
      Logger.log(
          Log.DEBUG,
          true,
          SeriesStreamDatabase.TAG,
          "getStreamPlayStatus() streamId=" + streamIdValue);
      PlaybackProgress entry = null;
      // Holding database.lock serialises this read with other code that synchronises on the same
      // lock; try-with-resources closes the database handle afterwards.
      synchronized (database.lock) {
        try (SQLiteDatabase db = database.getReadableDatabase()) {
          Cursor cursor =
              db.rawQuery(
                  "SELECT  * FROM series_play_status WHERE stream_id_series_play_status=?",
                  new String[] {streamIdValue});
          if (cursor != null) {
            // Columns are read by position, assuming the table order id, stream id, percentage,
            // duration; if several rows match, the last one's values win.
            if (cursor.moveToFirst()) {
              entry = new PlaybackProgress();
              do {
                entry.autoId = Integer.parseInt(cursor.getString(0));
                entry.streamId = cursor.getString(1);
                entry.playPercentage = cursor.getFloat(2);
                entry.duration = cursor.getInt(3);
              } while (cursor.moveToNext());
            }
            cursor.close();
            Logger.log(
                Log.DEBUG,
                true,
                SeriesStreamDatabase.TAG,
                "getStreamPlayStatus() entry=" + entry);
          }
        } catch (SQLiteException e) {
          // A failed query is treated as no saved progress, leaving percentage and duration at
          // zero.
          e.printStackTrace();
          entry = null;
        }
      }

      if (entry != null) {
        playPercentage = entry.playPercentage;
        duration = entry.duration;
      }
      Logger.log(
          Log.DEBUG,
          true,
          "EpisodeInfoAdapter",
          "playPercentage=" + playPercentage);
      // The ring is shown only strictly between 5 and 95 percent: 42.7 shows 42 after the cast,
      // while 3.0 or 97.0 hide it.
      if (playPercentage > 5 && playPercentage < 95) {
        myViewHolder.mPlayPercentageProgressBar.setPercent((int) playPercentage);
        myViewHolder.mPlayPercentageProgressBar.setVisibility(View.VISIBLE);
      } else {
        myViewHolder.mPlayPercentageProgressBar.setVisibility(View.GONE);
      }
      final float fPlayPercentage = playPercentage;
      final int fDuration = duration;

      // The poster and the content area get separate listeners; both carry the same stream id,
      // extension, position, title and saved progress.
      myViewHolder.mPosterImageView.setOnClickListener(
          new EpisodeClickListener(
              this,
              finalStreamId,
              finalContainerExtension,
              position,
              finalTitle,
              fPlayPercentage,
              fDuration));

      myViewHolder.mContentLayout.setOnClickListener(
          view -> {
            // The adapter position is passed as the episode number, as text.
            PlayerLauncher.startSeriesPlayer(
                context,
                finalStreamId,
                finalContainerExtension,
                String.valueOf(position),
                finalTitle,
                fPlayPercentage,
                fDuration);
          });
    }
  }

  public EpisodeInfoAdapter(
      Context context, int columnCount, List<VodItem> episodes, String seriesCover) {
    Logger.log(
        Log.DEBUG,
        true,
        "EpisodeInfoAdapter",
        "VodAdapter()"
            + " context="
            + context
            + ", columnCount="
            + columnCount
            + ", episodes="
            + episodes.size()
            + ", seriesCover="
            + seriesCover);

    this.context = context;
    this.columnCount = columnCount;
    this.episodes = episodes;
    this.seriesCover = seriesCover;

    // Database used by every bind to look up saved play progress.
    database = SeriesStreamDatabase.getInstance(context);
  }

  @Override
  public int getItemCount() {
    // episodes must be non-null, as it already must be for the constructor's log line.
    return episodes.size();
  }

  public void playEpisode(
      int streamId,
      String containerExtension,
      int episodeNumber,
      String title,
      float playPercentage,
      int duration,
      View view) {
    // Same launch as a content click, with the episode number converted to text for the player.
    PlayerLauncher.startSeriesPlayer(
        context,
        streamId,
        containerExtension,
        String.valueOf(episodeNumber),
        title,
        playPercentage,
        duration);
  }
}
