/*
 * Binds search results, a list of SkuVo, to rows showing name, yen price, shop name, sales count
 * and product image. Rows reuse their child views through a ViewHolder tag, and images are loaded
 * with the supplied ImageLoader. The list is shared with the caller: setData swaps it and addSkuVo
 * appends to it. Either change shows on screen after notifyDataSetChanged.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.R;
import com.tordero.ggl.data.SkuVo;

import java.util.ArrayList;
import java.util.List;

public class SkuSearchAdapter extends BaseAdapter {
	/**
	 * The empty list from this initializer is replaced by the constructor's argument before any
	 * use, so the adapter works on the caller's list.
	 */
	private List<SkuVo> skuList = new ArrayList<SkuVo>();
	private Context context;
	private BitmapUtils bitmapUtils;
	private ImageLoader imageLoader;

	public SkuSearchAdapter(Context mcontext, List<SkuVo> skuList,
			ImageLoader imageLoader) {
		this.skuList = skuList;
		this.context = mcontext;
		bitmapUtils = new BitmapUtils(mcontext);
		this.imageLoader = imageLoader;
	}

	static class ViewHolder {
		TextView skuNameTxt;
		TextView skuPriceTxt;
		TextView skuSaleNameTxt;
		TextView saleNumTxt;
		ImageView skuImage;
	}

	@Override
	public int getCount() {
		return skuList.size();
	}

	@Override
	public Object getItem(int position) {
		return skuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_search_skus, null);

			holder = new ViewHolder();
			holder.skuNameTxt = (TextView) convertView
					.findViewById(R.id.txt_sku_name);
			holder.skuPriceTxt = (TextView) convertView
					.findViewById(R.id.txt_sku_price);
			holder.skuSaleNameTxt = (TextView) convertView
					.findViewById(R.id.txt_sale_name);
			holder.saleNumTxt = (TextView) convertView
					.findViewById(R.id.txt_sale_num);
			holder.skuImage = (ImageView) convertView
					.findViewById(R.id.iv_sku);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SkuVo skuVo = skuList.get(position);
		holder.skuNameTxt.setText(skuVo.getName());
		// The price text is a yen sign, a tab, then the value returned by getPrice.
		holder.skuPriceTxt.setText("¥	" + skuVo.getPrice());
		holder.skuSaleNameTxt.setText(skuVo.getShopName());
		// The sales count is wrapped in a label, e.g. a volume of 12 gives "(已售出12件)".
		holder.saleNumTxt.setText("(已售出" + skuVo.getSalesVolume() + "件)");
		imageLoader.displayImage(skuVo.getImage(), holder.skuImage);
		return convertView;
	}

	public void setData(List<SkuVo> skuList) {
		this.skuList = skuList;
	}

	public void addSkuVo(SkuVo skuVo) {
		this.skuList.add(skuVo);
	}

	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}

	public void setBitmapUtils(BitmapUtils bitmapUtils) {
		this.bitmapUtils = bitmapUtils;
	}

	private void initPhoto(String photoUrl, ImageView photoImg) {
	}

}
