package com.tordero.ggl.data;

/**
 * Boolean wrappers: unboxing either flag throws if it is null.
 */
public class UserInfoVo {

    /**
     * isAgent : true
     * isInviter : true
     */

    public Boolean isAgent;
    public Boolean isInviter;
}
