/*
 * Shows a grid of liked products, with each cell giving a name, a two-decimal price, an image and
 * a heart toggle. The heart's state lives in this adapter's unliked set, keyed by outProductId,
 * rather than in the product data. Each bind redraws the heart from that set, so recycled cells
 * never carry an earlier product's state. Tapping the heart flips the icon, the tag and the set
 * entry, then reports the product to LikeAdapterCallback in both directions.
 */
package com.tordero.ggl.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordero.ggl.R;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.interfaces.LikeAdapterCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 喜欢的商品列表适配器
 */
public class LikeSkuGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Public and held by reference, so outside code can read or change the list directly.
	 */
	public List<SkuVo> skuVoList = new ArrayList<SkuVo>();
	/**
	 * Formats prices to two decimals, for example 9.9 becomes "9.90".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");
	private LikeAdapterCallback likeAdapterCallback;
	/** outProductIds the user has unliked here */
	private Set<String> unliked = new HashSet<String>();

	public LikeSkuGridAdapter(Context context,
			List<SkuVo> skuVos, LikeAdapterCallback likeAdapterCallback) {
		this.context = context;
		this.skuVoList = skuVos;
		this.likeAdapterCallback = likeAdapterCallback;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.like_sku_grid_item, null);
			holder = new ViewHolder();
			holder.priceTxt = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.likeImg = (ImageView) convertView
					.findViewById(R.id.img_like);
			holder.likeSkuImg = (SimpleDraweeView) convertView
	                .findViewById(R.id.img_like_sku);
			holder.skuNameTxt = (TextView) convertView
					.findViewById(R.id.txt_sku_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SkuVo skuVo = skuVoList.get(position);
		if (skuVo != null) {
			// 显示商品名称和价格
			holder.skuNameTxt.setText(skuVo.getName());
			holder.priceTxt.setText("¥" + df.format(skuVo.getPrice()));
			Uri uri = Uri.parse(skuVo.getImage());
            // A product counts as liked unless its id is in the unliked set. The state is
            // therefore worked out again on every bind, rather than trusted from the recycled
            // view's old tag.
            boolean liked = !unliked.contains(skuVo.getOutProductId());
            holder.likeImg.setTag(liked ? "1" : "0"); //该商品喜欢标记，0代表没喜欢，1代表喜欢
            holder.likeImg.setImageResource(liked ? R.drawable.like_red : R.drawable.like);
			holder.likeSkuImg.setImageURI(uri);
		}
		// A final copy of the holder, which the listener needs because holder is assigned in two
		// branches and so cannot be captured.
		final ViewHolder holder1 = holder;
		//喜欢标记
		holder.likeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read when the heart is tapped, so repeated taps alternate between
				// liked and not liked.
				String tag = (String) holder1.likeImg.getTag();
				if ("1".equals(tag)){
					holder1.likeImg.setImageResource(R.drawable.like);
					holder1.likeImg.setTag("0");
					unliked.add(skuVo.getOutProductId());
				}else {
					holder1.likeImg.setImageResource(R.drawable.like_red);
					holder1.likeImg.setTag("1");
					unliked.remove(skuVo.getOutProductId());
				}
				// The same call is made for both like and unlike, so the callback must track or
				// query the current state itself.
				likeAdapterCallback.like(skuVo.getOutProductId(), "");
			}
		});
		return convertView;
	}
	
	public void addData(List<SkuVo> skuVos){
        // A null or empty list is ignored here, while each item in a non-empty list is appended to
        // the held list.
        if (skuVos != null && skuVos.size() > 0) {
            int length = skuVos.size();
            for (int i = 0; i < length; i++) {
                skuVoList.add(skuVos.get(i));
            }
        }
    }

    public void setData(List<SkuVo> skuVos){
        // Swaps the list but keeps the unliked set, so ids unliked earlier still show as not liked
        // if they appear again.
        skuVoList = skuVos;
    }

	class ViewHolder {
		TextView priceTxt;
		ImageView likeImg;
		SimpleDraweeView likeSkuImg;
		TextView skuNameTxt;
	}

}
