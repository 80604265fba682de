/*
 * Turns a list of OrderDetail into order rows whose footer depends on the order's status string
 * and whose body lists the order's SkuInfo items. getView reuses rows through a ViewHolder tag and
 * sets the detail button, no-cash button, cash box and hint text for the status. It then rebuilds
 * the item list from scratch. Taps go back to the owning OrderListActivity: the detail button
 * calls showPage with the order number, and the no-cash button opens PrincipalRuleAcitivity. The
 * order list is shared by reference with the caller, so setData and addBaseOrder show on screen
 * after notifyDataSetChanged.
 */
package com.tordero.ggl.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.R;
import com.tordero.ggl.activity.OrderListActivity;
import com.tordero.ggl.activity.PrincipalRuleAcitivity;
import com.tordero.ggl.data.OrderDetail;
import com.tordero.ggl.data.SkuInfo;
import com.tordero.ggl.util.ConvertUtils;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseAdapter {
	private List<OrderDetail> listOrders;
	/**
	 * Typed as OrderListActivity rather than Context because the detail button calls its showPage
	 * method.
	 */
	private OrderListActivity context;
	private ImageLoader imageLoader;

	public OrderListAdapter(OrderListActivity conxt,
			List<OrderDetail> listorders, ImageLoader imageLoader) {
		context = conxt;
		listOrders = listorders;
		this.imageLoader=imageLoader;
	}

	@Override
	public int getCount() {
		return this.listOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return listOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row root keeps its XML layout
			// params while the list view attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.detailContentView = (LinearLayout) convertView.findViewById(R.id.content_list);
			viewHolder.orderDetailBtn = (Button) convertView.findViewById(R.id.btn_order_detail);
			viewHolder.orderDetailTxt = (TextView) convertView.findViewById(R.id.txt_order_detail);
			viewHolder.cashTxt = (TextView) convertView.findViewById(R.id.txt_cash);
			viewHolder.cashContainer = (RelativeLayout) convertView.findViewById(R.id.cash_container);
			viewHolder.noCashBtn = (Button) convertView.findViewById(R.id.btn_no_cash);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final OrderDetail orderDetail = listOrders.get(position);
		List<SkuInfo> skus = orderDetail.getListSkuInfo();
		
		// Every status branch sets the visibility of all four views (detail button, no-cash
		// button, cash container, detail text), because a recycled row may come from a different
		// status. Any other status hides all four.
		if (orderDetail!=null) {
			// Status "6" has two forms: isInValid "1" shows the no-cash button with a zero amount,
			// and any other value shows the actual price and the confirm time formatted by
			// ConvertUtils.
			if("6".equals(orderDetail.getStatus())){
				
				if("1".equals(orderDetail.getIsInValid())){
					viewHolder.orderDetailBtn.setVisibility(View.GONE);
					viewHolder.noCashBtn.setVisibility(View.VISIBLE);
					viewHolder.cashContainer.setVisibility(View.VISIBLE);
					viewHolder.orderDetailTxt.setVisibility(View.GONE);
					viewHolder.cashTxt.setText("¥	0.00");
				}else{
					viewHolder.orderDetailBtn.setVisibility(View.GONE);
					viewHolder.noCashBtn.setVisibility(View.GONE);
					viewHolder.cashContainer.setVisibility(View.VISIBLE);
					viewHolder.orderDetailTxt.setVisibility(View.VISIBLE);
					viewHolder.cashTxt.setText("¥	"+orderDetail.getActualPrice());
					viewHolder.orderDetailTxt.setText("获取时间:"+ConvertUtils.toTimesString(orderDetail.getConfirmTimeNum()));
				}

			}else if ("7".equals(orderDetail.getStatus())) {
				// This status and "2" below both show the detail button and a hint line, and
				// differ only in the button label and the hint text.
				viewHolder.orderDetailBtn.setVisibility(View.VISIBLE);
				viewHolder.cashContainer.setVisibility(View.GONE);
				viewHolder.noCashBtn.setVisibility(View.GONE);
				viewHolder.orderDetailTxt.setVisibility(View.VISIBLE);
				viewHolder.orderDetailBtn.setText("立即付款");
				viewHolder.orderDetailTxt.setText("*超时支付将无法累加本金，请尽快支付哦");
			} else if("2".equals(orderDetail.getStatus())){
				viewHolder.orderDetailBtn.setVisibility(View.VISIBLE);
				viewHolder.cashContainer.setVisibility(View.GONE);
				viewHolder.noCashBtn.setVisibility(View.GONE);
				viewHolder.orderDetailTxt.setVisibility(View.VISIBLE);
				viewHolder.orderDetailBtn.setText("去确认收货");
				viewHolder.orderDetailTxt.setText("*确认收货后可获得本金累加");
			} else if("8".equals(orderDetail.getStatus())||"4".equals(orderDetail.getStatus())){
				// Statuses "8" and "4" use the same zero-amount layout as an invalid status-"6"
				// order.
				viewHolder.orderDetailBtn.setVisibility(View.GONE);
				viewHolder.noCashBtn.setVisibility(View.VISIBLE);
				viewHolder.cashContainer.setVisibility(View.VISIBLE);
				viewHolder.cashTxt.setText("¥	0.00");
				viewHolder.orderDetailTxt.setVisibility(View.GONE);
			} else {
				viewHolder.orderDetailBtn.setVisibility(View.GONE);
				viewHolder.noCashBtn.setVisibility(View.GONE);
				viewHolder.cashContainer.setVisibility(View.GONE);
				viewHolder.orderDetailTxt.setVisibility(View.GONE);
			}
		}
		
		
		// Listeners are set again on every bind, so a recycled row's button acts on this
		// position's order, captured as the final orderDetail, and not on the order the row showed
		// before.
		viewHolder.orderDetailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String orderId = orderDetail.getOrderNumber();
				context.showPage(orderId);
			}
		});
		
		viewHolder.noCashBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(context,PrincipalRuleAcitivity.class);
				context.startActivity(intent);
				// Must come after startActivity so the slide transition applies to that launch.
				context.overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
			}
		});
		

		
		// Recycled rows still hold the previous order's item views, so they are cleared before the
		// current order's items are added; a null or empty item list leaves the area empty.
		viewHolder.detailContentView.removeAllViews();
		if (skus!=null&&skus.size()>0) {
			for (int i = 0; i < skus.size(); i++) {
				SkuInfo sku = skus.get(i);
				// Each item gets a freshly inflated OrderListDetailItem; its image is requested
				// from imageLoader before its title is set and its view is added to the row.
				OrderListDetailItem orderListDetailItem = new OrderListDetailItem(context);
				imageLoader.displayImage(sku.getPicUrl(), orderListDetailItem.getHeadImg());
				orderListDetailItem.initWithData(sku);
				viewHolder.detailContentView.addView(orderListDetailItem.getItemView());
				orderListDetailItem.getItemView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
			}
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout detailContentView ;
		Button orderDetailBtn;
		TextView orderDetailTxt;
		RelativeLayout cashContainer;
		TextView cashTxt;
		Button payBtn;
		Button noCashBtn;
	}

	public void setData(List<OrderDetail> baseOrders) {
		this.listOrders = baseOrders;
	}

	public void addBaseOrder(OrderDetail baseOrder) {
		this.listOrders.add(baseOrder);
	}
}
