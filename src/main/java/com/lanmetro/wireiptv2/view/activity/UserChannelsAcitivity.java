/*
 * Shows the user's imported channel list and lets the user import more from a picked document, a
 * local file or a web URL, clear the list, or change its sort order. Every import takes one path:
 * the source is parsed into M3U items on the calling thread, ChannelLoadTask writes them to the
 * channel database in the background, and the rows it gets back are appended to the adapter's two
 * lists before channelUpdateCallback updates the views or shows an error dialog. initialize must
 * run after the views are bound and context2 is set, since it wires the adapter, layout manager
 * and search watcher to them. Sort buttons store a preference and reload the whole list from the
 * database.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.view.adapter.ChannelAdapter;
import com.lanmetro.wireiptv2.widget.ScrollableRecyclerView;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.categories.MessageFormatter;
import app.channel.db.ChannelListDatabase;
import shared.core.app.playlist.PlaylistLoader;
import app.playlist.m3u.M3uItem;
import app.playlist.m3u.M3uParser;
import app.playlist.multimap.MultiMapList;
import app.categories.DialogHelper;
import app.categories.FileDownloader;
import app.categories.Logger;
import app.ui.listener.BottomBarActivity;
import app.ui.listener.ChannelImportListener;
import app.ui.listener.ChannelSearchWatcher;
import app.ui.listener.UserChannelsLoaderListener;
import app.model.Channel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;

public class UserChannelsAcitivity extends BottomBarActivity
{
	public static final String TAG = UserChannelsAcitivity.class.getSimpleName();
	
	@BindView(R.id.edittext_search)
	public EditText                 mSearchEditText;
	@BindView(R.id.recyclerview)
	public ScrollableRecyclerView   mRecyclerView;
	@BindView(R.id.spinkitview_frame_loader)
	public SpinKitView              mFrameLoaderSpinKitView;
	@BindView(R.id.imageview_no_record)
	public ImageView                mNoRecordImageView;
	
	/**
	 * Set to this activity in onCreate and used as the context for the layout manager, toasts,
	 * dialogs and downloads, so it must be assigned before initialize runs.
	 */
	public Context                        context2;
	/**
	 * Rows last read from the channel database; initialize and requeryChannelList replace a null
	 * result with an empty list, so after initialize it is not null.
	 */
	public ArrayList<Channel>             channels;
	/**
	 * The adapter keeps two lists, allChannels and channels; each place in this activity that
	 * changes its data updates both before the adapter is notified.
	 */
	public ChannelAdapter                 channelAdapter;
	public RecyclerView.LayoutManager     layoutManager;
	
	/**
	 * Writes parsed playlist items to the channel database off the main thread; the rows it
	 * returns are appended to both adapter lists on the main thread. The Boolean result reaches
	 * the callback on the main thread.
	 */
	public static class ChannelLoadTask extends AsyncTask
	{
		public final ChannelListDatabase   database;
		public final ChannelAdapter        adapter;
		public final ArrayList<M3uItem>    channels;
		public final ChannelUpdateCallback callback;
		/**
		 * Rows returned by the database insert; stays null when there is no database, the item
		 * list is null or empty, or the insert throws, and then onPostExecute appends nothing.
		 */
		private ArrayList<Channel>         addedChannels;
		
		@Override
		public Object doInBackground(Object[] params)
		{
			String[] channels = (String[]) params;
			
			publishProgress 	(0);
			
			// An empty import skips the database but still returns true, so a playlist with zero
			// items reports success and shows the imported toast with no rows added.
			if ( (database != null) && (this.channels != null) && !this.channels.isEmpty() ) {
				try {
					addedChannels = database.addChannels(this.channels);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
		
		@Override
		public void onPostExecute(Object result)
		{
			// Appending here rather than in doInBackground keeps changes to the adapter's lists on
			// the main thread; the views are refreshed afterwards by the callback.
			if (addedChannels != null) {
				adapter.allChannels.addAll(addedChannels);
				adapter.channels.addAll(addedChannels);
			}
			// With a null callback the rows are appended but the adapter is never notified,
			// because notifyDataSetChanged happens only in the callback.
			if (callback != null)
				callback.onChannelUpdateFinished((boolean) result);
		}
		
		public ChannelLoadTask(ChannelListDatabase database, ChannelAdapter adapter, ArrayList<M3uItem> channels, ChannelUpdateCallback callback) {
			this.database = database;
			this.adapter = adapter;
			this.channels = channels;
			this.callback = callback;
		}
	}
	
	/**
	 * Receives the import outcome; true means the database step finished without an
	 * IllegalStateException, not that any rows were added.
	 */
	public interface ChannelUpdateCallback
	{
		void onChannelUpdateFinished(boolean result);
	}
	
	/**
	 * The import dialog's host: DialogHelper reaches this screen through activity, reports a file
	 * chosen in FilePicker and runs the clear once it is confirmed.
	 */
	public abstract static class ChannelsActivityRef implements DialogHelper.ImportHost
	{
		public final UserChannelsAcitivity activity;
		
		public ChannelsActivityRef(UserChannelsAcitivity activity) {
			this.activity = activity;
		}
		
		public abstract void onClearConfirmed();
		
		public abstract void onFileSelected(File selectedFile);
	}
	
	/**
	 * On success refreshes the list and swaps the loader and the empty-state image for the
	 * RecyclerView; on failure shows an error dialog whose listener is a
	 * UserChannelsLoaderListener for this activity.
	 */
	public ChannelUpdateCallback channelUpdateCallback = result -> {
		MessageFormatter.logBoolean("onChannelUpdateFinished() result=", result, 3, true, TAG);
		if (result) {
			channelAdapter.notifyDataSetChanged();
			mFrameLoaderSpinKitView.setVisibility(View.GONE);
			mNoRecordImageView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			Toast.makeText(context2, R.string.msg_successfully_imported, Toast.LENGTH_SHORT).show();
		} else
			DialogHelper.showErrorDialog(context2, getString(R.string.msg_error_failed_to_import_channel_list), new UserChannelsLoaderListener(this));
	};
	
	public final void initialize()
	{
		Logger.log(3, true, TAG, "initialize()");
		
		channelListDatabase = ChannelListDatabase.getInstance(this);
		// getChannels may return null, which is replaced by an empty list so the adapter and the
		// emptiness check below never receive null.
		channels = channelListDatabase.getChannels();
		if (channels == null)
			channels = new ArrayList<>();
		channelAdapter = new ChannelAdapter(this, channels);
		
		//It is a setting always that be optimized RecyclerView
		mRecyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(context2);
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setAdapter(channelAdapter);
		channelAdapter.notifyDataSetChanged();
		
		// The search watcher is attached even to a list that starts empty, so it works after an
		// import.
		mSearchEditText.addTextChangedListener(new ChannelSearchWatcher(this));
		// An empty list hides the RecyclerView and shows the no-record image until a successful
		// import makes the callback reverse both.
		if ( (channels == null) || channels.isEmpty() ) {
			mRecyclerView.setVisibility(View.GONE);
			mNoRecordImageView.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.requestFocus();
		}
		
		// The loader is hidden whether or not rows were found; the import flow shows it again.
		mFrameLoaderSpinKitView.setVisibility(View.GONE);
	}
	
	
	/**
	 * Parses M3U from an already open descriptor and hands the items to ChannelLoadTask. Parse
	 * errors are logged and shown in an error dialog.
	 */
	public final void parseChannelListFromDescriptor(FileDescriptor fileDescriptor)
	{
		Logger.log(3, true, TAG, MessageFormatter.startMessage("parseChannelList() fd=").append(fileDescriptor.toString()).toString());
		
		try {
			// The stream is not closed here because the descriptor belongs to the caller, which
			// closes its ParcelFileDescriptor after this returns; parsing finishes on this thread
			// first, so only the database write runs later.
			FileInputStream   fileInputStream = new FileInputStream (fileDescriptor);
			ArrayList<M3uItem> items = M3uParser.parse (fileInputStream).items;
			
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// waiting in the default serial queue.
			new ChannelLoadTask(channelListDatabase, channelAdapter, items, channelUpdateCallback)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			
		} catch (Exception e) {
			Logger.log(0, true, TAG, "failed to parse m3u file!");
			e.printStackTrace();
			// Called directly on this thread, so a parse failure reaches the same error dialog as
			// a database failure.
			channelUpdateCallback.onChannelUpdateFinished(false);
		}
		
	}
	
	/**
	 * Same flow as the descriptor variant, but it opens filePath itself; a missing file lands in
	 * the catch, is logged and shown in an error dialog.
	 */
	public final void parseChannelListFromPath(String filePath)
	{
		MessageFormatter.logString("parseChannelList() filePath=", filePath, 3, true, TAG);
		
		// try-with-resources closes the file once parsing is done and the task is launched; the
		// task only holds the parsed items, not the stream.
		try (FileInputStream   fileInputStream2 = new FileInputStream (filePath)) {
			ArrayList<M3uItem> items = M3uParser.parse (fileInputStream2).items;
			
			new ChannelLoadTask(channelListDatabase, channelAdapter, items, channelUpdateCallback)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
			
		} catch (Exception e) {
			Logger.log(0, true, TAG, "failed to parse m3u file!");
			e.printStackTrace();
			channelUpdateCallback.onChannelUpdateFinished(false);
		}
	}
	
	public static void parseChannelListFile(UserChannelsAcitivity activity, String filePath)
	{
		activity.parseChannelListFromPath(filePath);
	}
	
	/**
	 * Strings matching Patterns.WEB_URL are downloaded under a name from
	 * FileDownloader.generateRandomFilename("m3u") and handed to ChannelImportListener; any other
	 * string is parsed as a local file path.
	 */
	public static void loadChannelList(UserChannelsAcitivity activity, String listUrl)
	{
		MessageFormatter.logString("loadChannelList() listUrl=", listUrl, 3, true, TAG);
		
		// Null or empty input returns with no message and leaves any visible loader as it is.
		if ( (listUrl == null) || listUrl.isEmpty() )
			return;
		
		if ( Patterns.WEB_URL.matcher(listUrl).matches() ) {
			// A false return from downloadFile shows an invalid-URL dialog whose button hides the
			// loader shown by onFileSelected.
			if (!FileDownloader.downloadFile(activity.context2, listUrl, FileDownloader.generateRandomFilename("m3u"), new ChannelImportListener(activity)))
				DialogHelper.showErrorDialog(activity.context2, activity.getString(R.string.msg_error_failed_to_import_channel_list_due_to_invalid_url), (dialog, which) -> activity.mFrameLoaderSpinKitView.setVisibility(View.GONE));

		} else
			activity.parseChannelListFromPath(listUrl);
	}
	
	/**
	 * Clears and refills both adapter lists in place, so the adapter keeps its own list objects
	 * while their contents are replaced by a fresh database read.
	 */
	public final void requeryChannelList()
	{
		Logger.log(3, true, TAG, "requeryChannelList()");
		channels = channelListDatabase.getChannels();
		if (channels == null)
			channels = new ArrayList<>();
		
		channelAdapter.allChannels.clear();
		channelAdapter.channels.clear();
		channelAdapter.allChannels.addAll(channels);
		channelAdapter.channels.addAll(channels);
		channelAdapter.notifyDataSetChanged();
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult (requestCode, resultCode, data);
		
		// Only request code 0 with RESULT_OK and an Intent is handled; a cancelled pick or a
		// result without a URI does nothing.
		if ( (requestCode == 0) && (resultCode == RESULT_OK) && (data != null) ) {
			Uri uri = data.getData();
			if (uri != null) {
				Logger.log(3, true, TAG, MessageFormatter.startMessage("onActivityResult() uri=").append(uri.toString()).toString());
				
				// Any failure opening the URI is printed and shown in an error dialog.
				try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r")) {
					// The descriptor is only usable while the ParcelFileDescriptor is open, which
					// is why parsing runs inside this block.
					FileDescriptor       fileDescriptor       = parcelFileDescriptor.getFileDescriptor();
					parseChannelListFromDescriptor(fileDescriptor);
				} catch (Exception e) {
					e.printStackTrace();
					channelUpdateCallback.onChannelUpdateFinished(false);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		Logger.log(3, true, TAG, "onBackPressed()");
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log(3, true, TAG, "onCreate()");
		
		super.onCreate(savedInstanceState);
		
		// Must be set before initialize, which builds the layout manager from context2.
		context2 = this;
		setContentView(R.layout.activity_user_channels);
		// Binding comes before initialize because initialize reads the bound views.
		ButterKnife.bind(this);
		BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
		if (bottomAppBar != null)
			setupBottomAppBar(bottomAppBar);
		
		initialize();
		
		// An ad is requested only when the layout contains an adView.
		if ((adView = findViewById(R.id.adView)) != null) {
			AdRequest adRequest = new AdRequest.Builder()
				.build();
			adView.loadAd(adRequest);
		}
	}
	
	@Override
	public void onResume()
	{
		Logger.log(3, true, TAG, "onResume()");
		super.onResume();
	}
	
	@OnClick( {R.id.imageview_import, R.id.imageview_no_sort, R.id.imageview_sort_last_add, R.id.imageview_sort_a_to_z, R.id.imageview_sort_z_to_a} )
	public void onViewClicked(View view)
	{
		Logger.log(3, true, TAG, "onViewClicked() view=" + view);
		
		switch (view.getId()) {
			case R.id.imageview_import: {
				// The anonymous ChannelsActivityRef supplies the two actions the import dialog can
				// trigger: clearing everything and importing a chosen file.
				DialogHelper.showImportDialog(context2, new ChannelsActivityRef(UserChannelsAcitivity.this)
				{
					@Override
					public void onClearConfirmed()
					{
						// Clears the in-memory list, the database and both adapter lists together,
						// then shows the empty-state image.
						channels.clear();
						channelListDatabase.clearAll();
						channelAdapter.allChannels.clear();
						channelAdapter.channels.clear();
						channelAdapter.notifyDataSetChanged();
						mNoRecordImageView.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onFileSelected(File selectedFile)
					{
						String selectedFileName = selectedFile.getPath();
						MessageFormatter.logString("path=", selectedFileName, 3, true, TAG);
						
						// The loader stays visible until the import callback or a download error
						// dialog hides it.
						mFrameLoaderSpinKitView.setVisibility(View.VISIBLE);
						MultiMapList  playlist = new MultiMapList();
						// PlaylistLoader's result is only logged and its failure only printed;
						// either way the import continues through loadChannelList with the same
						// path.
						try {
							PlaylistLoader.load(selectedFileName, playlist);
							Logger.log(3, true, TAG, "playlist=" + playlist.entries);
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadChannelList(UserChannelsAcitivity.this, selectedFileName);
					}
				});

				break;
			}
			case R.id.imageview_no_sort:
				// Each sort button stores its own value under sort_user_channels; commit writes
				// synchronously, so the value is saved before requeryChannelList reloads the list.
				sharedPreferencesEditor.putString("sort_user_channels", "0");
				sharedPreferencesEditor.commit();
				requeryChannelList();
				break;
			case R.id.imageview_sort_last_add:
				sharedPreferencesEditor.putString("sort_user_channels", "1");
				sharedPreferencesEditor.commit();
				requeryChannelList();
				break;
			case R.id.imageview_sort_a_to_z:
				sharedPreferencesEditor.putString("sort_user_channels", "2");
				sharedPreferencesEditor.commit();
				requeryChannelList();
				break;
			case R.id.imageview_sort_z_to_a:
				sharedPreferencesEditor.putString("sort_user_channels", "3");
				sharedPreferencesEditor.commit();
				requeryChannelList();
				break;
		}
	}
	
}
