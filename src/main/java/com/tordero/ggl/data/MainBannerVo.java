/*
 * Read-only set of seven strings, filled only through deserialization with unknown JSON properties
 * ignored. Type is kept as raw text, so any check on it is a string comparison, and any field the
 * JSON leaves out stays null.
 */
package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 首页轮播图
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MainBannerVo implements Serializable {

    private static final long serialVersionUID = 3321124054L;

    private String imagePath;
    private String type;
    private String url;
    private String outProductId;
    private String keyWord;
    private String sharePicture;
    private String shareText;

    public String getImagePath() {
        return imagePath;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getOutProductId() {
        return outProductId;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getSharePicture() {
        return sharePicture;
    }

    public String getShareText() {
        return shareText;
    }
}
