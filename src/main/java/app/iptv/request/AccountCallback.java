/*
 * Handles the reply to a PanelInfo request. On success it passes the parsed body and the server
 * URL it was built with to the holder's SelectCallback; otherwise it reports failure and an error
 * message. Both outcomes end with onFinish.
 */
package app.iptv.request;

import app.model.data.PanelInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountCallback implements Callback<PanelInfo> {

    public final LoginViewHolder holder;

    public final String serverUrl;


    public AccountCallback(LoginViewHolder holder, String serverUrl) {
        this.holder = holder;
        this.serverUrl = serverUrl;
    }

    @Override
    public void onResponse(Call<PanelInfo> call, Response<PanelInfo> response) {
        if (response.body() != null && response.isSuccessful()) {
            holder.view.onPanelInfoReceived(response.body(), serverUrl);
        } else {
            holder.view.onPanelInfoReceiveFailed();
            // Reached on a 2xx status with no body, such as a 204 reply; any other case reports
            // the HTTP status code instead.
            if (response.isSuccessful()) {
                holder.view.onError("Null body!");
            } else {
                holder.view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
            }
        }
        holder.view.onFinish();
    }

    @Override
    public void onFailure(Call<PanelInfo> call, Throwable throwable) {
        holder.view.onPanelInfoReceiveFailed();
        holder.view.onError(throwable.getMessage());
        holder.view.onFinish();
    }
}
