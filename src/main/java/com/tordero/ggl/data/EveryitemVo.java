package com.tordero.ggl.data;

/**
 * An item entry. activityId and order are kept as strings, not numbers.
 */
public class EveryitemVo {

    /**
     * title : sudjfs
     * activityId : skfsk---------------
     * order : 1
     */

    public String title;
    public String activityId;
    public String order;
}
