/* Stand-in for the channel SDK's splash: a plain coloured screen that ends after a short delay. */
package com.dj.tools.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DJ_SplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1500;

    public abstract boolean getIsLandscape();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIsLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}
