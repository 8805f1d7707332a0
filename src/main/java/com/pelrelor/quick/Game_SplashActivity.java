/*
 * Portrait splash screen that, once the base splash stops, opens SplashActivity by class name and
 * finishes so Back cannot return here.
 */
package com.pelrelor.quick;

import android.content.Intent;

import com.dj.tools.manager.DJ_SplashActivity;

public class Game_SplashActivity extends DJ_SplashActivity {
    @Override
    public boolean getIsLandscape() {
        return false;
    }
    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.pelrelor.quick.SplashActivity");
        startActivity(intent);
        finish();
    }
}
