package app.iptv.request;

import app.model.data.PanelInfo;

import m.e0;

public class AccountCallback implements m.f_2<PanelInfo> {

    public final LoginViewHolder holder;

    public final String serverUrl;


    public AccountCallback(LoginViewHolder holder, String serverUrl) {
        this.holder = holder;
        this.serverUrl = serverUrl;
    }

    @Override
    public void a(m.d_2<PanelInfo> call, e0<PanelInfo> response) {
        if (response.b != null && response.a()) {
            holder.view.onSelect(response.b, serverUrl);
        } else {
            holder.view.onHide();
            if (response.b == null) {
                holder.view.onError("Null body!");
            } else {
                holder.view.onError("error code: " + response.a.e + ", error body: " + response.c);
            }
        }
        holder.view.onFinish();
    }

    @Override
    public void b(m.d_2<PanelInfo> call, Throwable throwable) {
        holder.view.onHide();
        holder.view.onError(throwable.getMessage());
        holder.view.onFinish();
    }
}
