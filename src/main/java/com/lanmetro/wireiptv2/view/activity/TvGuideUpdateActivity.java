/*
 * Decides whether the stored guide needs refreshing; if so, it fetches the guide through one of
 * two loaders, retries on failure, and imports the result off the main thread before opening
 * TvGuideActivity. The EPG status row keyed "EPG"/"2" tracks progress: state 1 when a download
 * starts, -1 after the last failed retry, and 0 after an import or an empty reply. Only a finished
 * import stamps a new date. The up-to-date path, an empty reply and a finished import each start
 * TvGuideActivity and finish this activity; a final failure shows an error dialog that finishes
 * it.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lanmetro.wireiptv2.R;

import app.categories.MessageFormatter;
import app.callback.list.ListLoadCallback;
import app.callback.view.ItemLoadCallback;
import app.model.SyncState;
import app.channel.db.IptvDatabase;
import app.network.api.SeriesStreamsFetcher;
import app.iptv.request.XmlTvLoader;
import app.model.data.TvGuide;
import app.ui.listener.BaseActivity;
import app.categories.CommonUtils;
import app.categories.DialogHelper;
import app.categories.Logger;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Entry step for the guide: if no EPG rows are stored, or the guide is two or more days old, it
 * downloads the XMLTV guide, imports it and opens TvGuideActivity; otherwise it opens the guide at once.
 */
public class TvGuideUpdateActivity extends BaseActivity implements ItemLoadCallback, ListLoadCallback {
    public final static String TAG = TvGuideUpdateActivity.class.getSimpleName();
    /**
     * Called from EpgImportTask.onPostExecute, which AsyncTask runs on the main thread, so it can
     * show a toast and start the guide; count is the number of downloaded programs.
     */
    public ImportListener importListener = count -> {
        CommonUtils.showToast(context, getResources().getString(R.string.msg_tv_guide_imported_sccuessfully) + " (" + count + ")");
        Intent intent = new Intent(context, TvGuideActivity.class);
        startActivity(intent);
        finish();
    };

    public interface ImportListener {
        void onImported(int count);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_tv_guide_update);
        ButterKnife.bind(this);
        Logger.log(3, true, TAG, "changeStatusBarColor()");
        Window window = getWindow();
        // clear the translucent status flag and let the window draw the status bar background
        window.clearFlags(67108864);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        Logger.log(3, true, TAG, "initialize()");
        iptvDatabase = IptvDatabase.getInstance(this);
        // An empty EPG table forces a download, whatever the stored status says.
        int xmltvCount = iptvDatabase.getAllEpgCount();
        SyncState epgUpdateStatus = iptvDatabase.getUpdateStatus("EPG", "2");
        if (epgUpdateStatus != null){
            int epgStatus = epgUpdateStatus.state;
            Logger.log(3, true, TAG, "addEpgUpdateStatus() status=" + epgStatus);
            // A status of -2 is written back with today's date. The status object read above keeps
            // its old date, so the staleness check below still uses that date.
            if (epgStatus == -2){
                String updateDate = MessageFormatter.getCurrentDate();
                SyncState updateStatus = new SyncState();
                updateStatus.state = -2;
                updateStatus.updateDate = updateDate;
                updateStatus.category = "EPG";
                updateStatus.categoryId = "2";
                iptvDatabase.addUpdateStatus(updateStatus);
            }
        }
        if (xmltvCount == 0 || isGuideStale(epgUpdateStatus)) {
            // isLoggedInCheckDone chooses the loader: the fetcher sends macAddress and the XMLTV
            // loader sends username and password. Both are built with this activity, which
            // implements the callbacks below.
            if (isLoggedInCheckDone) {
                seriesStreamsFetcher = new SeriesStreamsFetcher(this, this);
            }
            else {
                xmlTvLoader = new XmlTvLoader(this, context);
            }
            iptvDatabase.updateUpdateStatusState("EPG", "2", 1);
            if (isLoggedInCheckDone) {
                seriesStreamsFetcher.fetchSeriesStreams(macAddress);
            }
            else {
                xmlTvLoader.loadXmlTvPrograms(username, password);
            }
        }
        else {
            Intent intent = new Intent(this, TvGuideActivity.class);
            startActivity(intent);
            finish();
        }
    }
    
    /**
     * The same rule as the dashboard's guide tile: a guide stamped two or more days ago
     * (dd/MM/yyyy) is downloaded again.
     */
    private static boolean isGuideStale(SyncState epgUpdateStatus) {
        // Example: a stamp two days before today gives a difference of 2 and returns true, while
        // one day gives 1 and returns false. A missing status or date returns false, so in that
        // case only an empty table forces a download.
        return epgUpdateStatus != null && epgUpdateStatus.updateDate != null && CommonUtils.getDateDiffDays(
                new SimpleDateFormat("dd/MM/yyyy", Locale.US), epgUpdateStatus.updateDate, MessageFormatter.getCurrentDate()) >= 2;
    }

    @Override
    public void onXmlTvProgramReceiveFailed() {
        Logger.log(3, true, TAG, "onXmlTvProgramReceiveFailed()");
        // Each failure uses up one retry with the same loader and credentials; with retryCount 2
        // there are three attempts before the error state and dialog.
        if (retryCount > 0) {
            retryCount--;
            if (isLoggedInCheckDone) {
                seriesStreamsFetcher.fetchSeriesStreams(macAddress);
            }
            else {
                xmlTvLoader.loadXmlTvPrograms(username, password);
            }
        }
        else {
            if (iptvDatabase != null) {
                iptvDatabase.updateUpdateStatusState("EPG", "2", -1);
            }
            DialogHelper.showErrorDialog(this, getString(R.string.msg_error_failed_to_update_epg_information), (dialog, which) -> finish());
        }
    }
    
    @Override
    public void onXmlTvProgramReceived(TvGuide xmltvPrograms) {
        Logger.log(3, true, TAG, "onXmlTvProgramReceived() xmltvPrograms=" + xmltvPrograms);
        // A reply without a program list skips the import and leaves the existing EPG rows as they
        // are. It resets the state to 0 without a new date and opens the guide.
        if (xmltvPrograms != null && context != null && xmltvPrograms.programs != null) {
            // The thread pool executor runs the import alongside other AsyncTasks instead of
            // queueing it behind them on the default serial executor.
            new EpgImportTask(iptvDatabase, xmltvPrograms, importListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else if (context != null){
            if (iptvDatabase != null) {
                iptvDatabase.updateUpdateStatusState("EPG", "2", 0);
            }
            Intent intent = new Intent(context, TvGuideActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onReady() {
        Logger.log(3, true, TAG, "onPresenterCalled()");
    }

    @Override
    public void onFinish() {
        Logger.log(3, true, TAG, "onPresenterFinished()");
    }
    
    /**
     * Only a toast is shown here; the activity stays open and the EPG state is left unchanged.
     */
    @Override
    public void onError(String errorMessage) {
        Logger.log(3, true, TAG, "onPresenterCallFailed() errorMessage=" + errorMessage);
        CommonUtils.showToast(context, getResources().getString(R.string.msg_error_network_error));
    }

    /**
     * Replaces the stored guide with the downloaded programs on a background thread, then stamps
     * the status and reports the count.
     */
    public static class EpgImportTask extends AsyncTask<String, Integer, Boolean> {
        
        public final IptvDatabase dbHelper;
        public final TvGuide xmltvPrograms;
        public final ImportListener importListener;
        
        public EpgImportTask(IptvDatabase helper, TvGuide vodInfoList, ImportListener importListener) {
            dbHelper = helper;
            xmltvPrograms = vodInfoList;
            this.importListener = importListener;
        }
        
        @Override
        public Boolean doInBackground(String... params) {
            publishProgress(0);
            if (dbHelper != null)
            {
                // Clearing first means the table holds only the new download, with no older
                // listings mixed in.
                dbHelper.clearAllEpgEntries();
                dbHelper.addEpg(xmltvPrograms.programs);
            }
            // The result is always true, and onPostExecute does not read it.
            return true;
        }
        
        @Override
        public void onPostExecute(Boolean result) {
            if (dbHelper != null)
            {
                String updateDate = MessageFormatter.getCurrentDate();
                // Stamps today's date with state 0, which restarts the two-day staleness count.
                dbHelper.updateUpdateStatusAndDate("EPG", "2", 0, updateDate);
            }
            // Reports the size of the downloaded list, even when no database helper was given.
            int xmltvProgramSize = xmltvPrograms.programs.size();
            if (importListener != null) {
                importListener.onImported(xmltvProgramSize);
            }
        }
    }
    
}
