/*
 * A Picasso callback that hides a channel row's image-loading spinner when the load ends, on
 * success and on error alike, so the spinner never stays visible.
 */
package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.ChannelAdapter;

import com.squareup.picasso.Callback;

public class ChannelImageCallback implements Callback {
    public final ChannelAdapter.MyViewHolder holder;

    public ChannelImageCallback(ChannelAdapter adapter, ChannelAdapter.MyViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        holder.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }
}
