/*
 * Wraps one inflated order_details view that shows a SKU's title and image. The constructor
 * inflates at once, so getHeadImg and getItemView can be used right after construction.
 * initWithData sets the title when given a non-null SkuInfo and makes the view visible.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.data.SkuInfo;

/**
 * 订单列表元素
 */
public class OrderListDetailItem {
	private Context context;
	private View orderListDetailItem;
	private TextView titleTxt;
	private ImageView headImg;

	public OrderListDetailItem(Context context) {
		this.context = context;
		init();
	}
	
	public void init() {
		initMainView();
	}
	
	public void initMainView() {
		orderListDetailItem = LayoutInflater.from(context).inflate(R.layout.order_details, null);
		titleTxt = (TextView) orderListDetailItem.findViewById(R.id.sku_title);
		headImg = (ImageView) orderListDetailItem.findViewById(R.id.sku_image);
	}

	public void initWithData(SkuInfo sku) {
		if(sku!=null){
			titleTxt.setText(sku.getTitle());
		}
		setVisibility(View.VISIBLE);
	}


	public ImageView getHeadImg() {
		return headImg;
	}

	/**
	 * Only replaces the stored reference; the ImageView inside the inflated layout is not swapped.
	 */
	public void setHeadImg(ImageView headImg) {
		this.headImg = headImg;
	}
	
	public View getItemView() {
		return orderListDetailItem;
	}

	public void setVisibility(int visibility) {
		orderListDetailItem.setVisibility(visibility);
	}
}
