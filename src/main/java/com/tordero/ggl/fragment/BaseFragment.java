/*
 * Stores the attached context and the application object for subclass fragments, both null before
 * onAttach, and gives each fragment its own Gson; userId and tabHost are left unset here.
 */
package com.tordero.ggl.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import com.google.gson.Gson;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.util.OkHttpClientManager;

/**
 * 首页 Fragment 的基类
 */
public class BaseFragment extends Fragment {
    protected Context context;
    protected GglApplication gglApplication;
    protected String userId;
    protected FragmentTabHost tabHost;
    protected Gson gson = new Gson();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        gglApplication = GglApplication.getInstance();
    }

    /**
     * As a non-static inner class, every callback holds a reference to the fragment that created
     * it.
     */
    public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
    }
}
