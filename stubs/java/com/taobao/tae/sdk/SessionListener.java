// Stand-in for the Taobao TAE SDK SessionListener: told when the sign-in state changes; written from this app's calls.
package com.taobao.tae.sdk;

import com.taobao.tae.sdk.model.Session;

/** Registered with {@code LoginService.setSessionListener}; called on the main thread. */
public interface SessionListener {

    void onStateChanged(Session session);
}
