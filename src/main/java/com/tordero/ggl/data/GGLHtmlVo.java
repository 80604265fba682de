/*
 * Holds a single page name string as a public field.
 */
package com.tordero.ggl.data;

public class GGLHtmlVo {

    /**
     * pageName : pageName
     */

    public String pageName;
}
