package com.tordero.ggl.data;

import java.io.Serializable;

public class TodayItemVo implements Serializable {

    /**
     * title : today title
     * activityId : adsjflsl
     * order : 0
     */

    public String title;
    /**
     * activityId is an int here, unlike the String in EveryitemVo.
     */
    public int activityId;
    public String order;
}
