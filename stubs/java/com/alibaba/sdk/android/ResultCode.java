// Stand-in for the Alibaba SDK ResultCode: the one result code this app compares with; written from this app's calls.
package com.alibaba.sdk.android;

/** A result code of the trade pages. */
public class ResultCode {

    /** Reported when the order result could not be queried. */
    public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = new ResultCode(10009);

    public final int code;

    private ResultCode(int code) {
        this.code = code;
    }
}
