/*
 * Pairs a SelectCallback with a Context so that AccountCallback can reach the login view.
 */
package app.iptv.request;

import android.content.Context;

import app.callback.view.SelectCallback;

public class LoginViewHolder {

    public SelectCallback view;

    public Context context;


    public LoginViewHolder(SelectCallback selectCallback, Context context) {
        this.view = selectCallback;
        this.context = context;
    }
}
