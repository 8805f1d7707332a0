/* Stand-in for the channel SDK's payment callback; code 0 is paid. */
package com.dj.tools.manager;

public interface DJ_PayCallBack {
    void onPayCallback(int code, String message);
}
