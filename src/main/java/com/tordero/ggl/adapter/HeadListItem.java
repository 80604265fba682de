/*
 * Wraps a single inflated view that holds one image. The constructor inflates it, initWithData
 * loads an image from a URI string and shows the view, and getItemView hands the view to the
 * caller to place.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordero.ggl.R;

public class HeadListItem {
	private View headListItem;
	private Context context;
	private SimpleDraweeView headImg;

	public HeadListItem(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		initMainView();
	}

	public void initMainView() {
		// Inflated without a parent, so the caller must attach the returned view itself.
		headListItem = LayoutInflater.from(context).inflate(
				R.layout.head_list_item, null);
		headImg = (SimpleDraweeView) headListItem.findViewById(R.id.img_head_like);
	}
	
	public void initWithData(String searchStr) {
		// A null string keeps the previous image, but the view is still made visible.
		if (searchStr != null) {
			Uri uri = Uri.parse(searchStr);
			headImg.setImageURI(uri);	
		}
		setVisibility(View.VISIBLE);
	}

	public View getItemView() {
		return headListItem;
	}
	
	public void setVisibility(int visib) {
		headListItem.setVisibility(visib);
	}
}
