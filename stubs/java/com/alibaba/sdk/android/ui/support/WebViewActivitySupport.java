// Stand-in for the Alibaba SDK WebViewActivitySupport: the sign-in cookies for web views; written from this app's calls.
package com.alibaba.sdk.android.ui.support;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the cookies of the current sign-in: URL to cookie strings ("name=value"). */
public class WebViewActivitySupport {

    private static final WebViewActivitySupport INSTANCE = new WebViewActivitySupport();

    private final Map<String, String[]> cookies = new ConcurrentHashMap<>();

    private WebViewActivitySupport() {
    }

    public static WebViewActivitySupport getInstance() {
        return INSTANCE;
    }

    /** The live cookie map; the sign-in stand-in fills it on login and empties it on logout. */
    public Map<String, String[]> getCookies() {
        return cookies;
    }
}
