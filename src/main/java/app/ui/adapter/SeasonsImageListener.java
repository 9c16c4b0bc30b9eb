package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.SeasonsAdapter;

import f.h.b.e_2;

/**
 * Hides the holder's image loading spinner on either callback.
 */
public class SeasonsImageListener implements e_2 {

    public final SeasonsAdapter.MyViewHolder holder;

    /**
     * The adapter argument is not kept; only the holder is used.
     */
    public SeasonsImageListener(SeasonsAdapter seasonsAdapter, SeasonsAdapter.MyViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
        // GONE rather than INVISIBLE, so the spinner stops taking layout space.
        holder.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }

    @Override
    public void b() {
        holder.mImageLoaderSpinKitView.setVisibility(View.GONE);
    }
}
