package app.ui.adapter;

import com.lanmetro.wireiptv2.view.adapter.ChannelAdapter;

import com.squareup.picasso.Callback;

/**
 * Image-load callback for one channel row. It keeps the row's holder, not the adapter.
 */
public class ChannelImageCallback implements Callback {
    public final ChannelAdapter.MyViewHolder holder;

    public ChannelImageCallback(ChannelAdapter adapter, ChannelAdapter.MyViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.mImageLoaderSpinKitView.setVisibility(8);
    }

    @Override
    public void onError() {
        holder.mImageLoaderSpinKitView.setVisibility(8);
    }
}
