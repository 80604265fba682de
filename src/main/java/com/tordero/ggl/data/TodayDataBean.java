/*
 * Pairs a list of TodayItemVo entries with a list of SkuVo entries.
 */
package com.tordero.ggl.data;

import java.util.List;

public class TodayDataBean {
    public List<TodayItemVo> itemList;
    public List<SkuVo> sku;
}
