package com.tordero.ggl.data;

/**
 * price, income and capital are strings, so parse them before any arithmetic.
 */
public class TradeVo {

    /**
     * price : priceeeeeeeeee
     * income : incomeeeeeeeee
     * capital : capitalclijilfsjdl
     */

    public String price;
    public String income;
    public String capital;
}
