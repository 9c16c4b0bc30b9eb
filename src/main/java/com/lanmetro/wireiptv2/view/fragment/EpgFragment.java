/*
 * Shows a programme guide for one category of live streams, parsing guide data on a background
 * worker and refreshing it each minute. onCreate reads the category id and panel version.
 * onCreateView binds the views, counts the category's streams from one of two databases, and then
 * either starts an EpgLoadTask or shows the no-record image. The task reaches the fragment only
 * through countListener: it hands parsed data to the EPG view, and the listener then shows the
 * guide or the empty state and hides the spinner. While the fragment is resumed, a time-tick
 * receiver posts message 0 to the handler, which starts a new task if none is running and updates
 * the clock text; onPause cancels the task and unregisters the receiver.
 */
package com.lanmetro.wireiptv2.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanmetro.wireiptv2.R;
import com.lanmetro.wireiptv2.model.epg.EPG;
import com.lanmetro.wireiptv2.view.activity.DashboardActivity;
import com.github.ybq.android.spinkit.SpinKitView;

import app.categories.AppConfig;
import app.categories.Logger;
import app.channel.db.IptvDatabase;
import app.channel.db.LiveStreamDbHelper;
import app.epg.view.EpgDataSource;
import app.epg.view.data.EpgHolder;
import app.epg.view.loader.EpgParser;
import app.iptv.core.ui.epg.EpgClickListener;
import app.iptv.core.ui.epg.StreamCountRunnable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EpgFragment extends Fragment implements Handler.Callback
{
  public static final String TAG = EpgFragment.class.getSimpleName();

  /**
   * Holds the current worker. It is null after onPause and is replaced only when null or FINISHED,
   * so this field never starts a second load while one is pending or running.
   */
  public AsyncTask<Void, Void, EpgDataSource> loadTask;
  /**
   * The fragment is the callback, so each message goes to handleMessage on the looper of the
   * thread that builds the fragment.
   */
  public Handler handler = new Handler(this);
  public Context context;
  public String categoryId;
  /**
   * Set only when isPanelV2 is false; getCategoryStreamCount reads it, so it must be set before
   * that call.
   */
  public IptvDatabase dbHelper;
  /**
   * Set only when isPanelV2 is true, in place of dbHelper.
   */
  public LiveStreamDbHelper alternateDbHelper;
  public boolean isPanelV2;
  public Unbinder unbinder;

  @BindView(R.id.current_event) public TextView mCurrentEvent;
  @BindView(R.id.current_event_description) public TextView mCurrentEventDescription;
  @BindView(R.id.current_event_time) public TextView mCurrentEventTime;
  @BindView(R.id.current_time) public TextView mCurrentTime;
  @BindView(R.id.epg) public EPG mEpg;
  @BindView(R.id.rl_newepg_fragment) public RelativeLayout mEpgFragment;
  @BindView(R.id.ll_epg_view) public RelativeLayout mEpgViewLayout;
  @BindView(R.id.spinkitview_frame_loader) public SpinKitView mFrameLoaderSpinKitView;
  @BindView(R.id.imageview_no_record) public ImageView mNoRecordImageView;

  public interface StreamCountListener
  {
    void onStreamCountLoaded(int streamCount);

    // Lets the worker reach the fragment that owns this listener.
    EpgFragment getFragment();
  }

  /**
   * The worker calls this on the main thread once parsed data has been handed to the EPG view.
   */
  public StreamCountListener countListener = new StreamCountListener()
  {

    @Override
    public void onStreamCountLoaded(int streamCount)
    {
      // Redraws before changing visibility, so the guide already shows its new data when it
      // becomes visible; with a count of zero the guide is hidden and the no-record image is
      // shown.
      mEpg.redraw(null, true, mEpgFragment);
      if (streamCount > 0)
      {
        mEpgViewLayout.setVisibility(View.VISIBLE);
      }
      else
      {
        mEpgViewLayout.setVisibility(View.GONE);
        mNoRecordImageView.setVisibility(View.VISIBLE);
      }
      // Hidden in both branches, ending the loading state.
      mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }

    @Override
    public EpgFragment getFragment()
    {
      return EpgFragment.this;
    }
  };

  /**
   * A static class holds no hidden reference to the fragment; it reaches the fragment's fields
   * only through listener.getFragment().
   */
  public static class EpgLoadTask extends AsyncTask<Void, Void, EpgDataSource>
  {
    public final StreamCountListener listener;

    public EpgLoadTask(StreamCountListener listener)
    {
      this.listener = listener;
    }

    @Override
    public EpgDataSource doInBackground(Void... params)
    {
      EpgDataSource data = null;

      if (listener != null)
      {
        StreamCountListener l = listener;

        Activity activity = l.getFragment().getActivity();
        if (activity != null)
          activity.runOnUiThread(new StreamCountRunnable(l));

        // mEpg becomes null once onDestroyView unbinds the views; in that case no parsing happens
        // and null is returned.
        if (l.getFragment().mEpg != null)
        {
          EpgParser parser = new EpgParser(l.getFragment().context);
          EpgHolder targetlistener = new EpgHolder(l.getFragment().mEpg);
          String categoryId = l.getFragment().categoryId;

          Logger.log(3, true, "a", "getData() listener=" + targetlistener + ", dayOffset=" + 0 +", categoryId=" + categoryId);

          SharedPreferences prefs = parser.context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);

          try
          {
            // EpgSettingsFragment writes "all" when its checkbox is unchecked and "withepg" when
            // it is checked. Only "all" selects parseAllChannelsEpg, so "withepg" or a missing key
            // both take parseEpg.
            if ("all".equals(prefs.getString("epg_channel_update", "")))
            {
              data = parser.parseAllChannelsEpg(categoryId);
            }
            else
            {
              data = parser.parseEpg(categoryId);
            }
          }
          catch (Exception e)
          {
            // A parse failure leaves data null, so onPostExecute sees a count of zero and skips
            // the update.
            e.printStackTrace();
          }
        }
      }

      return data;
    }

    @Override
    public void onPostExecute(EpgDataSource source)
    {
      if (listener != null)
      {
        StreamCountListener l = listener;
        // A null source counts as zero channels.
        final int streamCount = source != null ? source.getChannelCount() : 0;

        // If the source is null or the views are unbound, no view is touched and the listener is
        // not called.
        if (source != null && l.getFragment().mEpg != null)
        {
          // Data is set first so that the redraw done in onStreamCountLoaded uses it.
          l.getFragment().mEpg.setEPGData(source);

          Activity activity = l.getFragment().getActivity();
          if (activity != null)
            activity.runOnUiThread(() -> l.onStreamCountLoaded(streamCount));
        }
      }
    }
  }

  public BroadcastReceiver timeTickReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // The system sends ACTION_TIME_TICK once a minute; the handler turns each tick into a
      // reload.
      if (Intent.ACTION_TIME_TICK.equals(intent.getAction()))
        handler.obtainMessage(0).sendToTarget();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
  {
    Logger.log(3, true, TAG, "onCreateView() inflater=" + inflater + ", container=" + parent + ", savedInstanceState=" + savedInstanceState);

    View view = inflater.inflate(R.layout.fragment_epg, parent, false);

    unbinder = ButterKnife.bind(this, view);

    // context comes from onCreate. Without it the views are bound but the method returns null, and
    // nothing is loaded.
    if (context == null)
      return null;

    Logger.log(3, true, TAG, "initialize()");

    // Chooses the database from the panel version read in onCreate.
    if (isPanelV2)
    {
      alternateDbHelper = LiveStreamDbHelper.getInstance(context);
    }
    else
    {
      dbHelper = IptvDatabase.getInstance(context);
    }

    SharedPreferences sharePreference = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
    String streamtype = sharePreference.getString("selectedPlayer", "");

    mEpg.setCurrentEventTextView(mCurrentEvent);
    mEpg.setCurrentEventTimeTextView(mCurrentEventTime);
    mEpg.setCurrentEventDescriptionTextView(mCurrentEventDescription);
    mEpg.setEPGClickListener(new EpgClickListener(this));

    // Uses the stream count only to decide between loading and showing the empty state.
    int streamCount = isPanelV2 ? alternateDbHelper.getLiveStreamCount(categoryId) :  getCategoryStreamCount(categoryId);
    Logger.log(3, true, TAG, "streamCount=" + streamCount);

    if (streamCount > 0)
    {
      Logger.log(3, true, TAG, "startEpgWorker()");

      // A task that is pending or running is left alone. In that case this method returns early
      // and updateTime is not called.
      if (loadTask == null)
      {
        loadTask = new EpgLoadTask(countListener);
      }
      else if (loadTask.getStatus() == AsyncTask.Status.FINISHED)
      {
        loadTask = new EpgLoadTask(countListener);
      }
      else
      {
        return view;
      }

      // The thread-pool executor lets this task run beside other AsyncTasks rather than wait in
      // the default serial queue.
      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

      updateTime();
    }
    else
    {
      // When there are no streams, no task starts and the spinner is replaced by the no-record
      // image.
      mNoRecordImageView.setVisibility(View.VISIBLE);
      mFrameLoaderSpinKitView.setVisibility(View.GONE);
    }

    return view;
  }

  // Counts the live streams of a category ("0" counts all of them).
  private int getCategoryStreamCount(String categoryId)
  {
    Logger.log(3, true, IptvDatabase.TAG, "getCatagoryStreamCount() categoryId=" + categoryId);

    // A null or empty id returns 0 without a query.
    if (categoryId != null && !categoryId.isEmpty())
    {
      // The lock shared on dbHelper keeps this read from running at the same time as other code
      // that locks it.
      synchronized (dbHelper.lock)
      {
        // try-with-resources closes the database handle when the block exits, including on the
        // early return.
        try (SQLiteDatabase db = dbHelper.getReadableDatabase())
        {
          // For example, "0" counts every row, while "5" counts the rows whose categoryID is "5",
          // bound as a parameter.
          Cursor cursor = "0".equals(categoryId)
              ? db.rawQuery("SELECT  COUNT(*) FROM iptv_live_streams", null)
              : db.rawQuery("SELECT  COUNT(*) FROM iptv_live_streams WHERE categoryID=?", new String[] { categoryId });
          if (cursor != null)
          {
            // COUNT(*) returns exactly one row, so moving to the first row puts the count in
            // column 0.
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
          }
        }
        catch (SQLiteException e)
        {
          // On a query failure the error is printed and the method falls through to return 0.
          e.printStackTrace();
        }
      }
    }

    return 0;
  }

  @Override
  public void onDestroyView()
  {
    Logger.log(3, true, TAG, "onDestroyView()");

    // The EPG view's cache is cleared while mEpg is still bound; unbind below sets it to null.
    if (mEpg != null)
      mEpg.cache.clear();

    super.onDestroyView();

    // After unbind every bound field is null, which the worker checks through mEpg before it
    // parses or applies data.
    unbinder.unbind();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    Logger.log(3, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);

    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);

    super.onCreate(savedInstanceState);

    // Captured once here; onCreateView, onResume and onPause all use this value.
    context = getContext();

    Bundle b = getArguments();

    if (b != null)
      categoryId = b.getString("category_id");
    // Only this exact string selects LiveStreamDbHelper; any other version uses IptvDatabase.
    isPanelV2 = AppConfig.getXtreamVersion(context).equals("Panel v2.8 & v2.9");
  }

  @Override
  public void onResume()
  {
    Logger.log(3, true, TAG, "onResume()");

    super.onResume();

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_TIME_TICK);
    // Registered here and unregistered in onPause, so ticks arrive only while the fragment is
    // resumed.
    context.registerReceiver(timeTickReceiver, filter);
  }

  @Override
  public void onPause()
  {
    Logger.log(3, true, TAG, "onPause()");

    Logger.log(3, true, TAG, "cancelEpgWorker()");

    if (loadTask != null)
    {
      // Cancelling with interruption means onPostExecute is not called for this task, so its
      // result is not applied. Clearing the field lets the next tick or view creation start a new
      // task.
      loadTask.cancel(true);
      loadTask = null;
    }

    context.unregisterReceiver(timeTickReceiver);

    super.onPause();
  }

  @Override
  public void onStart()
  {
    Logger.log(3, true, TAG, "onStart()");

    super.onStart();
  }

  @Override
  public void onStop()
  {
    Logger.log(3, true, TAG, "onStop()");

    super.onStop();

    // Drops tick messages that are still queued, so none of them starts a load after the fragment
    // stops.
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    // Message 0 is the minute tick; any other message is reported as not handled.
    if (msg.what == 0)
    {
      // Same rule as in onCreateView: while a task is pending or running, the tick is consumed
      // without reloading or updating the clock.
      if (loadTask == null)
      {
        loadTask = new EpgLoadTask(countListener);
      }
      else if (loadTask.getStatus() == AsyncTask.Status.FINISHED)
      {
        loadTask = new EpgLoadTask(countListener);
      }
      else
      {
        return true;
      }

      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

      updateTime();

      return true;
    }

    return false;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    Logger.log(3, true, TAG, "onViewCreated() view=" + view + ", savedInstanceState=" + savedInstanceState);

    super.onViewCreated(view, savedInstanceState);
    View v = getView();
    if (v != null)
    {
      // The listener is set on the fragment's root view, so it sees only key events delivered to
      // that view.
      v.setOnKeyListener((v2, keyCode, event) ->
      {
        Logger.log(3, true, TAG, "onKey() v=" + v2 + ", keyCode=" + keyCode + ", event=" + event);


        // Acts on key-down and repeat events only; key-up events fall through to return false.
        if (event.getAction() != KeyEvent.ACTION_UP)
        {
          switch (keyCode)
          {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            {
              EPG epg = mEpg;
              if (epg != null)
              {
                // D-pad and enter keys are passed to the EPG view, and its return value decides
                // whether the event is consumed.
                return epg.onKeyDown(keyCode, event);
              }
              break;
            }
          case KeyEvent.KEYCODE_BACK:
              // Back opens the dashboard, but the event is still returned as not consumed.
              startActivity(new Intent(context,DashboardActivity.class));
              break;

          }
        }

        return false;
      });
    }
  }

  public final void updateTime()
  {
    Logger.log(3, true, TAG, "updateTime()");
    Date dtDate = new Date();
    Activity activity = getActivity();
    if (activity != null)
    {
      SharedPreferences sharePreference = activity.getSharedPreferences("shared_preference", Context.MODE_PRIVATE);
      // The pattern comes from the "timeFormat" preference, and Locale.US fixes how the digits and
      // markers are formatted.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(sharePreference.getString("timeFormat", ""), Locale.US);
      mCurrentTime.setText(simpleDateFormat.format(dtDate));
    }
  }
}
