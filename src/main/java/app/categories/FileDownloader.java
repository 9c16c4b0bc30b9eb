package app.categories;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import app.mac.api.MacApi;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Objects;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * FileDownloader -- HTTP file download with progress callback.
 * Saves to the external Download folder when storage is mounted,
 * otherwise to the app cache.
 */
public class FileDownloader {

    /**
     * Callback interface -- decouples downloader from any activity/handler.
     */
    public interface DownloadListener {
        /**
         * total is whatever the response body reports as its length, and current counts bytes
         * written so far.
         */
        void onProgress(long current, long total);

        void onComplete(File file);

        void onFailure();
    }

    /**
     * Constructs a Retrofit service interface (MacApi) to download a file from
     * a remote URL and then saving it to the local storage
     *
     * @param urlLink The URL to download the file from
     * @param fileName The name of the file to save
     * @param listener The listener to receive download progress and completion events
     * @return false if the URL is malformed, true once the download has been started
     */
    public static boolean downloadFile(final Context context, final String urlLink, final String fileName, final DownloadListener listener) {

        // Returns false only for a malformed URL. Every later outcome arrives through the
        // listener.
        Logger.log(3, true, "p", "download() url=" + urlLink + " fileName=" + fileName);

        URL url;
        try {
            url = new URL(urlLink);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        String baseUrl = url.getProtocol() + "://" + url.getHost();
        String pathUrl = url.getPath();

        Logger.log(3, true, "p", "baseUrl=" + baseUrl + " pathUrl=" + pathUrl);

        final Retrofit.Builder retrofit = new Retrofit.Builder();
        retrofit.baseUrl(baseUrl);
        retrofit.addConverterFactory(ScalarsConverterFactory.create());
        final Gson gson = new Gson();
        retrofit.addConverterFactory(GsonConverterFactory.create(gson));
        // Callbacks run on the main thread, as Retrofit does by default on Android.
        retrofit.callbackExecutor(new Handler(Looper.getMainLooper())::post);

        // The full link goes to @Url, so its port and query are kept.
        Call<ResponseBody> call = retrofit.build().create(MacApi.class).downloadPlaylist(urlLink);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                ResponseBody body = response.body();
                // nullpointer may occur
                long contentLength = (body != null) ? body.contentLength() : 0;
                MediaType contentType = (body != null) ? body.contentType() : null;

                Logger.log(3, true, "p", "Message: " + response.message() + "  Length: " + contentLength + "  Type: " + contentType);

                File path;

                // The Download folder is not created here. An existing file of the same name is
                // overwritten.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + fileName);
                    // From API 29 (scoped storage) the shared Download folder may not be writable;
                    // the app's own Download folder is.
                    if (!path.getParentFile().canWrite() && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
                        path = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
                    }
                } else {
                    // we use internal app cache
                    path = new File(context.getCacheDir().getAbsolutePath() + "/" + fileName);
                }

                Logger.log(3, true, "p", "path=" + path.getAbsolutePath());

                final File finalPath = path;

                // Copying runs off the callback thread, so onProgress and onComplete reach the
                // listener on this worker thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        writeResponseToFile(response, finalPath, listener);
                    }
                }.start();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                listener.onFailure();
            }
        });

        return true;
    }

    /**
     * Write response body to file, report progress.
     */
    public static void writeResponseToFile(Response<ResponseBody> response, File filePath, DownloadListener listener) {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            ResponseBody body = response.body();

            // A null body (a non-2xx reply) or an IOException while writing reports onFailure.
            if (body != null) {

                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(filePath);

                // One onProgress per chunk of up to 1024 bytes, so a 3000-byte body gives calls at
                // 1024, 2048 and 3000.
                byte[] fileReader = new byte[1024];
                int read;

                while ((read = inputStream.read(fileReader)) != -1) {
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded = fileSizeDownloaded + read;
                    listener.onProgress(fileSizeDownloaded, fileSize);
                }

                listener.onComplete(filePath);

            } else {
                postFailure(listener);
            }

        } catch (IOException e) {
            e.printStackTrace();
            postFailure(listener);
        } finally {

            // Output is closed before input. Close errors are only printed.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports a failure on the main thread, where the listeners show their error dialog.
     */
    public static void postFailure(DownloadListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onFailure);
    }

    /**
     * This method generates a random filename based on the current date and time, and a random integer.
     *
     * @param extension The file extension to append to the generated filename.
     * @return A string representing the generated filename.
     */
    public static String generateRandomFilename(String extension) {

        Random random = new Random();

        int randomcount = random.nextInt();

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so March becomes 3.
        int month = c.get(Calendar.MONTH) + 1;
        int year = c.get(Calendar.YEAR);

        String filename = year + "_" + month + "_" + day + "_";

        // A negative draw is stored without its sign. For example, day 5 of March with a draw of
        // -42 ends in "_3_5_42." plus the extension.
        if (randomcount > 0) {
            filename = filename + randomcount;
        } else {
            filename = filename + (randomcount * -1);
        }

        filename = filename + "." + extension;
        Logger.log(3, true, "p", "generateRandomFilename() extension=" + extension + " fileName=" + filename);
        return filename;
    }
}
