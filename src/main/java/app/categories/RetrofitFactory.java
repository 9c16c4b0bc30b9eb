package app.categories;

import android.content.Context;

import com.google.gson.Gson;

import j.a0;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import l.c.a.q.i2;

import m.f0;
import m.k0.b.k_2;

public class RetrofitFactory {

    public static f0 createRetrofit(Context context, String serverUrlNew) {
        if (context == null) return null;
        String serverUrl = serverUrlNew;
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
            if (android.util.Patterns.WEB_URL.matcher(serverUrl).matches()) {
                j.m0.a loggingInterceptor = new j.m0.a();
                loggingInterceptor.b_3 = j.m0.a.a_2.BODY;

                a0.a okHttpClientBuilder = new a0.a();
                AppConfig.getMaxRetries();
                okHttpClientBuilder.b(10, TimeUnit.SECONDS);
                okHttpClientBuilder.d(30, TimeUnit.SECONDS);
                okHttpClientBuilder.c(30, TimeUnit.SECONDS);
                okHttpClientBuilder.h = false;
                okHttpClientBuilder.a(loggingInterceptor);

                a0 okHttpClient = new a0(okHttpClientBuilder);

                f0.b retrofitBuilder = new f0.b();
                retrofitBuilder.a(serverUrl);
                retrofitBuilder.c(okHttpClient);
                retrofitBuilder.d.add(Objects.requireNonNull(new k_2(), "factory == null"));

                return retrofitBuilder.b();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static f0 createRetrofitGson(Context context, String serverUrlNew) {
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
                j.m0.a loggingInterceptor = new j.m0.a();
                loggingInterceptor.b_3 = j.m0.a.a_2.BODY;

                a0.a okHttpClientBuilder = new a0.a();
                AppConfig.getMaxRetries();
                okHttpClientBuilder.b(10, TimeUnit.SECONDS);
                okHttpClientBuilder.d(30, TimeUnit.SECONDS);
                okHttpClientBuilder.c(30, TimeUnit.SECONDS);
                okHttpClientBuilder.h = false;
                okHttpClientBuilder.a(loggingInterceptor);

                a0 okHttpClient = new a0(okHttpClientBuilder);

                f0.b retrofitBuilder = new f0.b();
                retrofitBuilder.a(serverUrl);
                retrofitBuilder.c(okHttpClient);
                Gson gson = new Gson();
                retrofitBuilder.d.add(Objects.requireNonNull(new m.k0.a.a(gson), "factory == null"));

                return retrofitBuilder.b();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static f0 createRetrofitXml(Context context, String serverUrlNew) {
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
                j.m0.a loggingInterceptor = new j.m0.a();
                loggingInterceptor.b_3 = j.m0.a.a_2.BODY;

                a0.a okHttpClientBuilder = new a0.a();
                AppConfig.getMaxRetries();
                okHttpClientBuilder.b(10, TimeUnit.SECONDS);
                okHttpClientBuilder.d(30, TimeUnit.SECONDS);
                okHttpClientBuilder.c(30, TimeUnit.SECONDS);
                okHttpClientBuilder.h = false;
                okHttpClientBuilder.a(loggingInterceptor);

                a0 okHttpClient = new a0(okHttpClientBuilder);

                f0.b retrofitBuilder = new f0.b();
                retrofitBuilder.a(serverUrl);
                retrofitBuilder.c(okHttpClient);
                i2 serializer = new i2();
                retrofitBuilder.d.add(Objects.requireNonNull(new m.k0.c.a(serializer, true), "factory == null"));

                return retrofitBuilder.b();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
