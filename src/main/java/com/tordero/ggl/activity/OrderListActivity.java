/*
 * Shows the signed-in user's orders in a pull-to-refresh list, one page of `pageSize` rows at a
 * time. `modle()` sends the order request for the current `page` through `HttpRun`.
 * `mOnHttpRunCallBack` parses the JSON reply, packs the orders as serialized bytes into a `Bundle`
 * and posts them to `myHandler`. `myHandler` then shows the empty view or fills, replaces or
 * extends the adapter. `showPage` opens a Taobao order page through the Alibaba trade SDK and,
 * after a payment, reports the paid order numbers back with `recordTrade`.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.webview.UiSettings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.adapter.OrderListAdapter;
import com.tordero.ggl.data.OrderDetail;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.ChenNan;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.UtilParse;
import com.tordero.ggl.view.XListView;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements XListView.IXListViewListener,View.OnClickListener{
	private XListView xListView;
	private Handler mHandler;
	private OrderListAdapter orderListAdapter;
	private GglApplication gglApplication;
	private ImageLoader mImageLoader;
	/**
	 * 1-based page number sent with each order request; refresh and SDK failures reset it to 1,
	 * load more raises it, and a failed load more lowers it again.
	 */
	private int page=1;
	/**
	 * handleMessage compares each page's row count with it to tell the last page.
	 */
	private int pageSize=20;
	private LinearLayout backContainer;
	private LinearLayout noOrderContainer;
	private LinearLayout noWifiContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggl_order_view);
		gglApplication=GglApplication.getInstance();
		mImageLoader=ImageLoader.getInstance();
		mHandler=new Handler();
		xListView=(XListView) findViewById(R.id.xv_list_view);
		backContainer=(LinearLayout) findViewById(R.id.back_container);
		noWifiContainer=(LinearLayout) findViewById(R.id.no_wifi_container);
		noOrderContainer=(LinearLayout) findViewById(R.id.no_order_container);
		// The header is added before any adapter is set, as `ListView` required on older platform
		// versions.
		xListView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_order_list_head, null));
		initView();
	}
	private void initView() {
		modle();
		initEvent();
	}
	private void initEvent() {
		backContainer.setOnClickListener(this);
		xListView.setXListViewListener(this);
		// Load more starts enabled; `handleMessage` switches it off once a page comes back shorter
		// than `pageSize`.
		xListView.setPullLoadEnable(true);
		noWifiContainer.setOnClickListener(this);
	}
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then reloads from page 1; `onLoad` runs as soon as `modle()` returns, not
		// when the reply arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				page=1;
				modle();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				// The page number advances before the request is sent; a failed request takes it
				// back, and a later refresh sets it back to 1.
				page++;
				modle();
				onLoad();

			}
		}, 2000);
	}

	/**
	 * 刷新或加载更多时间设置
	 * */
	private void onLoad() {
		// Stops both indicators, so the same method serves refresh and load more.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Without a network it only swaps in the no-network view and sends nothing; rows already in
	 * the adapter are left in place.
	 */
	private void modle() {
		if(gglApplication.isNetworkConnected()){
			noWifiContainer.setVisibility(View.GONE);
			noOrderContainer.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
			Protocal protocal=Protocal.getInstance(this);
			HttpRequest _HttpRequest=protocal.GetUserOrders(gglApplication.getUserVo().getUserId(),page,pageSize);
			HttpRun _HttpRun=new HttpRun(this, mOnHttpRunCallBack);
			_HttpRun.sendRequest(_HttpRequest);
		}else{
			noWifiContainer.setVisibility(View.VISIBLE);
			noOrderContainer.setVisibility(View.GONE);
			xListView.setVisibility(View.GONE);
		}
	}
	public void showPage(String orderId) {
		String url = "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/odetail.htm?orderId="+orderId+"&archive=0";
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		UiSettings uiSettings = new UiSettings();
		uiSettings.title = "title";
		// The callback below is told about payments and failures on the opened order page.
		itemService.showPage(this, new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				// Order numbers are joined with a trailing comma, e.g. [101, 202] gives
				// "101,202,"; an empty or null list reports nothing.
				List<Long> orderNumList =tradeResult.paySuccessOrders;
				StringBuilder stringBuilder =new StringBuilder();
				if(orderNumList!=null&&orderNumList.size()>0){
					for(Long orderNum:orderNumList){
						stringBuilder.append(orderNum+",");
					}
					commitOrderStatus(stringBuilder.toString());
				}
			}
			@Override
			public void onFailure(int code, String msg) {
				// A query-result exception is ignored: no reload and no sign-out.
				if (code==ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code){
					return;
				}
				if(code==YangXiao.LOG_OUT){//返回未登录
					// The sign-out code clears the user's id, name and image both in memory and in
					// preferences before opening the login screen.
					gglApplication.getUserVo().setUserId("");
					gglApplication.getUserVo().setUserName("");
					gglApplication.getUserVo().setUserImg("");
					gglApplication.writePreferences("userId", "");
					gglApplication.writePreferences("userName", "");
					gglApplication.writePreferences("userImg", "");
					Intent intent=new Intent(OrderListActivity.this, LoginTaoBaoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.aliwx_slide_right_in,R.anim.aliwx_slide_left_out);
				}else{
					// Any other failure code reloads from page 1, which replaces the rows.
					page=1;
					modle();
				}
			}
		}, uiSettings, url);
	}
	/**
	 * The reply comes through the same callback, whose switch acts only on `ChenNan.ORDER`
	 * replies.
	 */
	protected void commitOrderStatus(String orderNums) {
		Protocal protocal=Protocal.getInstance(this);
		HttpRequest _HttpRequest=protocal.recordTrade(gglApplication.getUserVo().getUserId(), orderNums);
		HttpRun _HttpRun=new HttpRun(this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("OrderListActivity");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("OrderListActivity");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the reverse slide animation and returns false; other keys go
		// to the default handling.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack=new HttpRun.OnHttpRunCallBack() {

		@Override
		public void onResponseSuccess(HttpRequest httpRequest,
				InputStream mInputStream, long totalLength) {

		}

		@Override
		public void onResponseSuccess(HttpRequest httpRequest, String msg) {
			switch (httpRequest.getRequestId()) {
			case ChenNan.ORDER:
				try {
					JSONObject json = new JSONObject(msg);
					if(json.has("data")){
						String tradedetailpage="";
						List<OrderDetail> listorder = new ArrayList<OrderDetail>();
						JSONObject dataObject=json.getJSONObject("data");
						if(dataObject.has("tradedetailpage")){
							tradedetailpage=dataObject.getString("tradedetailpage");
						}
						// Without "tradeOrder", `what=1` is posted and the `what=2` message below
						// still follows with an empty list, so the empty view stays and only the
						// notice text is updated.
						if(dataObject.has("tradeOrder")){
							listorder = UtilParse.getOrder(dataObject);
						}else{
							Message localMessage = new Message();
							localMessage.what=1;
							myHandler.sendMessage(localMessage);
						}
						
						Message localMessage = new Message();
						Bundle tradedetailpageBundeData=new Bundle();
						tradedetailpageBundeData.putString("tradeDetailPage", tradedetailpage);
						// The list crosses to the handler as bytes in the `Bundle`;
						// `handleMessage` turns them back into a list with `restoreObject`.
						tradedetailpageBundeData.putByteArray("listorder",SerializeToFlatByte.serializeToByte(listorder));
						localMessage.setData(tradedetailpageBundeData);
						localMessage.what=2;
						myHandler.sendMessage(localMessage);
					}else{
						Message localMessage = new Message();
						localMessage.what=1;
						myHandler.sendMessage(localMessage);
					}
				} catch (JSONException e) {
					// On malformed JSON nothing is posted, so the screen keeps its current state.
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		}

		@Override
		public void onResponseError(HttpRequest httpRequest, int errorCode) {
			// A failed load more is fetched again by the next one.
			if (httpRequest.getRequestId() == ChenNan.ORDER && page > 1) {
				page--;
			}
		}
	};
	/**
	 * The handler is built while the activity is constructed on the main thread, so
	 * `handleMessage` may change views: `what=1` shows the empty view, `what=2` shows the notice
	 * and the rows.
	 */
	Handler myHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				noOrderContainer.setVisibility(View.VISIBLE);
				noWifiContainer.setVisibility(View.GONE);
				xListView.setVisibility(View.GONE);

				break;
			case 2:
				Bundle bundle=msg.getData();
				List<OrderDetail> listorder = (List<OrderDetail>) SerializeToFlatByte.restoreObject(bundle.getByteArray("listorder"));
				String tradedetailpage=bundle.getString("tradeDetailPage");
				TextView orderMessageTxt=(TextView) findViewById(R.id.txt_order_message);
				if(tradedetailpage!=null){
					orderMessageTxt.setText(tradedetailpage);
				}
				if(listorder!=null&&!listorder.isEmpty()){
					// With `pageSize` 20, a page of 12 rows turns load more off, while a full page
					// of 20 keeps it on; an empty page leaves the setting as it was.
					if(listorder.size()<pageSize){
						xListView.setPullLoadEnable(false);
					}else{
						xListView.setPullLoadEnable(true);
					}
					// The first non-empty reply creates the adapter whatever the page; after that
					// page 1 replaces the rows and scrolls to the first row below the header, and
					// any later page appends.
					if(orderListAdapter==null){
						orderListAdapter = new OrderListAdapter(OrderListActivity.this,listorder,mImageLoader);
						xListView.setAdapter(orderListAdapter);
					}else{
						if(page==1){
							orderListAdapter.setData(listorder);
							orderListAdapter.notifyDataSetChanged();
							xListView.setSelectionAfterHeaderView();
						}else{
							for(OrderDetail baseOrder:listorder){
								orderListAdapter.addBaseOrder(baseOrder);
							}
							orderListAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}


	};
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case  R.id.back_container:
			this.finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			break;
		case R.id.no_wifi_container:
			// Tapping the no-network view retries the request for the current page.
			modle();
			break;
		default:
			break;
		}

	}


}
