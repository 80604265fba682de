package com.tordero.ggl.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 活动页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityPageVo implements Serializable {

    private static final long serialVersionUID = 2571179316L;

    /** The activity's products as a JSON text; the home page parses it into skuVoList. */
    public String activitySkus;
    public List<SkuVo> skuVoList;

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }
}
