/*
 * Plain holder for an entry's title, activity id and order, all strings.
 */
package com.tordero.ggl.data;

public class HomeActivityRiVo {
    /**
     * title : 活动RI例证1
     * activityId : 122
     * order : 1
     */

    public String title;
    public String activityId;
    public String order;
}
