// Stand-in for the Alibaba SDK CallbackContext: activity results the SDK's own pages would route; written from this app's calls.
package com.alibaba.sdk.android.callback;

import android.content.Intent;

/** The stand-in opens no page of its own, so there is no result to route. */
public class CallbackContext {

    private CallbackContext() {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
