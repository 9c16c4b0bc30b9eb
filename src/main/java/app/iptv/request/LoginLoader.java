package app.iptv.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.callback.view.ViewCallback;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.model.data.AuthResponse;
import app.xtream.api.XtreamApi;

import j.g0;

import m.e0;
import m.f0;

public class LoginLoader {

    public ViewCallback presenter;

    public Context context;


    public LoginLoader(ViewCallback presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }


    public void validateLogin2(String userName, String password) {
        Logger.log(Log.DEBUG, true, "a", "validateLogin() userName=" + userName);

        f0 retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.b(XtreamApi.class);
            apiCallback.getAccountInfo("application/x-www-form-urlencoded", userName, password).m0(new m.f_2<AuthResponse>() {
                @Override
                public void a(m.d_2<AuthResponse> call, e0<AuthResponse> response) {
                    presenter.onReady();
                    if (response.a()) {
                        presenter.onBind(response.b);
                        presenter.onFinish();
                    } else {
                        if (response.a.e == 301 || response.a.e == 302) {
                            Logger.log(1, true, "a", "URL moved temporary or permanently!");
                            // "Location" header of the raw response, null when missing
                            String location = g0.a(response.a, "Location", null, 2);
                            if (location != null) {
                                String[] returnURL = location.split("/player_api.php");
                                SharedPreferences.Editor editor = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).edit();
                                editor.putString("server_url", returnURL[0]);
                                editor.apply();
                                validateLogin2(userName, password);
                            } else {
                                presenter.onShow();
                                presenter.onError("Location is null!");
                                presenter.onFinish();
                            }
                        } else if (response.a.e == 404) {
                            presenter.onShow();
                            presenter.onFinish();
                            presenter.onError("Network error!");
                        } else if (response.b == null) {
                            presenter.onShow();
                            presenter.onFinish();
                            presenter.onError("Null body!");
                        }
                    }
                }

                @Override
                public void b(m.d_2<AuthResponse> call, Throwable throwable) {
                    presenter.onShow();
                    presenter.onError(throwable.getMessage());
                    presenter.onFinish();
                }
            });
        } else {
            presenter.onShow();
            presenter.onError("Null retrofit object!");
            presenter.onFinish();
        }
    }

}
