/* Stand-in for the channel SDK's init callback. */
package com.dj.tools.manager;

public interface DJ_InitCallback {
    void onSuccess(String message);

    void onFailed(int code, String message);
}
