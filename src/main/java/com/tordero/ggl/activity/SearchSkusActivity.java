/*
 * Shows a paged product search screen. It reads a category name or keywords from the launching
 * intent and sends a search request built from the shared fields keywords, cateNameStr, sort, page
 * and pageSize, so those fields must be set before searchSku runs. Tab clicks change sort and
 * reset page to 1, and pull-to-refresh and load-more reset or advance page after a delay. Replies
 * reach mOnHttpRunCallBack, which parses the JSON and posts a message to myHandler, where page
 * decides whether results replace or extend the list. The screen can also open an item detail page
 * and report a paid order back to the server.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.Ui.INetReConnectLisener;
import com.tordero.ggl.Ui.NetProcessDivView;
import com.tordero.ggl.adapter.SkuSearchAdapter;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.ConvertUtils;
import com.tordero.ggl.util.JsonUtils;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.view.XListView;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, as the refresh and load-more listener of the list,
 * and as the reconnect listener that the progress view calls after a failed request.
 */
public class SearchSkusActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener,INetReConnectLisener {
	private GglApplication gglApplication;
	private JsonUtils jsonUtils;
	private ImageLoader mImageLoader;
	/** 热度、销量、价格排序标签 */
	private TextView searchHotTxt, searchVolumeTxt, searchPriceTxt;
	/** 价格排序容器 */
	private LinearLayout searchPriceContainer;
	private XListView xlistView;
	/**
	 * page starts at 1. creatSkuDetail compares the returned count with pageSize to tell a full
	 * page from the last one.
	 */
	private int page = 1, pageSize = 20;
	/**
	 * sort holds "field,direction" as sent to the server, such as "hot,desc". cateNameStr is
	 * either empty or "cateName:" plus the category. keywords stays null when the intent carries
	 * no such extra, and searchSku passes that value on until the search button sets it.
	 */
	private String sort = "", cateNameStr = "", keywords = "";
	/**
	 * The direction for the next price-tab click. It flips on every such click, so true means the
	 * next click sorts ascending.
	 */
	private boolean isAsc = true;
	private ImageView selectImg, highImg, lowImg, clearImg;
	private Handler mHandler;
	private TextView searchTxt;
	private EditText searchSkusEt;
	private PopupWindow popupWindow;
	/**
	 * The x offset of the selection indicator under the tabs. Each tab animation starts from here,
	 * and the value is recomputed from the tab tags after every click.
	 */
	private float mCurrentCheckedTabLeft;
	private NetProcessDivView netProcessDivView;
	private SkuSearchAdapter skuSearchAdapter;
	private LinearLayout backContainer, noResultContainer, noWifiContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchlist_view);
		gglApplication = GglApplication.getInstance();
		mImageLoader = ImageLoader.getInstance();
		ObjectMapper objectMapper = new ObjectMapper();
		jsonUtils = new JsonUtils(objectMapper);

		// Created on the UI thread, so the delayed refresh and load-more runnables run there too.
		mHandler = new Handler();
		
		searchHotTxt = (TextView) findViewById(R.id.txt_search_hot);
	    searchVolumeTxt = (TextView) findViewById(R.id.txt_search_volume);
	    searchPriceTxt = (TextView) findViewById(R.id.txt_search_price);
		searchSkusEt = (EditText) findViewById(R.id.et_search_skus);
		searchPriceContainer = (LinearLayout) findViewById(R.id.search_price_container);
		selectImg = (ImageView) findViewById(R.id.img_select);
		highImg = (ImageView) findViewById(R.id.img_high);
		lowImg = (ImageView) findViewById(R.id.img_low);
		xlistView = (XListView) findViewById(R.id.lv_search);
		clearImg = (ImageView) findViewById(R.id.img_clear);
		searchTxt = (TextView) findViewById(R.id.txt_search);
		backContainer = (LinearLayout) findViewById(R.id.back_container);
		netProcessDivView = (NetProcessDivView) findViewById(R.id.processDiv);
		noResultContainer = (LinearLayout) findViewById(R.id.no_result_container);
		noWifiContainer = (LinearLayout) findViewById(R.id.no_wifi_container);
		// Runs after every view is found, because initData already calls searchSku, which touches
		// the progress and no-network views.
		init();
	}

	private void init() {
		initData();
		initEvent();
	}

	private void initData() {
		Intent intent = getIntent();
		String cateName = intent.getStringExtra("cateName");
		keywords = intent.getStringExtra("keywords");
		// The clear icon starts hidden and is shown only if a category or keywords arrive.
		clearImg.setVisibility(View.GONE);
		if (cateName != null && !StringUtils.isEmpty(cateName)) {
			cateNameStr = "cateName:" + cateName;
			searchSkusEt.setText(cateName);
			clearImg.setVisibility(View.VISIBLE);
		}

		// When both extras are present the box ends up showing the keywords, since they are set
		// second, while cateNameStr still keeps the category filter.
		if (keywords != null && !StringUtils.isEmpty(keywords)) {
			searchSkusEt.setText(keywords);
			clearImg.setVisibility(View.VISIBLE);
		}

		// If no tab tag is "1", getCurrentCheckedTabLeft returns 0 and the first animation starts
		// from the left edge.
		mCurrentCheckedTabLeft = getCurrentCheckedTabLeft();
		// The first search sorts by hot, descending, the same order the hot tab sends.
		sort = "hot,desc";
		searchSku();
	}

	private void initEvent() {
		searchHotTxt.setOnClickListener(this);
		searchVolumeTxt.setOnClickListener(this);
		searchPriceContainer.setOnClickListener(this);
		clearImg.setOnClickListener(this);
		searchTxt.setOnClickListener(this);
		backContainer.setOnClickListener(this);
		noWifiContainer.setOnClickListener(this);
		xlistView.setXListViewListener(this);
		xlistView.setPullLoadEnable(true);
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// 列表带头部，位置需减一
				SkuVo skuVo = (SkuVo) skuSearchAdapter.getItem(position - 1);
				if (skuVo != null) {
					String id = skuVo.getOutProductId();
					Intent intent = new Intent(SearchSkusActivity.this,
							InterMediatePageActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
					overridePendingTransition(R.anim.aliwx_slide_right_in,
							R.anim.aliwx_slide_left_out);
				}
			}
		});

		searchSkusEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Keeps the clear icon visible only while the box has text, including after
				// img_clear empties it.
				clearImg.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(searchSkusEt.getText().toString())) {
					clearImg.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void searchSku(){
		//有网
		if(gglApplication.isNetworkConnected()){
			noWifiContainer.setVisibility(View.GONE);
			// The progress view covers the list, so it appears only for a first page and not
			// during load-more.
			if (page == 1)
				initProcess();
			Protocal protocal = Protocal.getInstance(SearchSkusActivity.this);
			HttpRequest httpRequest = protocal.search(keywords, cateNameStr,
					sort, page, pageSize);
			// Each request gets its own HttpRun but shares mOnHttpRunCallBack, which tells replies
			// apart by request id.
			HttpRun httpRun = new HttpRun(SearchSkusActivity.this, mOnHttpRunCallBack);
			httpRun.sendRequest(httpRequest);
		}else{
			hideView();
			//断网
			noWifiContainer.setVisibility(View.VISIBLE);
			Toast.makeText(gglApplication, "网络连接已中断", Toast.LENGTH_SHORT).show();
		}
	}

	public void initProcess() {
		showProcess(true);
		netProcessDivView.init();
	}

	public void showProcess(boolean isShow) {
		hideView();
		netProcessDivView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	private void hideView() {
		netProcessDivView.setVisibility(View.GONE);
		noResultContainer.setVisibility(View.GONE);
	}

	/**
	 * Only myHandler calls this, and only with a non-empty list. With pageSize 20, a reply of 20
	 * items leaves load-more on, while a reply of 7 items updates the footer hint and turns
	 * load-more off. The first reply creates the adapter whatever the page; after that, page 1
	 * replaces the data and scrolls back below the header, and any later page appends item by
	 * item.
	 */
	protected void creatSkuDetail(List<SkuVo> itemList) {
		if (itemList != null && itemList.size() >= pageSize) {
			xlistView.setPullLoadEnable(true);
		} else {
			xlistView.updateHint();
			xlistView.setPullLoadEnable(false);// 禁止上拉加载
		}

		if (skuSearchAdapter == null) {
			skuSearchAdapter = new SkuSearchAdapter(SearchSkusActivity.this,
					itemList, mImageLoader);
			xlistView.setAdapter(skuSearchAdapter);
			xlistView.setSelectionAfterHeaderView();
		} else {
			if (page == 1) {
				skuSearchAdapter.setData(itemList);
				xlistView.setSelectionAfterHeaderView();
			} else {
				for (SkuVo skuVo : itemList) {
					skuSearchAdapter.addSkuVo(skuVo);
				}
			}
			skuSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks the hot, volume and price tags in that order and returns the dimension of the first
	 * tab tagged "1", or 0 if none is.
	 */
	private float getCurrentCheckedTabLeft() {
		float currentCheckedTabLeft = 0;
		if ("1".equals(searchHotTxt.getTag()))
			currentCheckedTabLeft = getResources().getDimension(R.dimen.tab1);
		else if ("1".equals(searchVolumeTxt.getTag()))
			currentCheckedTabLeft = getResources().getDimension(R.dimen.tab2);
		else if ("1".equals(searchPriceTxt.getTag()))
			currentCheckedTabLeft = getResources().getDimension(R.dimen.tab3);
		return currentCheckedTabLeft;
	}

	/*
	 * 打开商品详情页面
	 */
	public void showItemDetailByItemId(Long productId) {
		// Opens the item page through the application's item service with default web view
		// settings. A pay success reports the paid order. A failure with the YangXiao.LOG_OUT code
		// clears the stored user and opens the login screen, and the query-order exception code is
		// ignored.
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		
		gglApplication.getItemService().showItemDetailByItemId(this,
				new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						// Only the first entry of paySuccessOrders is reported.
						commitOrderStatus(ConvertUtils.toString(tradeResult.paySuccessOrders.get(0)));
					}

					@Override
					public void onFailure(int code, String msg) {
						if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
							
						} else if (code == YangXiao.LOG_OUT) {
							// The user fields are cleared both in memory and in preferences, so
							// the logout still holds after a restart.
							gglApplication.getUserVo().setUserId("");
							gglApplication.getUserVo().setUserName("");
							gglApplication.getUserVo().setUserImg("");
							//本地化保存数据
							gglApplication.writePreferences("userId", "");
							gglApplication.writePreferences("userName", "");
							gglApplication.writePreferences("userImg", "");
							Intent intent = new Intent(
									SearchSkusActivity.this,
									LoginTaoBaoActivity.class);
							startActivity(intent);
							overridePendingTransition(
									R.anim.aliwx_slide_right_in,
									R.anim.aliwx_slide_left_out);
						}
					}

				}, taeWebViewUiSettings, productId, 1, null);
	}
	
	// 提交订单
	protected void commitOrderStatus(String orderNums){
		Protocal protocal = Protocal.getInstance(SearchSkusActivity.this);
		// The reply goes through mOnHttpRunCallBack, whose success branch acts only on request id
		// 3. An HTTP error here shows the same error state as a failed search.
		HttpRequest httpRequest = protocal.recordTrade(gglApplication.getUserVo().getUserId(), orderNums);
		HttpRun httpRun = new HttpRun(SearchSkusActivity.this, mOnHttpRunCallBack);
		httpRun.sendRequest(httpRequest);
	}

	@Override
	public void onClick(View v) {
		// A fresh set is built on every click, and only the three tab cases use it.
		AnimationSet animationSet = new AnimationSet(true);
		switch (v.getId()) {
		case R.id.back_container:
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in,
					R.anim.aliwx_slide_right_out);
			break;
		case R.id.txt_search:
			// A non-empty search drops the category filter. An empty box keeps cateNameStr and
			// sends empty keywords.
			keywords = searchSkusEt.getText().toString();
			if (!StringUtils.isEmpty(keywords))
				cateNameStr = "";
			page = 1;
			searchSku();
			break;
		case R.id.img_clear:
			// Emptying the text fires afterTextChanged, which hides the clear icon.
			searchSkusEt.setText("");
			break;
		case R.id.no_wifi_container:
			searchSku();
			break;
		case R.id.txt_search_hot:
			// The check on tag "0" makes a click on the hot tab while it is already selected do
			// nothing. The other two tags are set to "0", so exactly one tab is tagged "1"
			// afterwards.
			if ("0".equals(searchHotTxt.getTag())) {
				searchHotTxt.setTag("1");
				searchVolumeTxt.setTag("0");
				searchPriceTxt.setTag("0");
				searchHotTxt.setTextColor(getResources().getColor(
						R.color.home_red_selected));
				searchVolumeTxt.setTextColor(getResources().getColor(
						R.color.home_red_unselected));
				searchPriceTxt.setTextColor(getResources().getColor(
						R.color.home_red_unselected));

				// Moves the indicator from its current offset to the tab1 offset on the x axis
				// only. setFillAfter keeps it at the end position once the 100 ms run is over.
				float fromXDelta = mCurrentCheckedTabLeft;
				float toXDelta = getResources().getDimension(R.dimen.tab1);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE,
						toXDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true);
				animationSet.setDuration(100);
				selectImg.startAnimation(animationSet);
				sort = "hot,desc";
				page = 1;
				searchSku();
			}
			break;

		case R.id.txt_search_volume:
			if ("0".equals(searchVolumeTxt.getTag())) {
				searchVolumeTxt.setTag("1");
				searchHotTxt.setTag("0");
				searchPriceTxt.setTag("0");
				searchVolumeTxt.setTextColor(getResources().getColor(
						R.color.home_red_selected));
				searchHotTxt.setTextColor(getResources().getColor(
						R.color.home_red_unselected));
				searchPriceTxt.setTextColor(getResources().getColor(
						R.color.home_red_unselected));

				float fromXDelta = mCurrentCheckedTabLeft;
				float toXDelta = getResources().getDimension(R.dimen.tab2);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE,
						toXDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true);
				animationSet.setDuration(100);
				selectImg.startAnimation(animationSet);
				// Sorted by sales volume, descending, starting again from the first page.
				sort = "salesVolume,desc";
				page = 1;
				searchSku();
			}
			break;
		case R.id.search_price_container:

			// The tags, colors and indicator change only when switching to the price tab, but the
			// code below runs on every click, so repeated clicks toggle the direction.
			if ("0".equals(searchPriceTxt.getTag())) {
				searchPriceTxt.setTag("1");
				searchVolumeTxt.setTag("0");
				searchHotTxt.setTag("0");
				searchPriceTxt.setTextColor(getResources().getColor(
						R.color.home_red_selected));
				searchVolumeTxt.setTextColor(getResources().getColor(
						R.color.home_red_unselected));
				searchHotTxt.setTextColor(getResources().getColor(
						R.color.home_red_unselected));

				float fromXDelta = mCurrentCheckedTabLeft;
				float toXDelta = getResources().getDimension(R.dimen.tab3);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.ABSOLUTE, fromXDelta, Animation.ABSOLUTE,
						toXDelta, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(false);
				animationSet.setFillAfter(true);
				animationSet.setDuration(100);
				selectImg.startAnimation(animationSet);
			}
			page = 1;
			// For example, the first click with isAsc true sends "price,asc", sets isAsc to false
			// and marks the high icon red. The next click sends "price,desc" and marks the low
			// icon red.
			if (isAsc) {
				sort = "price,asc";
				isAsc = false;
				highImg.setBackgroundResource(R.drawable.high_sort_red);
				lowImg.setBackgroundResource(R.drawable.low_sort_gray);
			} else {
				sort = "price,desc";
				isAsc = true;
				highImg.setBackgroundResource(R.drawable.high_sort_gray);
				lowImg.setBackgroundResource(R.drawable.low_sort_red);
			}

			searchSku();
			break;
		default:
			break;
		}
		// Runs for every clicked view, including back and search, where the tags are unchanged and
		// the value stays the same.
		mCurrentCheckedTabLeft = getCurrentCheckedTabLeft();
	}

	@Override
	public void onRefresh() {
		// After 2000 ms it resets page to 1 and searches again. onLoad stops the list's refresh
		// and load-more indicators as soon as the request is sent, without waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				searchSku();
				onLoad();
			}
		}, 2000);
	}

	private void onLoad() {
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
		xlistView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page goes, for example, from 1 to 2 before the request is built, and because
				// page is no longer 1, searchSku does not show the progress view.
				page++;
				searchSku();
				onLoad();
			}
		}, 2000);

	}

	@Override
	public void reConnect(String eventType, List params) {
		// Called through netProcessDivView after onResponseError registers this activity. It
		// repeats the request for the current page and sort.
		searchSku();
	}
	
	/**
	 * The stream overload ignores its data. The string overload handles only request id 3, and
	 * every other id falls into the empty default branch.
	 */
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

		@Override
		public void onResponseSuccess(HttpRequest mHttpRequest,
				InputStream inputStream, long totalLength) {

		}

		@Override
		public void onResponseSuccess(HttpRequest mHttpRequest, String response) {
			System.out.print(response);
			// Starts empty, so a reply without "data" or "skus" still sends message 2 with an
			// empty list.
			List<SkuVo> skuList = new ArrayList<SkuVo>();
			switch (mHttpRequest.getRequestId()) {
			case 3:// 获取商品列表成功
				try {
					if (response != null && !response.equals("")) {
						JSONObject resultObject = new JSONObject(response);
						// Any reply that carries a "msg" key counts as no result and never reaches
						// the "data" parsing.
						if (resultObject.has("msg")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
							return;
						}

						if (resultObject.has("data")) {

							JSONObject dataObject = resultObject
									.getJSONObject("data");
							String dataStr = dataObject.toString();
							if (dataObject.has("skus")) {

								SkuVo[] skuVos = jsonUtils.fromJSON("skus",
										dataStr, SkuVo[].class);
								// A missing or empty "skus" array leaves skuList empty, and
								// myHandler then shows the no-result view for a first page.
								if (skuVos != null && skuVos.length > 0) {
									skuList = ArrayUtils.arrayToList(skuVos);
								}
							}
						}
						Message msg = new Message();
						msg.what = 2;
						Bundle mBundle = new Bundle();
						// The list travels as serialized bytes in the message bundle and myHandler
						// restores it. myHandler was created with the activity on the UI thread,
						// so the list and view changes happen there.
						mBundle.putByteArray("skuList", SerializeToFlatByte.serializeToByte(skuList));
						msg.setData(mBundle);
						myHandler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that fails to parse is treated like an empty reply: message 1.
					myHandler.sendEmptyMessage(1);
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onResponseError(HttpRequest mHttpRequest, int statusCode) {
			// Any HTTP error, from a search or from commitOrderStatus, shows the error state in
			// the progress view tagged "searchSku". A reconnect from there calls reConnect, which
			// repeats the search.
			netProcessDivView.setNetReConnectLisener(SearchSkusActivity.this);
			netProcessDivView.error("searchSku", "");
		}

	};

	/**
	 * Applies search results. For what == 1 (an empty, unreadable or message reply) it hides the
	 * progress view and shows the no-result view for a first page. For what == 2 it hides the
	 * progress and no-result views, closes the keyboard, then fills the list or, for a first page,
	 * shows the no-result view.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				hideView();
				if (page == 1)
					noResultContainer.setVisibility(View.VISIBLE);
				break;
			case 2:
				hideView();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is closed whenever a reply is applied, even when it shows no
				// results.
				imm.hideSoftInputFromWindow(searchSkusEt.getWindowToken(), 0);
				// Restores the bytes written by mOnHttpRunCallBack. A null result is treated like
				// an empty list.
				List<SkuVo> skuList = (List<SkuVo>) SerializeToFlatByte.restoreObject(msg.getData().getByteArray("skuList"));
				if (skuList != null && skuList.size() > 0) {
					creatSkuDetail(skuList);
				}else if (page == 1) {
					noResultContainer.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves with the same slide animation as the back button and returns false
        // once finish has been called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in,
					R.anim.aliwx_slide_right_out);
        	return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start and page end calls are paired across onResume and onPause, and
		// the "searchSku" event is counted on every resume.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SearchSkusActivity");
		MobclickAgent.onEvent(this, "searchSku");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchSkusActivity");
	}
}
