/*
 * Imports an M3U channel list into the channel database, then moves on to the dashboard, or shows
 * an error dialog whose button leads back to the login screen. The source comes from the launching
 * intent in onResume. A web URL under "channel_list_url" is downloaded to a random .m3u file with
 * a ChannelUpdateListener on this activity. Any other non-empty string is read as a local file
 * path. Otherwise a content Uri under "channel_list_fd" is opened read-only. Local sources are
 * parsed on the calling thread, ImportTask inserts the items on the thread pool, and
 * importCallback picks the next screen.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;

import app.categories.DialogHelper;
import app.categories.FileDownloader;
import app.categories.Logger;
import app.channel.db.ChannelListDatabase;
import app.playlist.m3u.M3uItem;
import app.playlist.m3u.M3uParser;
import app.ui.listener.BaseActivity;
import app.ui.listener.ChannelUpdateListener;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ChannelUpdateActivity extends BaseActivity {
    public static final String TAG = ChannelUpdateActivity.class.getSimpleName();
    /**
     * Runs the database insert off the UI thread and hands a success flag to the callback on the
     * UI thread.
     */
    public static class ImportTask extends AsyncTask<String, Integer, Boolean> {
        public final ChannelListDatabase importer;
        public final ArrayList<M3uItem> channels;
        public final ImportCallback callback;
        public ImportTask(ChannelListDatabase importer, ArrayList<M3uItem> channels, ImportCallback callback) {
            this.importer = importer;
            this.channels = channels;
            this.callback = callback;
        }
        @Override
        public Boolean doInBackground(String... filePaths) {
            publishProgress(0);
            // A null database, a null list or an empty list inserts nothing and still reports
            // success.
            if (importer != null && channels != null && !channels.isEmpty()) {
                try {
                    importer.addChannels(channels);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            if (callback != null) {
                callback.onImportFinished(success);
            }
        }
    }

    /**
     * Called on the UI thread, either from onPostExecute or directly when parsing or opening
     * fails.
     */
    public interface ImportCallback {
        void onImportFinished(boolean success);
    }

    /**
     * Parsing happens on the calling thread; only the insert is handed to ImportTask. A parse
     * error is logged and reported to importCallback as a failed import.
     */
    public final void parseChannelListFromDescriptor(final FileDescriptor fileDescriptor) {
        Logger.log(Log.DEBUG, true, TAG, "parseChannelList() fd=" + fileDescriptor.toString());

        try {
            // Only the parsed list is handed to ImportTask, not the stream, so the caller in
            // onResume can close the descriptor once this method returns.
            ArrayList<M3uItem> items = M3uParser.parse(new FileInputStream(fileDescriptor)).items;

            ImportTask importTask = new ImportTask(channelListDatabase, items, importCallback);
            importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(0, true, TAG, "failed to parse m3u file!");
            e.printStackTrace();
            // The failure is reported on the calling thread through the same callback that the
            // task uses.
            importCallback.onImportFinished(false);
        }
    }

    public final void parseChannelListFromPath(final String filePath) {
        Logger.log(Log.DEBUG, true, TAG, "parseChannelList() filePath=" + filePath);

        try {
            ArrayList<M3uItem> items = M3uParser.parse(new FileInputStream(filePath)).items;

            ImportTask importTask = new ImportTask(channelListDatabase, items, importCallback);
            importTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Logger.log(0, true, TAG, "failed to parse m3u file!");
            e.printStackTrace();
            importCallback.onImportFinished(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(Log.DEBUG, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_channel_update);
        ButterKnife.bind(this);

        Logger.log(Log.DEBUG, true, TAG, "changeStatusBarColor()");
        Window window = getWindow();
        // Clearing translucency and enabling system-bar backgrounds are both needed for
        // setStatusBarColor to take effect.
        window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // Must be set before onResume starts an import, because both parse methods pass this
        // inherited field to ImportTask.
        channelListDatabase = ChannelListDatabase.getInstance(this);
    }

    @Override
    public void onResume() {
        Logger.log(Log.DEBUG, true, TAG, "onResume()");
        super.onResume();

        // Runs on every resume, and the intent stays the same between resumes, so coming back to
        // this activity repeats the import.
        String url;
        Logger.log(Log.DEBUG, true, TAG, "loadChannelList()");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                url = bundle.getString("channel_list_url");
                if (url != null && !url.isEmpty()) {
                    // Strings that do not match Patterns.WEB_URL, such as an absolute file path,
                    // go to parseChannelListFromPath.
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        String filename = FileDownloader.generateRandomFilename("m3u");
                        boolean download = FileDownloader.downloadFile(context, url, filename, new ChannelUpdateListener(this));
                        // Only a false return is handled here, with the invalid-URL dialog that
                        // leads back to login.
                        if (!download) {
                            DialogHelper.showErrorDialog(context, getString(R.string.msg_error_failed_to_import_channel_list_due_to_invalid_url), (dialog, which) -> {
                                Intent i = new Intent(context, LoginActivity.class);
                                startActivity(i);
                                finish();
                            });
                        }
                    } else {
                        parseChannelListFromPath(url);
                    }
                } else {
                    // Reached when the URL extra is null or empty. If the Uri is also absent,
                    // nothing is imported and the screen stays as it is.
                    Uri contentUri = bundle.getParcelable("channel_list_fd");
                    if (contentUri != null) {
                        try {
                            // try-with-resources closes the descriptor once
                            // parseChannelListFromDescriptor returns, after the parse has run on
                            // it.
                            try (ParcelFileDescriptor pfd = getContentResolver().openFileDescriptor(contentUri, "r")) {
                                parseChannelListFromDescriptor(pfd.getFileDescriptor());
                            }
                        } catch (Exception e) {
                            // Covers open failures and a null descriptor from the resolver, and
                            // reports both as a failed import.
                            e.printStackTrace();
                            importCallback.onImportFinished(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * A field initializer, so the callback exists from construction and is ready for onResume and
     * ImportTask alike. Success replaces this screen with the dashboard; failure shows an error
     * dialog whose button returns to login.
     */
    public ImportCallback importCallback = success -> {
        if (success) {
            Intent i = new Intent(context, DashboardActivity.class);
            startActivity(i);
            finish();
        } else {
            DialogHelper.showErrorDialog(context, getString(R.string.msg_error_failed_to_import_channel_list), (dialog, which) -> {
                Intent i = new Intent(context, LoginActivity.class);
                startActivity(i);
                finish();
            });
        }
    };
}
