/*
 * Supplies list rows for themed pages. Each row shows the page's banner image and a horizontal
 * strip of product cards, followed by a trailing "more" card. Tapping the banner hands the page,
 * the image view and the position to the IClickPosCallBack supplied by the caller. Tapping a
 * product card opens InterMediatePageActivity with that product's outProductId. Tapping the "more"
 * card opens GetWebActivity with the whole page object serialized to bytes. Both card clicks log
 * an analytics event and cast the context to Activity for the slide transition, so the adapter
 * must be built with an Activity.
 */
package com.tordero.ggl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordero.ggl.R;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.data.ActivityPageVo;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.interfaces.IClickPosCallBack;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 专题列表页适配器
 */
public class ActivityHomeListAdapter extends BaseAdapter {
    /**
     * Used for inflating rows and for starting activities. The card clicks cast it to Activity,
     * which fails for any other Context.
     */
    private Context context;
    /**
     * Held by reference, not copied. getCount, getItem and the "more" click all read this list
     * directly.
     */
    private List<ActivityPageVo> activityPageVos;
    /**
     * Always shows two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private IClickPosCallBack iClickPosCallBack;

	public ActivityHomeListAdapter(Context context,List<ActivityPageVo> activityPageVos,IClickPosCallBack iClickPosCallBack) {
        this.context = context;
        this.activityPageVos = activityPageVos;
        this.iClickPosCallBack = iClickPosCallBack;
    }
    
    @Override
    public int getCount() {
        return activityPageVos.size();
    }

    @Override
    public Object getItem(int position) {
        return activityPageVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates a row only when no recycled view is offered, and caches its three child views
        // in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_home_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.activityImg = (SimpleDraweeView) convertView.findViewById(R.id.img_activity);
            viewHolder.theme_goods_layout = (LinearLayout) convertView.findViewById(R.id.theme_goods_layout);
            viewHolder.hor_sroll = (HorizontalScrollView) convertView.findViewById(R.id.hor_sroll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Kept final so the banner listener below can capture the page for this position.
        final ActivityPageVo pageVo = activityPageVos.get(position);
         LayoutInflater mInflater = LayoutInflater.from(context); 
       View view = mInflater.inflate(R.layout.activity_home_list_item_hor_item, parent,false);
        String activityImg = activityPageVos.get(position).getImagePath();
        Uri uri = Uri.parse(activityImg);
        viewHolder.activityImg.setImageURI(uri);
        // The listener is replaced on every bind, so a recycled row reports its current page and
        // position, not those of an earlier row.
        viewHolder.activityImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iClickPosCallBack.onClickCallBack(pageVo,viewHolder.activityImg, position);
			}
		});

       // A recycled row still holds the previous page's cards, and without this they would pile up
       // ahead of the new ones.
       viewHolder.theme_goods_layout.removeAllViews();
       // An empty product list hides the strip. A non-empty list shows it, filled with cards. When
       // pageVo or its list is null, neither branch runs, so the strip keeps whatever visibility
       // the recycled row had, now with no cards.
       if (pageVo!=null&&pageVo.skuVoList!=null&&pageVo.skuVoList.size()==0) {
    	   viewHolder.hor_sroll.setVisibility(View.GONE);
      } else{ 
        if (pageVo!=null&&pageVo.skuVoList!=null) {
        	viewHolder.hor_sroll.setVisibility(View.VISIBLE);
    	   List<SkuVo> skuVoList = pageVo.skuVoList;
           // Every bind inflates a fresh card for each product, because cards are not recycled
           // like rows.
           for (final SkuVo skuVo : skuVoList) {
        	   LayoutInflater mInflater2 = LayoutInflater.from(context); 
        	   View view2 = mInflater2.inflate(R.layout.activity_home_list_item_hor_item, parent,false);
        	    
        	   SimpleDraweeView sku_imag = (SimpleDraweeView) view2.findViewById(R.id.sku_image);
        	   TextView sku_des = (TextView) view2.findViewById(R.id.sku_des);
        	   TextView sku_price = (TextView) view2.findViewById(R.id.sku_price);
        	   Uri skuUri = Uri.parse(skuVo.skuPicture);
        	   sku_imag.setImageURI(skuUri);
        	   sku_des.setText(skuVo.getName());
        	   // The price text is a currency sign and a space followed by the two-decimal value,
        	   // for example "￥ 12.50".
        	   sku_price.setText("￥ "+df.format(skuVo.getPrice()));
        	       
        	   view2.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View view) {
        				if (skuVo!=null) {
        					String outProductId = skuVo.getOutProductId();
        					Intent intent = new Intent(context, InterMediatePageActivity.class);
        					intent.putExtra("id", outProductId);
        					// The transition override comes right after startActivity, because the
        					// platform applies it to the activity start that precedes it.
        					context.startActivity(intent);
        					MobclickAgent.onEvent(context, "HomeSKURecommend");
        					((Activity)context).overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
        					
        				}
        			}
        		});
        	       
        	   // Cards are appended in list order, so the strip scrolls through products in the
        	   // order the server gave them.
        	   viewHolder.theme_goods_layout.addView(view2); 
           }
           
           LayoutInflater mInflater2 = LayoutInflater.from(context); 
  	       // The "more" card is added after all product cards, and only in the non-empty branch.
  	       View view2 = mInflater2.inflate(R.layout.activity_home_list_item_hor_more, parent,false);
  	    
  	       
  	       viewHolder.theme_goods_layout.addView(view2); 
           
           view2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The page is looked up by position when tapped, not taken from the bound pageVo.
				// If the list was replaced through setData, the tap uses whatever item is now at
				// that index.
				ActivityPageVo activityPageVo = activityPageVos.get(position);
	        	if (activityPageVo!= null) {
	        		Intent intent = new Intent(context,GetWebActivity.class);
	        		Bundle bundle = new Bundle();
	        		// GetWebActivity receives the page as bytes under "activityPageVo", together
	        		// with a "flag" of false.
	        		bundle.putByteArray("activityPageVo", SerializeToFlatByte.serializeToByte(activityPageVo));
	        		bundle.putBoolean("flag", false);
	        		intent.putExtras(bundle);
	        		context.startActivity(intent);
	        		MobclickAgent.onEvent(context, "HomeActivityOne");
	        		((Activity)context).overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
	        	}
			}
		});
      }
        } 
      

        return convertView;
    }

    /**
     * Neither setData nor addData notifies the list view, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setData(List<ActivityPageVo> activityPages) {
    	activityPageVos = activityPages;
    }

    /**
     * Appends into the list currently held, which may be the caller's own list object, so that
     * list must be mutable and is changed for the caller too.
     */
    public void addData(List<ActivityPageVo> activityPageList) {
        for (ActivityPageVo activityPageVo : activityPageList) {
            activityPageVos.add(activityPageVo);
        }
    }

    /**
     * Caches the banner image, the card container and the scroll view that wraps it.
     */
    static class ViewHolder {
        private SimpleDraweeView activityImg;
        private LinearLayout theme_goods_layout ;
        private HorizontalScrollView hor_sroll;
    }
}
