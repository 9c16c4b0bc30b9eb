/*
 * Builds Retrofit clients for a server whose port is stored in shared preferences. The three
 * builders differ only in the response converter: raw scalars, JSON through Gson, or XML through
 * Simple XML. Each one normalises the URL the same way and checks it against Android's WEB_URL
 * pattern. It then builds a new OkHttpClient with fixed timeouts, body logging and redirects off.
 * Callers get null for a null context, a rejected URL, or any exception while building.
 */
package app.categories;

import android.content.Context;

import com.google.gson.Gson;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitFactory {

    /**
     * serverUrlNew must not be null here, because there is no fallback to the stored server_url
     * and the string calls sit outside the try.
     */
    public static Retrofit createRetrofit(Context context, String serverUrlNew) {
        if (context == null) return null;
        String serverUrl = serverUrlNew;
        // A missing port reads as "", which still leaves a colon before the trailing slash.
        String serverPort = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("server_port", "");

        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl;
        }

        if (serverUrl.endsWith("/c")) {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 2);
        }

        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + ":" + serverPort + "/";
        } else {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 1) + ":" + serverPort + "/";
        }

        Logger.log(3, true, "s", "retrofitObject() serverUrl=" + serverUrl);

        try {
            // A URL the pattern rejects skips building, and the method returns null.
            if (android.util.Patterns.WEB_URL.matcher(serverUrl).matches()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                // BODY level logs the full request and response bodies along with their headers.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                AppConfig.getMaxRetries();
                okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
                okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
                // Redirect responses reach the caller as they are, without being followed.
                okHttpClientBuilder.followRedirects(false);
                okHttpClientBuilder.addInterceptor(loggingInterceptor);

                OkHttpClient okHttpClient = okHttpClientBuilder.build();

                Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                retrofitBuilder.baseUrl(serverUrl);
                retrofitBuilder.client(okHttpClient);
                // Callbacks run on the main thread, as Retrofit does by default on Android.
                retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
                // Only the scalars converter is registered, so service methods can return String
                // or primitive wrappers but not parsed objects.
                retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());

                return retrofitBuilder.build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A null serverUrlNew falls back to the stored server_url, or to "" when none is saved.
     */
    public static Retrofit createRetrofitGson(Context context, String serverUrlNew) {
        if (context == null) return null;
        String serverUrl;
        String serverPort = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("server_port", "");

        if (serverUrlNew != null) {
            serverUrl = serverUrlNew;
        } else {
            serverUrl = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("server_url", "");
        }

        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl;
        }

        if (serverUrl.endsWith("/c")) {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 2);
        }

        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + ":" + serverPort + "/";
        } else {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 1) + ":" + serverPort + "/";
        }

        Logger.log(3, true, "s", "retrofitObjectGson() serverUrl=" + serverUrl);
        try {
            if (android.util.Patterns.WEB_URL.matcher(serverUrl).matches()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                AppConfig.getMaxRetries();
                okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
                okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.followRedirects(false);
                okHttpClientBuilder.addInterceptor(loggingInterceptor);

                OkHttpClient okHttpClient = okHttpClientBuilder.build();

                Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                retrofitBuilder.baseUrl(serverUrl);
                retrofitBuilder.client(okHttpClient);
                // Callbacks run on the main thread, as Retrofit does by default on Android.
                retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
                // A default Gson instance maps JSON field names straight onto model field names
                // unless the models annotate them.
                Gson gson = new Gson();
                retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

                return retrofitBuilder.build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same URL fallback as createRetrofitGson; only the converter differs.
     */
    public static Retrofit createRetrofitXml(Context context, String serverUrlNew) {
        if (context == null) return null;
        String serverUrl;
        String serverPort = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("server_port", "");

        if (serverUrlNew != null) {
            serverUrl = serverUrlNew;
        } else {
            serverUrl = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE).getString("server_url", "");
        }

        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "http://" + serverUrl;
        }

        if (serverUrl.endsWith("/c")) {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 2);
        }

        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + ":" + serverPort + "/";
        } else {
            serverUrl = serverUrl.substring(0, serverUrl.length() - 1) + ":" + serverPort + "/";
        }

        Logger.log(3, true, "s", "retrofitObjectXML() serverUrl=" + serverUrl);
        try {
            if (android.util.Patterns.WEB_URL.matcher(serverUrl).matches()) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
                AppConfig.getMaxRetries();
                okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
                okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
                okHttpClientBuilder.followRedirects(false);
                okHttpClientBuilder.addInterceptor(loggingInterceptor);

                OkHttpClient okHttpClient = okHttpClientBuilder.build();

                Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                retrofitBuilder.baseUrl(serverUrl);
                retrofitBuilder.client(okHttpClient);
                // Callbacks run on the main thread, as Retrofit does by default on Android.
                retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
                Persister serializer = new Persister();
                // A default Persister turns XML into classes annotated for Simple XML.
                retrofitBuilder.addConverterFactory(SimpleXmlConverterFactory.create(serializer));

                return retrofitBuilder.build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
