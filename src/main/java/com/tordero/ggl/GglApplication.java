/*
 * Holds the app-wide state. onCreate stores the instance for getInstance, starts both image
 * loaders and loads the saved user, which screens then read or replace through getUserVo and
 * setUserVo. The JSON and bitmap helpers are built on first request and reused after that. The
 * item, cart and login services are fetched from AlibabaSDK again on every call.
 */
package com.tordero.ggl;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.trade.CartService;
import com.alibaba.sdk.android.trade.ItemService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tordero.ggl.data.UserVo;
import com.tordero.ggl.util.DataUtils;
import com.tordero.ggl.util.JsonUtils;
import com.umeng.message.IUmengRegisterCallback;

/**
 * 应用：保存当前用户，提供图片加载、JSON 解析和淘宝服务
 */
public class GglApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static GglApplication instance;

    /**
     * 推送注册回调
     */
    public static IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
        }
    };

    private UserVo userVo;
    private JsonUtils jsonUtils;
    private BitmapUtils bitmapUtils;

    public static GglApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both loaders are set up before any screen exists, so image loading can be used anywhere
        // without further setup.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        // The user comes from stored data at start-up; BaseActivity reads its id in every screen's
        // onCreate.
        userVo = DataUtils.getUserVo(this);
    }

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }

    /**
     * 写入 ggl_text，MainActivity 启动时从中读取用户
     */
    public void writePreferences(String key, String value) {
        // commit writes synchronously, so a read straight after this call sees the new value.
        getSharedPreferences("ggl_text", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so this reports false when
        // offline.
        return info != null && info.isConnected();
    }

    public JsonUtils getJsonUtils() {
        // Made on the first call and reused by every later caller.
        if (jsonUtils == null) {
            jsonUtils = new JsonUtils(new ObjectMapper());
        }
        return jsonUtils;
    }

    public BitmapUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(this);
        }
        return bitmapUtils;
    }

    public ItemService getItemService() {
        // Nothing is cached here; each call asks AlibabaSDK again.
        return AlibabaSDK.getService(ItemService.class);
    }

    public CartService getCartService() {
        return AlibabaSDK.getService(CartService.class);
    }

    public LoginService getLoginService() {
        return AlibabaSDK.getService(LoginService.class);
    }
}
