/*
 * Response envelope carrying a WelfareVo, with string flags and a msg text.
 */
package com.tordero.ggl.data;

public class WelfareBean {
    public WelfareVo data;
    public String count;
    public String isRedirect;
    public String isSuccess;
    public String login;
    public String msg;
}
