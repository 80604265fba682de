/*
 * Backs a grid of product cells from a list of SkuVo, drawing each cell's name, yen-prefixed price
 * and image. The list is held by reference: setData swaps it and addSku appends to the caller's
 * list, and either change shows on screen only after notifyDataSetChanged. getView inflates a cell
 * once and caches its three child views in a ViewHolder stored as the view's tag. Recycled cells
 * are then rebound from the SkuVo at the current position.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.R;
import com.tordero.ggl.Ui.RoundedImageView;
import com.tordero.ggl.data.SkuVo;

import java.util.List;

public class InterAdapter extends BaseAdapter{

	public List<SkuVo> skuVoList;
	private Context context;



	public InterAdapter(Context context, List<SkuVo> skuVoList, ImageLoader imageLoader){
		this.context=context;
		this.skuVoList = skuVoList;
		this.imageLoader=imageLoader;
		
	}
	
	private ImageLoader imageLoader;
	
	class ViewHolder {
		TextView priceTxt;
		RoundedImageView recommendImg;
		TextView productNameTxt;
	}
	
	@Override
	public int getCount() {
		return skuVoList.size();
	}

	@Override
	public Object getItem(int position) {
		return skuVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.intermediate_grid_item, null);
			
			holder = new ViewHolder();
			holder.priceTxt = (TextView) convertView.findViewById(R.id.txt_price);
			holder.recommendImg = (RoundedImageView) convertView.findViewById(R.id.iv_random);
			holder.productNameTxt = (TextView) convertView.findViewById(R.id.txt_product_name);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SkuVo skuVo = skuVoList.get(position);
		// A null entry skips binding, so a recycled cell keeps whatever it last showed.
		if (skuVo!=null) {
			holder.productNameTxt.setText(skuVo.getName());
			holder.priceTxt.setText("¥"+skuVo.getPrice());
			imageLoader.displayImage(skuVo.getImage(), holder.recommendImg);
		}
	return convertView;
	}
	
	public void setData(List<SkuVo> skuList) {
		this.skuVoList=skuList;
	}
	
	/**
	 * Nothing is added when the list is null; otherwise the new item shows in the grid after the
	 * next notifyDataSetChanged.
	 */
	public void addSku(SkuVo skuVo){
		if(skuVoList!=null)
			this.skuVoList.add(skuVo);
	}


}
