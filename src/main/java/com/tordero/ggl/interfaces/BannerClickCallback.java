/*
 * Called by NetworkImageHolderView with the MainBannerVo of a tapped banner.
 */
package com.tordero.ggl.interfaces;

import com.tordero.ggl.data.MainBannerVo;

public interface BannerClickCallback {
    void click(MainBannerVo data);
}
