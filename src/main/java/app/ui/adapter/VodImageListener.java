package app.ui.adapter;

import android.view.View;

import com.lanmetro.wireiptv2.view.adapter.VodAdapter;

import f.h.b.e_2;

/**
 * Hides the holder's image loading spinner on either callback.
 */
public class VodImageListener implements e_2 {

    public final VodAdapter.MyViewHolder holder;

    /**
     * The adapter argument is not kept; only the holder is used.
     */
    public VodImageListener(VodAdapter vodAdapter, VodAdapter.MyViewHolder holder) {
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
