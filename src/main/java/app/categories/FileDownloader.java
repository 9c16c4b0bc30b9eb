package app.categories;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import app.mac.api.MacApi;

import j.h0;
import j.y;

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

import m.d_2;
import m.e0;
import m.f0;
import m.f_2;
import m.k0.a.a;
import m.k0.b.k_2;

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

        final f0.b retrofit = new f0.b();
        retrofit.a(baseUrl);
        retrofit.d.add(Objects.requireNonNull(new k_2(), "factory == null"));
        final Gson gson = new Gson();
        retrofit.d.add(Objects.requireNonNull(new a(gson), "factory == null"));

        d_2<h0> call = retrofit.b().b(MacApi.class).getFile(pathUrl);

        call.m0(new f_2<h0>() {

            @Override
            public void a(d_2<h0> call, e0<h0> response) {

                h0 body = response.b;
                // nullpointer may occur
                long contentLength = (body != null) ? body.l() : 0;
                y contentType = (body != null) ? body.n() : null;

                Logger.log(3, true, "p", "Message: " + response.a.d + "  Length: " + contentLength + "  Type: " + contentType);

                File path;

                // The Download folder is not created here. An existing file of the same name is
                // overwritten.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + fileName);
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
            public void b(d_2<h0> call, Throwable t) {
                t.printStackTrace();
                // Network failure is the only path that calls onFailure.
                listener.onFailure();
            }
        });

        return true;
    }

    /**
     * Write response body to file, report progress.
     */
    public static void writeResponseToFile(e0<h0> response, File filePath, DownloadListener listener) {

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {

            h0 body = response.b;

            // A null body, or an IOException while copying, returns without any listener call.
            if (body != null) {

                long fileSize = body.l();
                long fileSizeDownloaded = 0;

                inputStream = body.s().X();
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

            }

        } catch (IOException e) {
            e.printStackTrace();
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
     * This method generates a random filename based on the current date and time, and a random integer.
     *
     * @param extension The file extension to append to the generated filename.
     * @return A string representing the generated filename.
     */
    public static String generateRandomFilename2(String extension) {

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
