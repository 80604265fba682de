// Stand-in for the Alibaba SDK LoginCallback: the answer of LoginService.showLogin; written from this app's calls.
package com.alibaba.sdk.android.login.callback;

import com.alibaba.sdk.android.session.model.Session;

/** Answer of a sign-in; called on the main thread. */
public interface LoginCallback {

    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
