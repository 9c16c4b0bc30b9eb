/*
 * A Picasso callback for episode rows. On both success and error it sets the holder's loading
 * spinner to GONE, which also removes the spinner from the layout.
 */
package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.EpisodeInfoAdapter;

import com.squareup.picasso.Callback;

public class EpisodeImageCallback implements Callback {
    public final EpisodeInfoAdapter.MyViewHolder holder;

    public EpisodeImageCallback(EpisodeInfoAdapter adapter, EpisodeInfoAdapter.MyViewHolder holder) {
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
