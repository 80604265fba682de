/*
 * Binds today's recommended products, a list of TodayRecommendVo, to rows showing description,
 * current price, struck-through original price and a rounded image. Rows reuse their child views
 * through a ViewHolder tag. The list is public and is also returned by getTodayRecommendVos, so
 * the caller, setData and addTodayCome all act on the same list. The view redraws after
 * notifyDataSetChanged.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.R;
import com.tordero.ggl.Ui.RoundedImageView;
import com.tordero.ggl.data.TodayRecommendVo;

import java.util.ArrayList;
import java.util.List;

public class TodayRecommendAdapter extends BaseAdapter{

	/**
	 * Overwritten by the constructor's argument, so the initial empty list is never used by the
	 * adapter.
	 */
	public List<TodayRecommendVo> todayRecommendVos=new ArrayList<TodayRecommendVo>();
	private Context context;



	public TodayRecommendAdapter(Context context, List<TodayRecommendVo> todayRecommendVos, ImageLoader imageLoader){
		this.context=context;
		this.todayRecommendVos = todayRecommendVos;
		this.imageLoader=imageLoader;
	
	}
	
	private ImageLoader imageLoader;
	
	class ViewHolder {
		TextView priceTxt;
		TextView orginalPriceTxt;
		RoundedImageView recommendImg;
		TextView productNameTxt;
	}
	
	@Override
	public int getCount() {
		return todayRecommendVos.size();
	}

	@Override
	public Object getItem(int position) {
		return todayRecommendVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.today_recommend_list_item, null);
			
			holder = new ViewHolder();
			holder.priceTxt = (TextView) convertView.findViewById(R.id.txt_price);
			holder.orginalPriceTxt = (TextView) convertView.findViewById(R.id.txt_orginalprice);
			holder.recommendImg = (RoundedImageView) convertView.findViewById(R.id.iv_random);
			holder.productNameTxt = (TextView) convertView.findViewById(R.id.txt_product_name);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setFlags replaces the paint's whole flag set with strike-through plus anti-aliasing;
		// repeating it on every bind gives the same result and keeps a recycled row struck
		// through.
		holder.orginalPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		TodayRecommendVo todayRecommendVo = todayRecommendVos.get(position);
		// A null entry skips binding, leaving the recycled row's previous text and image.
		if (todayRecommendVo!=null) {
			holder.productNameTxt.setText(todayRecommendVo.getDesc());
			holder.priceTxt.setText("¥"+todayRecommendVo.getPrice());
			holder.orginalPriceTxt.setText("¥"+todayRecommendVo.getOrginalPrice());
			imageLoader.displayImage(todayRecommendVo.getImagePath(), holder.recommendImg);
		}
	return convertView;
	}
	
	public void setData(List<TodayRecommendVo> todayRecommendVos) {
		this.todayRecommendVos=todayRecommendVos;
	}
	
	/**
	 * Appends to the shared list without any duplicate check.
	 */
	public void addTodayCome(TodayRecommendVo todayRecommendVo){
		this.todayRecommendVos.add(todayRecommendVo);
	}

	public List<TodayRecommendVo> getTodayRecommendVos() {
		return todayRecommendVos;
	}

}
