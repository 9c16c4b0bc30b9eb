/*
 * Checks a username and password against the server's account endpoint and reports the outcome to
 * a ViewCallback. On a 301 or 302 reply it stores a new server URL taken from the Location header
 * and retries the whole login, so the saved base URL changes as a side effect. onReady is
 * signalled for every HTTP response, including each retry. Every path that stops without retrying
 * calls onFinish.
 */
package app.iptv.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.callback.view.ViewCallback;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.model.data.AuthResponse;
import app.xtream.api.XtreamApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginLoader {

    public ViewCallback presenter;

    public Context context;


    public LoginLoader(ViewCallback presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }


    public void validateLogin(String userName, String password) {
        Logger.log(Log.DEBUG, true, "a", "validateLogin() userName=" + userName);

        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, null);
        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getAccountInfo("application/x-www-form-urlencoded", userName, password).enqueue(new Callback<AuthResponse>() {
                @Override
                public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                    presenter.onReady();
                    if (response.isSuccessful()) {
                        // A 2xx reply whose body is null is still passed on as is.
                        presenter.onLoginInfoReceived(response.body());
                        presenter.onFinish();
                    } else {
                        // Only 301 and 302 are treated as moves; other 3xx codes fall through to
                        // the later branches.
                        if (response.code() == 301 || response.code() == 302) {
                            Logger.log(1, true, "a", "URL moved temporary or permanently!");
                            // "Location" header of the raw response, null when missing
                            String location = response.raw().header("Location");
                            if (location != null) {
                                // Everything before the first "/player_api.php" becomes the new
                                // base URL, so a Location of base + "/player_api.php?…" stores
                                // just base. If that marker is absent, split returns the whole
                                // Location string.
                                String[] returnURL = location.split("/player_api.php");
                                SharedPreferences.Editor editor = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).edit();
                                editor.putString("server_url", returnURL[0]);
                                // apply writes to disk asynchronously, but the in-memory
                                // preferences already hold the new value when the retry starts.
                                editor.apply();
                                // Retries with the same credentials; the retry builds a fresh
                                // Retrofit instance from the context.
                                validateLogin(userName, password);
                            } else {
                                presenter.onLoginInfoReceiveFailed();
                                presenter.onError("Location is null!");
                                presenter.onFinish();
                            }
                        } else if (response.code() == 404) {
                            // A 404 is reported as a network error; on this path onFinish comes
                            // before onError.
                            presenter.onLoginInfoReceiveFailed();
                            presenter.onFinish();
                            presenter.onError("Network error!");
                        } else if (response.body() == null) {
                            presenter.onLoginInfoReceiveFailed();
                            presenter.onFinish();
                            presenter.onError("Null body!");
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthResponse> call, Throwable throwable) {
                    presenter.onLoginInfoReceiveFailed();
                    presenter.onError(throwable.getMessage());
                    presenter.onFinish();
                }
            });
        } else {
            presenter.onLoginInfoReceiveFailed();
            presenter.onError("Null retrofit object!");
            presenter.onFinish();
        }
    }

}
