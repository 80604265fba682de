// Stand-in for the Alibaba SDK ItemService: item detail and order pages, billing-like (answers unpaid); written from this app's calls.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.webview.UiSettings;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

/** Item and order pages; no page is shown, the answer comes from {@link TradeStandIn}. */
public class ItemService {

    public void showItemDetailByItemId(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, Long itemId, int type, Map<String, String> params) {
        TradeStandIn.answer(callback);
    }

    public void showPage(Activity activity, TradeProcessCallback callback, UiSettings settings, String url) {
        TradeStandIn.answer(callback);
    }
}
