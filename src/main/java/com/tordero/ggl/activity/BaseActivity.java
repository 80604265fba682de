/*
 * Base for the screens. onCreate captures the application, the current user's id and the network
 * state once, so subclasses see them as they were at creation. The user must already be set,
 * because onCreate reads its id directly.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.util.OkHttpClientManager;

/**
 * 页面基类：当前用户、网络状态和 JSON 解析，子类在 onCreate 中依次调用 initView、initEvent、initData
 */
public abstract class BaseActivity extends Activity {
    protected GglApplication gglApplication;
    protected String userId;
    protected boolean isNetWorked;
    protected Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gglApplication = GglApplication.getInstance();
        userId = gglApplication.getUserVo().getUserId();
        isNetWorked = gglApplication.isNetworkConnected();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
    }
}
