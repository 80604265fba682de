/*
 * Response envelope carrying a TradeVo, with Boolean success and login flags.
 */
package com.tordero.ggl.data;

public class TradeBean {
    public TradeVo data;
    public String count;
    public String isRedirect;
    public Boolean isSuccess;
    public Boolean login;
}
