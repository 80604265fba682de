/*
 * Inherits every behaviour from the Umeng social library's WXCallbackActivity unchanged.
 */
package com.tordero.ggl.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
