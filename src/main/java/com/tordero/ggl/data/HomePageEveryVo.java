/*
 * Groups a list of EveryitemVo entries with a list of SkuVo entries.
 */
package com.tordero.ggl.data;

import java.util.List;

public class HomePageEveryVo {

    public List<EveryitemVo> itemList;
    public List<SkuVo> sku;
}
