/*
 * Mutable bean for the signed-in user: six strings and one flag, each with a plain getter and
 * setter and no checks. A new instance has every string null and notShow false, so callers must
 * fill it before they read the ID or the pay details.
 */
package com.tordero.ggl.data;

import java.io.Serializable;

/**
 * 登录用户，由 ggl_text 中保存的字段建立
 */
public class UserVo implements Serializable {

    private static final long serialVersionUID = 965910508L;

    private String userId;
    private String userName;
    private String userImg;
    private String payAccount;
    private String payName;
    private String bindPhone;
    /**
     * Read through isNotShow, the bean form for booleans, and stays false until it is set.
     */
    private boolean notShow;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public boolean isNotShow() {
        return notShow;
    }

    public void setNotShow(boolean notShow) {
        this.notShow = notShow;
    }
}
