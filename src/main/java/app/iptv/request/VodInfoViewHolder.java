/*
 * Pairs a DetailCallback with a Context; VodInfoCallback reaches the view through it.
 */
package app.iptv.request;

import android.content.Context;

import app.callback.view.DetailCallback;

public class VodInfoViewHolder {

    public Context context;

    public DetailCallback view;


    public VodInfoViewHolder(DetailCallback view , Context context) {
        this.view = view;
        this.context = context;
    }
}
