/*
 * Read-only pair of an image path and a category name, set only through deserialization; Jackson
 * ignores JSON properties it has no field for.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 热门市场
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotMarketVo implements Serializable {

    private static final long serialVersionUID = 3541221183L;

    private String imagePath;
    private String cateName;

    public String getImagePath() {
        return imagePath;
    }

    public String getCateName() {
        return cateName;
    }
}
