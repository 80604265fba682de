/*
 * Builds a full-screen, focusable popup from the detail_pop layout with two HTML-coloured
 * sentences built from price, capital and income. It also wires a close image and two buttons to
 * the IClickCallBack, each passing null and the tapped view. When income is non-empty, it is
 * reformatted to two decimals before display. All setup runs once, in the constructor, so later
 * changes to the fields do not update the texts.
 */
package com.tordero.ggl.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.interfaces.IClickCallBack;

import java.text.DecimalFormat;

public class SkuDetailPop extends PopupWindow{
    private Context context;
    private String price;
    private String income;
    private String capital;
    private IClickCallBack iClickCallBack;
    /**
     * Always gives two fraction digits and at least one integer digit. For example, "3.456"
     * becomes "3.46" and ".5" becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");


    public SkuDetailPop(Context context, String price,
            String income, String capital, IClickCallBack iClickCallBack) {
        this.context = context;
        this.price = price;
        this.income = income;
        this.capital = capital;
        this.iClickCallBack = iClickCallBack;
        init();        
    }
    private void init() {
        
        initView();    
    }
    private void initView() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View detailView = inflater.inflate(R.layout.detail_pop, null);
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
        final ImageView imageView = (ImageView) detailView.findViewById(R.id.disMiss_img);
        TextView textView1 = (TextView) detailView.findViewById(R.id.text_Tv1);
        TextView textView2 = (TextView) detailView.findViewById(R.id.text_Tv2);
        final Button wh_bt = (Button) detailView.findViewById(R.id.what_ggl_bt);
        final Button look_wel = (Button) detailView.findViewById(R.id.look_welf_bt);
        // The price is placed into the markup exactly as given, with no number formatting, unlike
        // income.
        Spanned one = Html.fromHtml("<font color='#585858'>您购买的商品，在确认收货后，预计可获得</font>" +
            "<font color='#DB0F4B'>"+price+"元</font><font color='#585858'>本金的增加</font>");
        textView1.setText(one);
        // A null or empty income skips parsing and is concatenated unchanged into the second
        // sentence.
        if (!TextUtils.isEmpty(income)) {
            // Non-numeric text makes parseDouble throw NumberFormatException, which escapes the
            // constructor.
            double p = Double.parseDouble(income);
            // Overwrites the field itself, so income holds the formatted string from here on.
            income = df.format(p);
        }
        Spanned two = Html.fromHtml("<font color='#585858'>您当前有" +capital+
            "本金，预计每天都可获得</font>" +
            "<font color='#DB0F4B'>"+income+"元</font><font color='#585858'>收益。本金越多收益越多。</font>");
        textView2.setText(two);
        imageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The close image uses the same callback as the buttons, and this class never
                // dismisses itself on the tap.
                iClickCallBack.onClickCallBack(null, imageView);
            }
        });
        wh_bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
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
