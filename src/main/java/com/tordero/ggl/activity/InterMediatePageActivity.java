/*
 * Shows one product's details above a paged grid of other items from the same shop, and opens an
 * item in the trade SDK when it is tapped. onCreate reads the "id" extra and calls model(), which
 * sends a detail request. mOnHttpRunCallBack parses each reply, serializes the result into a
 * Message and posts it to myHandler. Code 2 stores shopVo and skuVo and then asks for the shop's
 * items, and code 3 builds or extends the grid. Pull-to-refresh changes `page` and calls
 * getGridData again, so shopVo, skuVo and page are shared by the handler and refresh paths.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.adapter.InterAdapter;
import com.tordero.ggl.data.ShopVo;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.pull.PullToRefreshView;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.ConvertUtils;
import com.tordero.ggl.util.JsonUtils;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.view.GridViewWithHeaderAndFooter;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterMediatePageActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
	private GridViewWithHeaderAndFooter mGridView;
	private InterAdapter mGridViewAdapter;
	private GglApplication gglApplication;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Next page of shop items to request. When the reply arrives, 1 replaces the grid contents and
	 * any higher value appends to them.
	 */
	private int page = 1;
	/**
	 * Product id taken from the "id" intent extra. It is used for the detail request and for the
	 * header's buy button.
	 */
	private String outProductId;
	/**
	 * Set only by myHandler code 2, from the detail reply.
	 */
	private SkuVo skuVo;
	/**
	 * Stays null until myHandler handles code 2. getGridData and creatGridView depend on it.
	 */
	private ShopVo shopVo;
	/**
	 * Grid header inflated in initView. creatGridView looks up its child views.
	 */
	private View headView;
	private ImageLoader mImageLoader;
	private ImageView mainProductImg;
	private TextView mainProductNameTxt;
	private TextView salesNumTxt;
	private TextView priceTxt;
	private TextView goBuyTxt;
	private TextView shopNameTxt;
	private JsonUtils jsonUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intermediate_page);
		gglApplication = GglApplication.getInstance();
		mImageLoader = ImageLoader.getInstance();
		jsonUtils=gglApplication.getJsonUtils();
		init();
	}

	/**
	 * initEvent uses the views found in initView, so that call must come first. initData starts
	 * the network request, so it comes last, once listeners are in place.
	 */
	private void init() {

		initView();
		initEvent();
		initData();
	}

	
	private void initView() {

		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
		headView = getLayoutInflater().inflate(R.layout.grid_head, null);
		mGridView.addHeaderView(headView);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_torefresh_view);
		shopNameTxt = (TextView) findViewById(R.id.txt_shop_name);

	}

	private void initData() {
		outProductId = getIntent().getStringExtra("id");
		model();
	}

	private void initEvent() {
		LinearLayout backContainer = (LinearLayout) findViewById(R.id.back_container);
		backContainer.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are read from the adapter, which exists only after the first page reply.
				// The string id is converted to Long before opening the item.
				SkuVo skuVo = (SkuVo) mGridViewAdapter.getItem(position);
				if (skuVo != null) {
					clickSku(ConvertUtils.toLong(skuVo.getOutProductId()));
				}
			}
		});

		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setFocusable(false);
		pullToRefreshView.setFocusableInTouchMode(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_container:
			finish();
			// Called right after finish so this slide pair replaces the default exit animation.
			// onKeyDown uses the same pair.
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			break;
		case R.id.go_taobao_container:
			clickSku(ConvertUtils.toLong(outProductId));
			break;

		default:
			break;
		}

	}

	/**
	 * Opens the item page only when a user with a non-empty userId is stored in the application.
	 * Otherwise it starts LoginTaoBaoActivity instead.
	 */
	public void clickSku(Long productId) {
		if (gglApplication!=null&&gglApplication.getUserVo()!=null&&!StringUtils
				.isEmpty(gglApplication.getUserVo().getUserId())) {
			TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
			gglApplication.getItemService().showItemDetailByItemId(this, new TradeProcessCallback() {
				
				@Override
				public void onPaySuccess(TradeResult tradeResult) {
					// Paid order ids are joined with commas, e.g. orders A1 and B2 become "A1,B2",
					// and reported through commitOrderStatus.
					commitOrderStatus(TextUtils.join(",", tradeResult.paySuccessOrders));
				}
				
				@Override
				public void onFailure(int code, String msg) {
				}
			}, taeWebViewUiSettings, productId, 1, null);
		} else {
			Intent intent = new Intent(this, LoginTaoBaoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.aliwx_slide_right_in,R.anim.aliwx_slide_left_out);
		}

	}

	/**
	 * Every request this activity sends uses this callback. The switch acts only on CHECK_DETAIL
	 * and GET_SHOP_SKUS, and replies with any other request id pass through untouched.
	 */
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponseSuccess(HttpRequest request, String string) {
			System.out.print(string);
			List<SkuVo> skuList = new ArrayList<SkuVo>();
			switch (request.getRequestId()) {
			case YangXiao.CHECK_DETAIL:
				JSONObject json;
				try {
					if (string != null && !string.equals("")) {
						json = new JSONObject(string);

						// "msg" is checked before "data", so a reply with both is sent as code 1.
						// myHandler has no case for code 1, so it falls to default.
						if (json.has("msg")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else if (json.has("data")) {
							JSONObject data = json.getJSONObject("data");
							String dataStr = data.toString();
							// When "sku" or "shop" is absent, these freshly built empty objects
							// are sent instead.
							SkuVo skuVo = new SkuVo();
							ShopVo shopVo = new ShopVo();
							if (data.has("sku")) {
								// fromJSON gets the whole data string plus the member key to
								// extract.
								skuVo = jsonUtils
										.fromJSON("sku",
												dataStr, SkuVo.class);
							}
							if (data.has("shop")) {
								shopVo = jsonUtils
										.fromJSON(
												"shop", dataStr,
												ShopVo.class);
							}

							Message msg = new Message();
							msg.what = 2;
							Bundle bundle = new Bundle();
							// The parsed objects travel as byte arrays in the Bundle, and
							// myHandler restores them with restoreObject.
							bundle.putByteArray("shopVo",
									SerializeToFlatByte.serializeToByte(shopVo));
							bundle.putByteArray("skuVo",
									SerializeToFlatByte.serializeToByte(skuVo));
							msg.setData(bundle);
							myHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case YangXiao.GET_SHOP_SKUS:
				try {
					if (string != null && !string.equals("")) {
						json = new JSONObject(string);

						if (json.has("msg")) {
							Message msg = new Message();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else if (json.has("data")) {
							JSONObject data = json.getJSONObject("data");
							if (data.has("skuResult")) {
								String skuResult = data.toString();
								// If the array is null or empty, skuList stays the empty ArrayList
								// created above. On page 1 that clears the grid.
								SkuVo[] skuVos=jsonUtils
										.fromJSON("skuResult", skuResult,
												SkuVo[].class);
								if(skuVos!=null&&skuVos.length>0){
									skuList=ArrayUtils.arrayToList(skuVos);
								}

							}

							Message msg = new Message();
							msg.what = 3;
							Bundle bundle = new Bundle();
							bundle.putByteArray("skuList",
									SerializeToFlatByte.serializeToByte(skuList));
							msg.setData(bundle);
							myHandler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			

			}

		}

		@Override
		public void onResponseSuccess(HttpRequest arg0, InputStream arg1,
				long arg2) {

		}

		@Override
		public void onResponseError(HttpRequest arg0, int arg1) {

		}

	};

	/**
	 * Asks for the detail of outProductId. The reply reaches myHandler as code 2, which then
	 * requests the first page of shop items.
	 */
	private void model() {
		Protocal protocal = Protocal
				.getInstance(this);
		HttpRequest _HttpRequest = protocal.checkDetail(outProductId);
		HttpRun _HttpRun = new HttpRun(this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);

	}

	protected void getGridData() {
		Protocal protocal = Protocal
				.getInstance(this);
		// Needs shopVo, which is set only when myHandler handles code 2. Until then the detail is
		// asked for again, and its reply loads the first page.
		if (shopVo == null) {
			page = 1;
			model();
			return;
		}
		// Requests one page of the shop's items. Code 3 merges the reply according to the value
		// `page` has when the reply is handled.
		HttpRequest _HttpRequest = protocal.listShopSkus(shopVo.getId(), page);
		HttpRun _HttpRun = new HttpRun(this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);
	}
	
	/**
	 * Assumes getUserVo() is non-null. clickSku checked that before the trade page was opened.
	 */
	protected void commitOrderStatus(String orderNums) {
		Protocal protocal = Protocal
				.getInstance(this);
		HttpRequest _HttpRequest = protocal.recordTrade(gglApplication.getUserVo()
				.getUserId(), orderNums);
		HttpRun _HttpRun = new HttpRun(this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Relies on creatGridView having looked up the header views first, which is why it is called
	 * at the end of that method.
	 */
	protected void creatMainView(SkuVo skuVo) {
		if (skuVo != null) {
			mImageLoader.displayImage(skuVo.getImage(), mainProductImg);
			mainProductNameTxt.setText(skuVo.getName());
			salesNumTxt.setText("已售出" + skuVo.getSales() + "件");
			priceTxt.setText("¥\t" + skuVo.getPrice());
		}

	}

	protected void creatGridView(List<SkuVo> skuList) {
		// The first page reply always creates the adapter with its list, whatever `page` is. Later
		// replies replace the list when page is 1 and append otherwise.
		if (mGridViewAdapter == null) {
			mGridViewAdapter = new InterAdapter(this, skuList, mImageLoader);
			mGridView.setAdapter(mGridViewAdapter);
		} else {
			if (page == 1) {
				mGridViewAdapter.setData(skuList);
			} else {
				for (SkuVo skuVo : skuList) {
					mGridViewAdapter.addSku(skuVo);
				}
			}
			mGridViewAdapter.notifyDataSetChanged();
		}

		// Header views are looked up after each page reply, so the header fields exist only after
		// the first grid load.
		mainProductImg = (ImageView) headView.findViewById(R.id.img_main_product);
		mainProductNameTxt = (TextView) headView
				.findViewById(R.id.txt_main_product_name);
		salesNumTxt = (TextView) headView.findViewById(R.id.txt_sales_num);
		LinearLayout goTaobaoContainer = (LinearLayout) headView
				.findViewById(R.id.go_taobao_container);
		priceTxt = (TextView) headView.findViewById(R.id.txt_price);
		goBuyTxt = (TextView) headView.findViewById(R.id.txt_go_buy);
		// A mall type equal to "2" selects the first label. Null or any other value selects the
		// second.
		if(shopVo.getMallType()!=null&&"2".equals(shopVo.getMallType())){
			goBuyTxt.setText("进入天猫购买");
		}else{
			goBuyTxt.setText("进入淘宝购买");
		}
		
		// Taps go to onClick's go_taobao_container case, which opens outProductId.
		goTaobaoContainer.setOnClickListener(this);

		creatMainView(skuVo);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs after a 1000 ms delay. The refresh is marked complete as soon as the request is
		// sent, not when its reply arrives.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getGridData();
				pullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, if page 1 is shown, the footer pull requests page 2, and its reply
				// is appended to the grid.
				page++;
				getGridData();
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	// 2: product detail loaded, 3: a page of shop SKUs loaded
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				Bundle bundle = msg.getData();
				shopVo = (ShopVo) SerializeToFlatByte.restoreObject(bundle
						.getByteArray("shopVo"));
				skuVo = (SkuVo) SerializeToFlatByte.restoreObject(bundle
						.getByteArray("skuVo"));
				// Assumes the restored ShopVo is non-null. getGridData then sends the shop item
				// request for the current page.
				shopNameTxt.setText(shopVo.getName());
				getGridData();
				break;
			case 3:
				bundle = msg.getData();
				List<SkuVo> skuList = (List<SkuVo>) SerializeToFlatByte
						.restoreObject(bundle.getByteArray("skuList"));
				creatGridView(skuList);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Walks positions from fromPosition inclusive to toPosition exclusive. For each item it
	 * removes the bitmap cached under the item's image URL and recycles it.
	 */
	private void recycleBitmapCaches(int fromPosition, int toPosition) {

		for (int del = fromPosition; del < toPosition; del++) {
			MemoryCache cache = mImageLoader
					.getMemoryCache();
			SkuVo skuVo = (SkuVo) mGridViewAdapter.getItem(del);
			Bitmap delBitmap = cache.get(skuVo.getImage());
			if (delBitmap != null) {
				cache.remove(skuVo.getImage());
				delBitmap.recycle();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Drops bitmaps for rows outside the visible window. For example, first=4, visible=6 and
		// total=20 recycle positions 0–3 and 10–19.
		recycleBitmapCaches(0, firstVisibleItem);
		recycleBitmapCaches(firstVisibleItem + visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity with the same animation as the back container and
		// returns false. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}


}
