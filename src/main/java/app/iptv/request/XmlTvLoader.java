/*
 * Downloads the TV guide, parsed into a TvGuide by an XML-converting Retrofit instance, and
 * delivers it to an ItemLoadCallback. onReady is signalled synchronously before the request
 * starts. Every outcome then ends with onFinish, and error paths first call
 * onXmlTvProgramReceiveFailed and send an onError message.
 */
package app.iptv.request;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import app.callback.view.ItemLoadCallback;
import app.categories.Logger;
import app.categories.RetrofitFactory;
import app.model.data.TvGuide;
import app.xtream.api.XtreamApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class XmlTvLoader {

    public ItemLoadCallback view;

    public Context context;


    public XmlTvLoader(ItemLoadCallback view, Context context) {
        this.view = view;
        this.context = context;
    }


    public void loadXmlTvPrograms(String username, String password) {
        Logger.log(Log.DEBUG, true, "h", "getXmlTvPrograms() username=" + username);
        view.onReady();

        // The XML factory is used here, while every other loader in this package uses the Gson
        // one.
        Retrofit retrofit = RetrofitFactory.createRetrofitXml(context, null);

        if (retrofit != null) {
            XtreamApi apiCallback = retrofit.create(XtreamApi.class);
            apiCallback.getXmltv("application/x-www-form-urlencoded", username, password).enqueue(new Callback<TvGuide>() {
                @Override
                public void onResponse(Call<TvGuide> call, Response<TvGuide> response) {
                    if (response.isSuccessful()) {
                        // A 2xx reply with no body passes null through to onXmlTvProgramReceived.
                        view.onXmlTvProgramReceived(response.body());
                    } else {
                        view.onXmlTvProgramReceiveFailed();
                        if (response.errorBody() == null) {
                            view.onError("Null body!");
                        } else {
                            String errorBody;
                            try {
                                // string() reads the whole error body and closes it. If the read
                                // fails, the IOException's message takes the body's place in the
                                // error text.
                                errorBody = response.errorBody().string();
                            } catch (IOException e) {
                                errorBody = e.getMessage();
                            }
                            view.onError("error code: " + response.code() + ", error body: " + errorBody);
                        }
                    }
                    view.onFinish();
                }

                @Override
                public void onFailure(Call<TvGuide> call, Throwable throwable) {
                    // Transport or XML conversion failure; the throwable's message may be null.
                    view.onXmlTvProgramReceiveFailed();
                    view.onError(throwable.getMessage());
                    view.onFinish();
                }
            });
        } else {
            view.onXmlTvProgramReceiveFailed();
            view.onError("Null retrofit object!");
            view.onFinish();
        }
    }
}
