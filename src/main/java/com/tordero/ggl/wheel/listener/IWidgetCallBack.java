package com.tordero.ggl.wheel.listener;

import com.tordero.ggl.data.AddressData;

/**
 * Delivers a chosen AddressData together with a command naming what was chosen.
 */
public interface IWidgetCallBack {
    void onItemCallBack(AddressData addressData, String msgCommand);

}
