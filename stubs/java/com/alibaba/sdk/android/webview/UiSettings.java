// Stand-in for the Alibaba SDK web view UiSettings: the page title setting; written from this app's calls.
package com.alibaba.sdk.android.webview;

/** Settings of a trade web page; the stand-in shows no page, so they are only carried. */
public class UiSettings {

    public String title;
}
