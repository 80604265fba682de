// Stand-in for the Alibaba SDK entry point AlibabaSDK: hands out the sign-in, item and cart stand-ins; written from this app's calls.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;

import java.util.HashMap;
import java.util.Map;

/** Service look-up: one instance of each stand-in service. */
public class AlibabaSDK {

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(LoginService.class, new LoginService());
        SERVICES.put(ItemService.class, new ItemService());
        SERVICES.put(CartService.class, new CartService());
    }

    private AlibabaSDK() {
    }

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
