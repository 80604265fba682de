// Stand-in for the Umeng push PushAgent: plain stand-in, registers and sends nothing; written from this app's calls.
package com.umeng.message;

import android.content.Context;

/**
 * Push service entry point. It reports itself registered and accepts every alias, so the app's
 * alias path runs to its end; nothing is recorded or sent.
 */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
    }

    public boolean isRegistered() {
        return true;
    }

    /** Answers true as if the alias had been set. */
    public boolean addAlias(String alias, String type) {
        return true;
    }
}
