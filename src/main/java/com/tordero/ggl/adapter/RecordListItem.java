/*
 * Wraps a single inflated view showing one line of text. The constructor inflates it, initWithData
 * sets the text and makes it visible, and getItemView hands the view to the caller to add.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tordero.ggl.R;

public class RecordListItem {
	private View recordListItem;
	private TextView searchTxt;
	private Context context;

	public RecordListItem(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		initMainView();
	}

	public void initMainView() {
		recordListItem = LayoutInflater.from(context).inflate(
				R.layout.btn_record, null);
		searchTxt = (TextView) recordListItem.findViewById(R.id.txt_search);
	}

	/**
	 * A null string leaves the previous text in place, and the view is shown either way.
	 */
	public void initWithData(String searchStr) {
		if (searchStr != null) {
			searchTxt.setText(searchStr);			
		}
		setVisibility(View.VISIBLE);
	}

	public View getItemView() {
		return recordListItem;
	}
	
	public void setVisibility(int visib) {
		recordListItem.setVisibility(visib);
	}
}
