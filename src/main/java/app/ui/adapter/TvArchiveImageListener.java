/*
 * Picasso callback holding one archive row's view holder. Both outcomes hide the row's loading
 * spinner in the same way, so the spinner is gone once the image request has finished, successful
 * or not.
 */
package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.TVArchiveAdapter;

import com.squareup.picasso.Callback;

/**
 * Hides the holder's image loading spinner on either callback.
 */
public class TvArchiveImageListener implements  Callback {

    public final TVArchiveAdapter.MyViewHolder holder;

    public TvArchiveImageListener(TVArchiveAdapter myTvArchiveItems, TVArchiveAdapter.MyViewHolder holder) {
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
