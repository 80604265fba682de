// Stand-in for the Umeng social WXCallbackActivity: the WeChat callback screen, an Activity that does nothing; written from this app's calls.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Base of the app's WeChat entry activity; it handles no callback. */
public class WXCallbackActivity extends Activity {
}
