/*
 * Stand-in for the channel SDK's entry point. The real SDK is a sign-in, payment and exit service
 * that no registry serves; this one signs in the account named by the system property dj.account,
 * never pays, and has no exit screen of its own. Results come on the main thread, as from the
 * SDK's own screens.
 */
package com.dj.tools.manager;

import android.app.Activity;
import android.os.Bundle;

import com.dj.tools.utils.DJ_Log;

import java.util.Map;

public class DJ_GameProxy {
    private static final DJ_GameProxy INSTANCE = new DJ_GameProxy();

    private DJ_UserListener userListener;
    private DJ_User user;

    public static DJ_GameProxy getInstance() {
        return INSTANCE;
    }

    public void appInit(Activity activity, boolean landscape, DJ_InitCallback callback) {
        callback.onSuccess("init success");
    }

    public void setUserListener(Activity activity, DJ_UserListener listener) {
        userListener = listener;
    }

    /** Signs in the dj.account account; null when there is none. */
    private DJ_User signIn() {
        String account = System.getProperty("dj.account", "");
        user = account.isEmpty() ? null : new DJ_User(account);
        return user;
    }

    public void login(Activity activity, final DJ_LoginCallBack callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DJ_User signedIn = signIn();
                if (signedIn == null) {
                    callback.onLoginFailed(1, "no account to sign in: set -Ddj.account");
                } else {
                    callback.onLoginSuccess(signedIn);
                }
            }
        });
    }

    /** The SDK's own switch of account, as its account screen starts it. */
    public void switchAccount(Activity activity) {
        DJ_User signedIn = signIn();
        userListener.onSwitchUser(signedIn, signedIn == null ? 1 : 0);
    }

    /** The SDK's own logout, as its account screen starts it. */
    public void logout(Activity activity) {
        if (user == null) {
            userListener.onLogout(1, "no account signed in");
        } else {
            user = null;
            userListener.onLogout(0, null);
        }
    }

    public void exit(Activity activity, DJ_ExitCallback callback) {
        callback.onGameExit();
    }

    public void startPay(Activity activity, DJ_PayParams params, DJ_PayCallBack callback) {
        DJ_Log.d("startPay " + params);
        callback.onPayCallback(1, "unpaid: the stand-in takes no payment");
    }

    public void setRoleData(Activity activity, Map<String, String> roleData) {
        DJ_Log.d("setRoleData " + roleData);
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode,
        String[] permissions, int[] grantResults) {
    }
}
