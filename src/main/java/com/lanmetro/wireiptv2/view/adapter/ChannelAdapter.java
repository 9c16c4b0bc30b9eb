/*
 * Lists channels in a RecyclerView, filling each row with the name, optional duration, language
 * and country, and a Picasso-loaded logo, and opening the channel player on a click or on release
 * of the centre or enter key. channels holds the rows currently shown, while allChannels is a copy
 * of the full list taken at construction. filterChannels builds a new list by case-insensitive
 * name match and swaps it in on the UI thread. It remembers the last search text and length so
 * that a search extending the previous one narrows the shown list instead of rescanning
 * everything.
 */
package com.lanmetro.wireiptv2.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;
import com.github.ybq.android.spinkit.SpinKitView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.model.Channel;
import app.ui.adapter.ChannelImageCallback;
import app.categories.Logger;
import app.categories.PlayerLauncher;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * When null, onBindViewHolder leaves rows unfilled; filterChannels casts it to Activity, so
   * filtering needs an Activity here.
   */
  public Context context;
  /**
   * Rows currently shown; the constructor keeps the caller's list itself, and each filter replaces
   * it with a newly built list.
   */
  public List<Channel> channels;
  /**
   * Copy taken in the constructor, so later changes to the caller's list are not seen; it is the
   * source for an empty search and for any search that cannot narrow the current rows.
   */
  public List<Channel> allChannels;
  /**
   * Length of the last applied search, compared with the new length to detect a shortened search.
   */
  public int lastFilterLength;
  /** Text of the last applied search. */
  private String lastFilter = "";

  public static class MyViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.layout_item)
    public LinearLayout mItemLayout;

    @BindView(R.id.layout_content)
    public LinearLayout mContentLayout;

    @BindView(R.id.imageview_channel_logo)
    public ImageView mChannelLogoImageView;

    @BindView(R.id.spinkitview_image_loader)
    public SpinKitView mImageLoaderSpinKitView;

    @BindView(R.id.textview_channel_name)
    public TextView mChannelNameTextView;

    @BindView(R.id.textview_language)
    public TextView mLanguageTextView;

    @BindView(R.id.textview_country)
    public TextView mCountryTextView;

    @BindView(R.id.layout_channel_info)
    public LinearLayout mChannelInfoLayout;

    @BindView(R.id.textview_duration)
    public TextView mDurationTextView;

    public MyViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // Keeps RecyclerView from putting this holder back in its pool for reuse by another
      // position.
      setIsRecyclable(false);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MyViewHolder myViewHolder = (MyViewHolder) holder;

    if (context != null) {
      Channel channel = channels.get(position);
      String channelId = channel.channelId;
      String channelName = channel.name;
      String channelUrl = channel.url;
      String channelIcon = channel.icon;
      String channelDuration = channel.duration;
      String language = channel.language;
      String country = channel.country;
      String epgUrl = channel.epgUrl;
      String groupTitle = channel.groupTitle;

      myViewHolder.mChannelNameTextView.setText(channelName);

      // A missing, empty or "-1" duration hides the whole info layout rather than only the
      // duration text.
      if (channelDuration == null || channelDuration.isEmpty() || "-1".equals(channelDuration)) {
        myViewHolder.mChannelInfoLayout.setVisibility(View.GONE);
      } else {
        myViewHolder.mDurationTextView.setText(channelDuration);
      }

      if (language == null || language.isEmpty()) {
        myViewHolder.mLanguageTextView.setVisibility(View.GONE);
      } else {
        myViewHolder.mLanguageTextView.setText(language);
      }

      if (country == null || country.isEmpty()) {
        myViewHolder.mCountryTextView.setVisibility(View.GONE);
      } else {
        myViewHolder.mCountryTextView.setText(country);
      }

      // Cancels any Picasso load still pending for this image view, so an earlier request cannot
      // replace the logo set below.
      Picasso.with(context).cancelRequest(myViewHolder.mChannelLogoImageView);
      // A blank icon url shows the built-in logo and hides the loading spinner; otherwise the same
      // logo is the placeholder until the download finishes.
      if (channelIcon == null || channelIcon.trim().isEmpty()) {
        myViewHolder.mImageLoaderSpinKitView.setVisibility(View.GONE);

        myViewHolder.mChannelLogoImageView.setImageDrawable(
            context.getResources().getDrawable(R.drawable.theme_ic_live_channel_logo2, null));
      } else {
        RequestCreator request = Picasso.with(context).load(channelIcon);
        request.placeholder(R.drawable.theme_ic_live_channel_logo2);
        request.into(
            myViewHolder.mChannelLogoImageView, new ChannelImageCallback(this, myViewHolder));
      }

      Logger.log(
          Log.DEBUG,
          true,
          "ChannelAdapter",
          "channelId="
              + channelId
              + ", channelName="
              + channelName
              + ", channelUrl="
              + channelUrl
              + ", channelIcon="
              + channelIcon
              + ", channelDuration="
              + channelDuration
              + ", language="
              + language
              + ", country="
              + country
              + ", epgUrl="
              + epgUrl
              + ", groupTitle="
              + groupTitle);

      myViewHolder.mContentLayout.setOnClickListener(view -> PlayerLauncher.startChannelPlayer(context, channelName, channelUrl));

      // Consumes only the key-up of DPAD_CENTER or ENTER; every other key and action returns
      // false, so directional navigation keeps its default handling.
      myViewHolder.mContentLayout.setOnKeyListener((v, keyCode, event) -> {
        Logger.log(Log.DEBUG, true, "ChannelAdapter", "OnKey() keyCode=" + keyCode + ", event="  + event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
          if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            PlayerLauncher.startChannelPlayer(context, channelName, channelUrl);
            return true;
          }
        }
        return false;
      });
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
    // passed so the row gets layout params for it.
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel, parent, false);
    return new MyViewHolder(view);
  }

  public ChannelAdapter(Context context, List<Channel> channels) {
    this.context = context;
    this.channels = channels;
    // channels must be non-null here, since copying it dereferences the list.
    this.allChannels = new ArrayList<>(channels);
  }

  @Override
  public int getItemCount() {
    return this.channels != null ? this.channels.size() : 0;
  }

  /**
   * searchString must be non-null, because its length is read before the empty check.
   */
  public void filterChannels(final String searchString, final ImageView messageImageView) {
    final List<Channel> channels = new ArrayList<>();
    final int length = searchString.length();

    if (TextUtils.isEmpty(searchString)) {
      channels.addAll(allChannels);
    } else {
      // Start again from the full list when the current one is empty or the search does not
      // extend the last one
      List<Channel> source = this.channels;
      // Example: after "ne", searching "new" narrows the shown rows; "n" (length 1 < 2) or "sport"
      // (does not start with "ne") rescans allChannels, as does any search after one that matched
      // nothing.
      if ((this.channels != null && this.channels.size() == 0) || (lastFilterLength > length)
          || !searchString.startsWith(lastFilter)) {
        source = allChannels;
      }
      if (source != null) {
        for (Channel channel : source) {
          // Names are compared in lower case, so "News" matches "ews"; channels with a null name
          // never match.
          if ((channel.getName() != null)
              && channel.getName().toLowerCase().contains(searchString.toLowerCase())) {
            channels.add(channel);
          }
        }
      }
    }

    ((Activity) context)
        .runOnUiThread(
            () -> {
              // Runs on the UI thread so the shown list, filter state and change notification are
              // updated together where RecyclerView reads them; both branches store the newly
              // built list.
              if (TextUtils.isEmpty(searchString)) {
                this.channels = channels;
              } else {
                this.channels = channels;
              }

              // The message image appears only when the search matched no channel.
              if (this.channels == null || this.channels.size() == 0) {
                messageImageView.setVisibility(View.VISIBLE);
              } else {
                messageImageView.setVisibility(View.GONE);
              }

              // Recorded for the next call, which uses them to decide between narrowing and
              // rescanning.
              lastFilterLength = length;
              lastFilter = searchString;
              notifyDataSetChanged();
            });
  }
}
