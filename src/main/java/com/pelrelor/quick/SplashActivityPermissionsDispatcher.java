/*
 * Gates SplashActivity.showLogin behind the phone-state and storage permissions. The check method
 * runs showLogin at once when all three permissions are held, and otherwise requests them under
 * code 0. The result handler runs showLogin only for that code.
 */
package com.pelrelor.quick;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  private static final int REQUEST_SHOWLOGIN = 0;

  private static final String[] PERMISSION_SHOWLOGIN = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

  private SplashActivityPermissionsDispatcher() {
  }

  static void showLoginWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWLOGIN)) {
      target.showLogin();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWLOGIN, REQUEST_SHOWLOGIN);
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWLOGIN:
        // verifyPermissions succeeds only if every grant result in the array is granted.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showLogin();
        }
        break;
      default:
        break;
    }
  }
}
