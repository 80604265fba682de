/*
 * Read-only pair of an image path and a description, set only through deserialization; Jackson
 * skips unknown JSON properties instead of failing.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 值得买
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeserveBuyVo implements Serializable {

    /**
     * Fixed so Java-serialized copies stay readable across builds whose fields still match;
     * changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1330899388L;

    private String imagePath;
    private String desc;

    public String getImagePath() {
        return imagePath;
    }

    public String getDesc() {
        return desc;
    }
}
