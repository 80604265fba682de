/*
 * Shows either a loading spinner or an error message with a retry button, inflated from
 * global_process_div_view into this LinearLayout. It starts in the loading state. error or error2
 * store an event type and parameters and switch to the error state, and a retry click passes those
 * values back to the reconnect listener. A listener must be set through setNetReConnectLisener or
 * error2 before the button is pressed.
 */
package com.tordero.ggl.Ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NetProcessDivView.java
 * @Description: 网络加载进度及错误重试视图
 */
public class NetProcessDivView extends LinearLayout implements View.OnClickListener {
    private ProgressBar netProgress;
    private TextView netError;
    private Button btnRedo;
    private INetReConnectLisener netReConnectLisener;
    private String eventType;
    private List params;
    private Context context;

    private int textColor;
    private int btnBackGround;

    /**
     * The text color and the button background come from the NetProcessDivView_new attributes
     * given in XML.
     */
    public NetProcessDivView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.NetProcessDivView_new);
        // The text color defaults to white and the button background to btn_common_select.
        textColor = typedArray
                .getColor(R.styleable.NetProcessDivView_new_textColor_new,
                        context.getResources().getColor(R.color.white));
        btnBackGround = typedArray
                .getResourceId(
                        R.styleable.NetProcessDivView_new_background_new,
                        R.drawable.btn_common_select);
        // Both values are read before recycle, because the TypedArray must not be used after it.
        typedArray.recycle();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children here, so the findViewById calls in
        // initMainView can find them. That order has to hold.
        inflater.inflate(R.layout.global_process_div_view, this);
        initMainView();
        initButtonEvent();
    }

    private void initButtonEvent() {
        btnRedo.setOnClickListener(this);
    }

    private void initMainView() {
        netProgress = (ProgressBar) findViewById(R.id.netProgress);
        netError = (TextView) findViewById(R.id.netError);
        netError.setTextColor(textColor);
        btnRedo = (Button) findViewById(R.id.btnRedo);
        btnRedo.setTextColor(textColor);
        btnRedo.setBackgroundResource(btnBackGround);
        init();
    }

    public void setNetReConnectLisener(INetReConnectLisener netReConnectLisener) {
        this.netReConnectLisener = netReConnectLisener;
    }

    /**
     * Forwards the values stored by the last error or error2 call; before any error, both are
     * null.
     */
    public void onClick(View v) {
        netReConnectLisener.reConnect(eventType, params);
    }

    /**
     * @Title: init
     * @Description: 初始化，显示加载进度
     */
    public void init() {
        controlShow(true);
    }

    /**
     * @param eventType
     * @param errorMessage
     * @param objs
     * @Title: error
     * @Description: 错误处理
     */
    public void error(String eventType, String errorMessage, Object... objs) {
        this.eventType = eventType;
        // A null or empty message falls back to the default network-error text.
        netError.setText(StringUtils.isEmpty(errorMessage) ? "网络异常"
                : errorMessage);
        // A fresh list replaces the previous call's parameters. For example, error("load", null,
        // 3, "a") stores "load" and [3, "a"], and a retry then calls reConnect("load", [3, "a"]).
        params = new ArrayList();
        if (objs != null && objs.length > 0) {
            for (Object object : objs) {
                params.add(object);
            }
        }
        controlShow(false);
    }

    /**
     * Same as error, but also sets the listener that the retry button calls.
     */
    public void error2(INetReConnectLisener netReConnectLisener,
                       String eventType, String errorMessage, Object... objs) {
        this.netReConnectLisener = netReConnectLisener;
        this.eventType = eventType;
        netError.setText(StringUtils.isEmpty(errorMessage) ? "网络异常"
                : errorMessage);
        params = new ArrayList();
        if (objs != null && objs.length > 0) {
            for (Object object : objs) {
                params.add(object);
            }
        }
        controlShow(false);
    }

    /**
     * true shows only the progress bar; false hides it and shows the error text and the retry
     * button.
     */
    private void controlShow(boolean isShow) {
        int netProgressVisibility = isShow ? View.VISIBLE : View.GONE;
        int netErrorVisibility = isShow ? View.GONE : View.VISIBLE;
        int btnRedoVisibility = isShow ? View.GONE : View.VISIBLE;
        netProgress.setVisibility(netProgressVisibility);
        btnRedo.setVisibility(btnRedoVisibility);
        netError.setVisibility(netErrorVisibility);
    }
}
