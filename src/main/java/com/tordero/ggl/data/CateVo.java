/*
 * One category read from JSON, with a name, a show key and a search key. Unknown fields are
 * ignored, and there are no setters.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 分类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CateVo implements Serializable {

    private static final long serialVersionUID = 133250951L;

    private String cateName;
    private String showKey;
    private String searchKey;

    public String getCateName() {
        return cateName;
    }

    public String getShowKey() {
        return showKey;
    }

    public String getSearchKey() {
        return searchKey;
    }
}
