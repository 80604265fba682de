// Stand-in for the Alibaba SDK TradeProcessCallback: the answer of a trade, item or cart page; written from this app's calls.
package com.alibaba.sdk.android.trade.callback;

import com.alibaba.sdk.android.trade.model.TradeResult;

/** Answer of a trade page; called on the main thread. */
public interface TradeProcessCallback {

    void onPaySuccess(TradeResult result);

    void onFailure(int code, String msg);
}
