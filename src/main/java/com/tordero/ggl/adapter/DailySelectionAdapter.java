/*
 * Shows a list of recommended products, with each row giving a name, a price and an image loaded
 * from the product's picture URI. Rows are recycled, and their three child views are cached in a
 * ViewHolder stored as the view tag. The product list is held by reference. setData swaps it and
 * addData appends to it, with no notification.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordero.ggl.R;
import com.tordero.ggl.data.SkuVo;

import java.util.ArrayList;
import java.util.List;

public class DailySelectionAdapter extends BaseAdapter {
	/**
	 * The empty list given here is replaced in the constructor, so a null argument leaves this
	 * field null.
	 */
	private List<SkuVo> todayRecommends = new ArrayList<SkuVo>();
	private Context context;

	public DailySelectionAdapter(Context mcontext,
			List<SkuVo> todayRecommends) {
		this.todayRecommends = todayRecommends;
		this.context = mcontext;
	}

	@Override
	public int getCount() {
		return todayRecommends.size();
	}

	@Override
	public Object getItem(int position) {
		return todayRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the row's root layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_daily_selection, null);
			holder = new ViewHolder();
			holder.skuNameTxt = (TextView) convertView
					.findViewById(R.id.txt_sku_name);
			holder.skuPriceTxt = (TextView) convertView
					.findViewById(R.id.txt_sku_price);
			holder.skuImage = (SimpleDraweeView) convertView
					.findViewById(R.id.img_sku);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkuVo todayRecommend = todayRecommends.get(position);
		holder.skuNameTxt.setText(todayRecommend.getName());
		// No number format is used, so the price appears as Java's default string for the value
		// after a currency sign and a tab.
		holder.skuPriceTxt.setText("¥\t" + todayRecommend.getPrice());

		Uri uri = Uri.parse(todayRecommend.skuPicture);
		holder.skuImage.setImageURI(uri);

		return convertView;
	}
	
	public void setData(List<SkuVo> todayRecommendVos) {
        // Swaps the list reference. The caller must call notifyDataSetChanged to redraw.
        todayRecommends = todayRecommendVos;
    }

    /**
     * Appends to the held list, which may be the caller's own list object.
     */
    public void addData(List<SkuVo> todayRecommendVos) {
        for (SkuVo todayRecommendVo : todayRecommendVos) {
        	todayRecommends.add(todayRecommendVo);
        }
    }

	static class ViewHolder {
		TextView skuNameTxt;
		TextView skuPriceTxt;
		SimpleDraweeView skuImage;
	}

}
