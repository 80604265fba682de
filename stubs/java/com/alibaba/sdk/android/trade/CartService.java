// Stand-in for the Alibaba SDK CartService: the cart page, billing-like (answers unpaid); written from this app's calls.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

/** The cart page; no page is shown, the answer comes from {@link TradeStandIn}. */
public class CartService {

    public void showCart(Activity activity, TradeProcessCallback callback) {
        TradeStandIn.answer(callback);
    }
}
