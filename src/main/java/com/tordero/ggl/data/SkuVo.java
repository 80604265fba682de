/*
 * Read-only product record set only through deserialization, with unknown JSON properties ignored.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SkuVo implements Serializable {

    private static final long serialVersionUID = 912268964L;

    /**
     * Public and without accessors, so code reads and writes the field itself rather than going
     * through a getter.
     */
    public String skuPicture;

    private String name;
    /**
     * The only numeric field here; a missing JSON value leaves it 0.0, while sales and salesVolume
     * stay text.
     */
    private double price;
    private String image;
    private String outProductId;
    private String sales;
    private String salesVolume;
    private String shopName;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getOutProductId() {
        return outProductId;
    }

    public String getSales() {
        return sales;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public String getShopName() {
        return shopName;
    }
}
