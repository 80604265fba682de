// Stand-in support for the Alibaba SDK trade pages (no such class in the SDK): their answer and the test hooks that change it.
package com.alibaba.sdk.android.trade;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Answers the item, order and cart pages. No page is shown and nothing is bought: each call
 * answers unpaid ({@code onFailure(CANCEL_CODE, CANCEL_MESSAGE)}) unless a test has set the next
 * answer with {@link #payNext} or {@link #failNext}; such a setting applies to one call only.
 * The app never calls the hooks.
 */
public final class TradeStandIn {

    /** Failure code of the unpaid answer: the page was left without paying. */
    public static final int CANCEL_CODE = 20001;

    public static final String CANCEL_MESSAGE = "trade page closed without payment";

    private static Consumer<TradeProcessCallback> next;

    private TradeStandIn() {
    }

    /** Test hook: the next trade call reports these orders as paid. */
    public static synchronized void payNext(List<Long> orderIds) {
        TradeResult result = new TradeResult();
        result.paySuccessOrders = new ArrayList<>(orderIds);
        next = callback -> callback.onPaySuccess(result);
    }

    /** Test hook: the next trade call fails with this code and message. */
    public static synchronized void failNext(int code, String msg) {
        next = callback -> callback.onFailure(code, msg);
    }

    /** Posts the pending answer (or the unpaid one) to the main thread and clears it. */
    static synchronized void answer(TradeProcessCallback callback) {
        Consumer<TradeProcessCallback> answer = next;
        next = null;
        if (answer == null) {
            answer = cb -> cb.onFailure(CANCEL_CODE, CANCEL_MESSAGE);
        }
        Consumer<TradeProcessCallback> chosen = answer;
        new Handler(Looper.getMainLooper()).post(() -> chosen.accept(callback));
    }
}
