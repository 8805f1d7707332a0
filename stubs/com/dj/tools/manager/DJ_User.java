/* Stand-in for the channel SDK's signed-in account: the stand-in signs in one account name. */
package com.dj.tools.manager;

public class DJ_User {
    private final String account;

    public DJ_User(String account) {
        this.account = account;
    }

    public String getUserId() {
        return account;
    }

    public String getChannelUserId() {
        return account;
    }

    public String getChannelUserName() {
        return account;
    }

    /** The stand-in has no token check server. */
    public String getCheckTokenUrl() {
        return null;
    }
}
