/*
 * Hides a LiveAdapter row's loading spinner when Picasso finishes loading that row's image.
 * Failure is handled like success, so a broken image still clears the spinner.
 */
package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.LiveAdapter;

import com.squareup.picasso.Callback;

public class LiveImageCallback implements Callback {
    public final LiveAdapter.MyViewHolder holder;

    public LiveImageCallback(LiveAdapter adapter, LiveAdapter.MyViewHolder holder) {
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
