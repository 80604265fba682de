/*
 * Generic response envelope: a typed data payload plus count, redirect, success and login fields.
 */
package com.tordero.ggl.data;

public class AllRequestBean<T> {
    public T data;
    public String count;
    public String isRedirect;
    public Boolean isSuccess;
    public Boolean login;
}
