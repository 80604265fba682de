/*
 * Response envelope around a TodayDataBean; unlike AllRequestBean, its success and login fields
 * are strings.
 */
package com.tordero.ggl.data;

public class TodayBean {
    public TodayDataBean data;
    public String count;
    public String isRedirect;
    public String isSuccess;
    public String login;
}
