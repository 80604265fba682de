/*
 * Mutable order record built field by field through setters, carrying its items as a list of
 * SkuInfo. Amounts, status, type and flags are all strings. Only the confirm time also has a
 * numeric form, and nothing here keeps confirmTime and confirmTimeNum in step.
 */
package com.tordero.ggl.data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class OrderDetail implements Serializable {

    private static final long serialVersionUID = 2794482963L;

    private String orderNumber;
    private String shopId;
    private String buyerId;
    private String actualPrice;
    private String status;
    private String type;
    private String gmtCreate;
    private String confirmTime;
    /**
     * Defaults to 0 until set, and as a primitive it can never be null, unlike the text form.
     */
    private long confirmTimeNum;
    private String isInValid;
    /**
     * Java serialization of an order also writes this list, so the list object put here must
     * itself be serializable. The getter returns this same list, so changes made through it change
     * the order.
     */
    private List<SkuInfo> listSkuInfo;

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public long getConfirmTimeNum() {
        return confirmTimeNum;
    }

    public void setConfirmTimeNum(long confirmTimeNum) {
        this.confirmTimeNum = confirmTimeNum;
    }

    public String getIsInValid() {
        return isInValid;
    }

    public void setIsInValid(String isInValid) {
        this.isInValid = isInValid;
    }

    public List<SkuInfo> getListSkuInfo() {
        return listSkuInfo;
    }

    public void setListSkuInfo(List<SkuInfo> listSkuInfo) {
        this.listSkuInfo = listSkuInfo;
    }
}
