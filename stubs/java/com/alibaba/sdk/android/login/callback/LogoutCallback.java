// Stand-in for the Alibaba SDK LogoutCallback: the answer of LoginService.logout; written from this app's calls.
package com.alibaba.sdk.android.login.callback;

/** Answer of a sign-out; called on the main thread. */
public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
