// Stand-in for the Taobao TAE SDK TaeWebViewUiSettings: item page settings, none set by this app; written from this app's calls.
package com.taobao.tae.sdk.webview;

/** Settings of an item detail page; the app sets none. */
public class TaeWebViewUiSettings {
}
