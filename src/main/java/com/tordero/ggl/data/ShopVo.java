/*
 * Read-only shop record of an ID, a mall type and a name, all strings, set only through
 * deserialization with unknown JSON properties skipped.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 店铺
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopVo implements Serializable {

    private static final long serialVersionUID = 2495802984L;

    private String id;
    private String mallType;
    private String name;

    public String getId() {
        return id;
    }

    public String getMallType() {
        return mallType;
    }

    public String getName() {
        return name;
    }
}
