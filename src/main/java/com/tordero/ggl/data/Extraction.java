/*
 * Holds one record made entirely of strings, amounts and status included. Balance and pay account
 * can be read and written, while user ID and pay name are only written here. Remark, money, date
 * and status are only read, so they arrive through deserialization, and unknown JSON properties
 * are skipped.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 提现记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Extraction implements Serializable {

    private static final long serialVersionUID = 1971435014L;

    private String balance;
    private String userId;
    private String payAccount;
    private String payName;
    private String remark;
    private String money;
    private String date;
    private String status;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
