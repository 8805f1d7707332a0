/* Stand-in for the channel SDK's exit callback. */
package com.dj.tools.manager;

public interface DJ_ExitCallback {
    /** The channel has no exit screen: the game shows its own. */
    void onGameExit();

    /** The channel's exit screen was confirmed. */
    void onChannelExit();
}
