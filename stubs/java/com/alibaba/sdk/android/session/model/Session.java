// Stand-in for the Alibaba SDK session: what a sign-in answers with; written from this app's calls.
package com.alibaba.sdk.android.session.model;

/** A signed-in session as handed to {@code LoginCallback.onSuccess}. */
public class Session {

    private final String userId;
    private final User user;
    private final long loginTime;

    public Session(String userId, User user, long loginTime) {
        this.userId = userId;
        this.user = user;
        this.loginTime = loginTime;
    }

    public String getUserId() {
        return userId;
    }

    public User getUser() {
        return user;
    }

    /** A session is only handed out on a successful sign-in. */
    public boolean isLogin() {
        return true;
    }

    /** Sign-in time in milliseconds since the epoch. */
    public long getLoginTime() {
        return loginTime;
    }
}
