/*
 * One capital record read from JSON. Unknown fields are ignored, and missing ones stay 0 or null.
 * There are only getters, so callers only read it.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 本金记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CapitalBean implements Serializable {

    private static final long serialVersionUID = 196076614L;

    private int type;
    private String money;
    private long gmtModified;
    private long gmtCreate;

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public long getGmtModified() {
        return gmtModified;
    }

    public long getGmtCreate() {
        return gmtCreate;
    }
}
