/*
 * Builds a full-screen, focusable popup from the message_pop layout that shows one caller-supplied
 * text and two buttons. Each button tap goes to the IClickCallBack given at construction, with
 * null and the tapped Button, so the receiver tells the buttons apart by identity. All setup runs
 * once, inside the constructor.
 */
package com.tordero.ggl.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.interfaces.IClickCallBack;

public class MessagePop extends PopupWindow {
    private Context context;
    private String text1;
    private IClickCallBack iClickCallBack;

    /**
     * Stores the arguments before building the view, because initView reads text1 at once and the
     * listeners use iClickCallBack later.
     */
    public MessagePop(Context context, String text1, IClickCallBack iClickCallBack) {
        this.context = context;
        this.text1 = text1;
        this.iClickCallBack = iClickCallBack;
        // Must come after the field assignments; calling it earlier would put a null text into the
        // TextView.
        init();
        
    }

    private void init() {
        initView();
    }

    private void initView() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout root's own LayoutParams, so the popup's
        // size comes only from setWidth and setHeight below.
        View detailView = inflater.inflate(R.layout.message_pop, null);
        // 设置弹出窗体的View
        this.setContentView(detailView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        final ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        
        // 初始化popupWindow控件
        TextView textView1 = (TextView) detailView.findViewById(R.id.text_Tv1);
        // Declared final so the anonymous listeners can capture the button and pass it back as the
        // identity of the tap.
        final Button wh_bt = (Button) detailView.findViewById(R.id.what_ggl_bt);
        final Button look_wel = (Button) detailView.findViewById(R.id.look_welf_bt);
        textView1.setText(text1);
        wh_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The first argument is always null here; only the second argument carries
                // information.
                iClickCallBack.onClickCallBack(null, wh_bt);
                
            }
        });
        look_wel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                iClickCallBack.onClickCallBack(null, look_wel);
                
            }
        });
    }

}
