/*
 * Looks up the account bound to a device MAC address and stores its expiry date for display before
 * the startup activity initializes. fetchMacInfo enqueues a MacApi request on a Gson Retrofit
 * client. The callback inspects the first returned account, writes exp_date when its status is
 * "1", otherwise calls AppConfig.handleInactiveAccount, then calls initialize. A null client, a
 * bad response or a transport failure each go to onGetMacInfoFailed, onError and onFinish on the
 * ListCallback.
 */
package app.network.api;

import android.content.Context;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.activity.StartupActivity;

import app.callback.list.ListCallback;
import app.categories.AppConfig;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.mac.api.MacApi;
import app.mac.model.MacAccount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

/**
 This class is responsible for fetching account info using mac address
 */

public class MacInfoFetcher {

    /**
     * Taken from LogTag's simple name, the same tag StreamListFetcher uses.
     */
    public static final String TAG = LogTag.class.getSimpleName();

    /**
     * Must be the StartupActivity instance, because the success path casts it; any other
     * ListCallback throws ClassCastException there.
     */
    public ListCallback view;
    public Context context;

    /**
     Constructor:

     @param context  Requires a valid context
     @param view     A reference of the main(startup) activity
     */
    public MacInfoFetcher(Context context, ListCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     Fetch the account info linked to the mac address

     @param macAddress A unique TV device mac address
     */
    public void fetchMacInfo(String macAddress) {
        Logger.log(3, true, TAG, "getMacInfo() macAddress=" + macAddress);

        // Built fresh on each call from the current server URL; a null client sends the request
        // straight to the invalid-URL branch, which answers before this method returns.
        Retrofit retrofit = RetrofitFactory.createRetrofitGson(context, AppConfig.getServerUrl());
        if (retrofit != null) {
            Call<List<MacAccount>> call = retrofit.create(MacApi.class).getMacAccounts(macAddress);
            call.enqueue(new Callback<List<MacAccount>>() {
                @Override
                public void onResponse(Call<List<MacAccount>> call, Response<List<MacAccount>> response) {
                    // A response counts as OK only when the body is non-null and isSuccessful(); either
                    // check failing sends it down the failure branch.
                    boolean isOkResponse = response.body() != null && response.isSuccessful();
                    if (isOkResponse) {
                        List<MacAccount> accounts = response.body();
                        StartupActivity activity = (StartupActivity) view;
                        Logger.log(3, true, StartupActivity.TAG, "onMacInfoReceived() info=" + accounts);
                        // A null or empty account list is handled like an inactive account, and
                        // the activity is still initialized afterwards.
                        if (accounts != null && !accounts.isEmpty()) {
                            // Only the first account is examined; any further entries are ignored.
                            MacAccount account = accounts.get(0);
                            // Comparing on the literal avoids a NullPointerException when status
                            // is null; null or any other value counts as inactive.
                            if ("1".equals(account.status)) {
                                // Store the expiry date in display format
                                String expDate = account.validity;
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
                                try {
                                    // Converts the validity from yyyy-MM-dd hh:mm:ss into MMM dd,
                                    // yyyy with US month names, so the preference holds display
                                    // text rather than the server's value.
                                    String validationTime = new SimpleDateFormat("MMM dd, yyyy", Locale.US)
                                            .format(format.parse(expDate));
                                    Logger.log(3, true, StartupActivity.TAG, "Validation time: " + validationTime);
                                    activity.sharedPreferencesEditor.putString("exp_date", validationTime);
                                    // commit writes synchronously and returns whether it
                                    // succeeded; that result is ignored.
                                    activity.sharedPreferencesEditor.commit();
                                } catch (ParseException e) {
                                    // A validity in any other format leaves exp_date unchanged and
                                    // only prints the trace; initialization still follows.
                                    e.printStackTrace();
                                }
                            } else {
                                AppConfig.handleInactiveAccount();
                            }
                        } else {
                            AppConfig.handleInactiveAccount();
                        }
                        // Reached on every successful response, whether the account was active,
                        // inactive or absent.
                        activity.initialize();
                    } else {
                        view.onGetMacInfoFailed();
                        if (response.body() == null) {
                            view.onError("Null body!");
                        } else {
                            view.onError("error code: " + response.code() + ", error body: " + response.errorBody());
                        }
                    }

                    // Runs after the success branch too, so the view gets onFinish on every
                    // completed response.
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<List<MacAccount>> call, Throwable t) {
                    view.onGetMacInfoFailed();
                    view.onError(t.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onGetMacInfoFailed();
            view.onError(context.getString(R.string.msg_error_invalid_url_format));
            view.onFinish();
        }
    }
}
