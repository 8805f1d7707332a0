/* Stand-in for the channel SDK's sign-in callback. */
package com.dj.tools.manager;

public interface DJ_LoginCallBack {
    void onLoginSuccess(DJ_User user);

    void onLoginFailed(int code, String message);
}
