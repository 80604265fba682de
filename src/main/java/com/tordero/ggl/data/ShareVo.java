package com.tordero.ggl.data;

/**
 * Share fields are plain strings. shareImgs is one string, not a list.
 */
public class ShareVo {

    /**
     * shareTitle : shareTitle
     * shareUrl :
     * shareContent : shareContent
     * shareImgs : "shareImgs"
     */

    public String shareTitle;
    public String shareUrl;
    public String shareContent;
    public String shareImgs;
}
