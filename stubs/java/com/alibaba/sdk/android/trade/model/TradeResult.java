// Stand-in for the Alibaba SDK TradeResult: the orders paid on a trade page; written from this app's calls.
package com.alibaba.sdk.android.trade.model;

import java.util.List;

/** Outcome of a paid trade. */
public class TradeResult {

    public List<Long> paySuccessOrders;
}
