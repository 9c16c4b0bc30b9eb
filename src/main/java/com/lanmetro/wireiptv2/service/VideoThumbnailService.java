/*
 * A started service that does nothing besides logging each lifecycle call through Logger under its
 * TAG and then handing the call to the matching Service method. onBind returns null, so clients
 * cannot bind to it. onStartCommand only logs and returns the base class's default start mode, and
 * no method stops the service itself.
 */
package com.lanmetro.wireiptv2.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import app.categories.Logger;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class VideoThumbnailService extends Service {

    public static final String TAG = VideoThumbnailService.class.getSimpleName();

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        Logger.log(Log.DEBUG, true, TAG, "dump() fd=" + fd + " writer=" + writer + " args=" + args);
        super.dump(fd, writer, args);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(Log.DEBUG, true, TAG, "onBind() intent=" + intent);
        // Null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log(Log.DEBUG, true, TAG, "onConfigurationChanged() newConfig=" + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        Logger.log(Log.DEBUG, true, TAG, "onCreate()");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.log(Log.DEBUG, true, TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.log(Log.DEBUG, true, TAG, "onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log(Log.DEBUG, true, TAG, "onRebind() intent=" + intent);
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.log(Log.DEBUG, true, TAG, "onStart() intent=" + intent + " startId=" + startId);
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(Log.DEBUG, true, TAG, "onStartCommand() intent=" + intent
                + " flags=" + flags + " startId=" + startId);

        // Only logs; the start mode returned is the base class's default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.log(Log.DEBUG, true, TAG, "onTaskRemoved() rootIntent=" + rootIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.log(Log.DEBUG, true, TAG, "onTrimMemory() level=" + level);
        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log(Log.DEBUG, true, TAG, "onUnbind() intent=" + intent);
        return super.onUnbind(intent);
    }
}
