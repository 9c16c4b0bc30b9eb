/*
 * Shows a splash layout under an opaque, colored status bar, then after one second opens
 * StartupActivity and finishes itself.
 */
package com.lanmetro.wireiptv2.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lanmetro.wireiptv2.R;

import app.categories.Logger;

/**
 * Splash screen that forwards to StartupActivity after 1000ms.
 */
public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(3, true, TAG, "onCreate() savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);

        this.context = this;
        Logger.log(3, true, TAG, "changeStatusBarColor()");
        Window window = getWindow();
        // draw an opaque, colored status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        setContentView(R.layout.activity_splash);
        // The no-argument Handler posts to the looper of the thread that creates it, here the main
        // thread, so the runnable runs on the UI thread 1000 ms after onCreate.
        new Handler().postDelayed(() -> {
            Logger.log(3, true, TAG, "run()");
            Intent startActivityIntent = new Intent(this, StartupActivity.class);
            startActivity(startActivityIntent);
            // finish closes the splash, so pressing back in StartupActivity does not return to it.
            finish();
        }, 1000L);
    }

    @Override
    public void onPause() {
        Logger.log(3, true, TAG, "onPause()");
        super.onPause();
    }

}
