/*
 * Mutable item entry of an order, made of four strings set through setters. Account and price are
 * write-only here, and picture URL and title are the only fields read back. It is serialized along
 * with its OrderDetail.
 */
package com.tordero.ggl.data;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class SkuInfo implements Serializable {

    private static final long serialVersionUID = 2528115975L;

    private String account;
    private String picUrl;
    private String price;
    private String title;

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
