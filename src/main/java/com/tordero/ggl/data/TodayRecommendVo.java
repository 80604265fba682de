/*
 * Read-only product entry of five strings, set only through deserialization with unknown JSON
 * properties ignored; prices stay text for callers to parse.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 今日推荐商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TodayRecommendVo implements Serializable {

    private static final long serialVersionUID = 3367631272L;

    private String outProductId;
    private String desc;
    private String price;
    /**
     * Matched against JSON by this exact spelling, so the incoming key must read orginalPrice for
     * the value to arrive.
     */
    private String orginalPrice;
    private String imagePath;

    public String getOutProductId() {
        return outProductId;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getOrginalPrice() {
        return orginalPrice;
    }

    public String getImagePath() {
        return imagePath;
    }
}
