// Stand-in for the Taobao TAE SDK session: the sign-in state handed to a SessionListener; written from this app's calls.
package com.taobao.tae.sdk.model;

/** Sign-in state after a change. */
public class Session {

    private final boolean login;

    public Session(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
