package com.tordero.ggl.data;

/**
 * commission is a string, so a value like 134.00 keeps its formatting.
 */
public class WelfareVo {

    /**
     * commission : 134.00
     * name : 工工薪
     * worth : 156此
     */

    public String commission;
    public String name;
    public String worth;
}
