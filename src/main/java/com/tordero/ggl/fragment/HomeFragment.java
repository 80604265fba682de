/*
 * Builds the app's home screen: a looping banner with position dots, a category strip,
 * hot-category and deserve-buy image tiles, a paged grid of today's recommendations, and the
 * commission figures. Each section is fetched through Protocal and HttpRun. mOnHttpRunCallBack
 * parses the JSON by request id, stores the home sections in ACache and passes results to
 * myHandler as messages 7 to 10, which update the views. onCreate fetches only when no cached home
 * data exists. onCreateView injects the views with ViewUtils before init renders from the cache.
 * The page and pageSize fields, changed by pull-to-refresh, decide which recommendation request is
 * sent.
 */
package com.tordero.ggl.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.Ui.LoopViewPager;
import com.tordero.ggl.Ui.ScrollViewExtend;
import com.tordero.ggl.Ui.TorderoGridView;
import com.tordero.ggl.activity.GGLAboutActivity;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.adapter.TodayRecommendAdapter;
import com.tordero.ggl.data.CateVo;
import com.tordero.ggl.data.DeserveBuyVo;
import com.tordero.ggl.data.GglVo;
import com.tordero.ggl.data.HotMarketVo;
import com.tordero.ggl.data.MainBannerVo;
import com.tordero.ggl.data.TodayRecommendVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.pull.PullToRefreshView;
import com.tordero.ggl.pull.PullToRefreshView.OnFooterRefreshListener;
import com.tordero.ggl.pull.PullToRefreshView.OnHeaderRefreshListener;
import com.tordero.ggl.simplecache.ACache;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.ConvertUtils;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.HttpRun.OnHttpRunCallBack;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the hot and deserve-buy tiles and its own header and
 * footer pull listener. The InflateParams lint warning is suppressed because banner pages are
 * inflated with a null parent.
 */
@SuppressLint("InflateParams")
public class HomeFragment extends Fragment implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	/**
	 * Taken from the container in onCreateView and used only to build the banner adapter in
	 * initPageView.
	 */
	private Context context;

	/** 记录当前页面的位置 */
	private int currentItem = 0;
	/**
	 * Holds one dot view per banner. initPageView clears and refills it, and MyPageChangeListener
	 * highlights the dot that matches the page shown.
	 */
	@ViewInject(R.id.viewGroup)
	private ViewGroup group;
	@ViewInject(R.id.viewPager)
	private LoopViewPager viewPager;

	@ViewInject(R.id.content_view)
	private PullToRefreshView pullToRefreshView;

	@ViewInject(R.id.group_container)
	private RelativeLayout groupContainer;
	@ViewInject(R.id.login_container)
	private LinearLayout loginContainer;
	@ViewInject(R.id.unlogin_container)
	private RelativeLayout unLoginContainer;

	/**
	 * Handed to the recommendation adapter and to the grid's scroll listener.
	 */
	private ImageLoader mImageLoader;

	private GglApplication gglApplication;

	/**
	 * Shown only when a scroll comes to rest more than one screen height down, and hidden again by
	 * toTop.
	 */
	@ViewInject(R.id.btn_to_top)
	private ImageView toTopBtn;
	@ViewInject(R.id.ggl_container)
	private LinearLayout gglContainer;

	/**
	 * The four deserve-buy tiles carry their item's description as a view tag, which onClick sends
	 * as search keywords.
	 */
	@ViewInject(R.id.img_deserve_one)
	private ImageView deserveOneImg;

	@ViewInject(R.id.img_deserve_two)
	private ImageView deserveTwoImg;

	@ViewInject(R.id.img_deserve_three)
	private ImageView deserveThreeImg;

	@ViewInject(R.id.img_deserve_four)
	private ImageView deserveFourImg;

	/**
	 * The six hot tiles carry a category name as their tag, which onClick sends as the category to
	 * search.
	 */
	@ViewInject(R.id.img_hot_one)
	private ImageView hotOneImg;

	@ViewInject(R.id.img_hot_two)
	private ImageView hotTwoImg;

	@ViewInject(R.id.img_hot_three)
	private ImageView hotThreeImg;

	@ViewInject(R.id.img_hot_four)
	private ImageView hotFourImg;

	@ViewInject(R.id.img_hot_five)
	private ImageView hotFiveImg;

	@ViewInject(R.id.img_hot_six)
	private ImageView hotSixImg;

	/**
	 * Receives one generated TextView per category in initCate.
	 */
	@ViewInject(R.id.scrollview)
	private LinearLayout mScrollview;

	/**
	 * Shows today's recommendations through todayRecommendAdapter. Tapping an item opens
	 * InterMediatePageActivity with that item's outProductId.
	 */
	@ViewInject(R.id.today_recommend_container)
	private TorderoGridView torderoGridView;

	@ViewInject(R.id.img_about_ggl)
	private ImageView aboutGglImg;

	/**
	 * Both rate labels receive the same percentage, so the rate shows whichever of the logged-in
	 * or logged-out containers is visible.
	 */
	@ViewInject(R.id.txt_ggl_percent)
	private TextView gglPercentTxt;

	@ViewInject(R.id.txt_ggl_percent_unlogin)
	private TextView gglPercentUnLoginTxt;

	@ViewInject(R.id.txt_yesterday_income)
	private TextView yesterdayIncomeTxt;

	@ViewInject(R.id.txt_remain)
	private TextView balanceTxt;

	@ViewInject(R.id.txt_get_cash)
	private TextView getCahTxt;

	@ViewInject(R.id.et_search)
	private EditText searchEt;

	@ViewInject(R.id.iv_search)
	private ImageView searchImg;

	@ViewInject(R.id.scroll_view)
	private ScrollViewExtend scrollView;

	/**
	 * catename and keywords are reset by every onClick before one of them is filled from a tile
	 * tag. Both are then passed to searchCate.
	 */
	private String catename;
	private String keywords;
	/**
	 * Holds the serialized home sections written by the network callback and read back by
	 * creatDetailView. It is created in onCreate.
	 */
	private ACache mCache;
	/**
	 * Kept across view recreation, so onCreateView inflates the layout only once for this fragment
	 * object.
	 */
	private View rootView;
	/**
	 * Looked up from the hosting activity in initEvent. Tab 1 is selected from the commission area
	 * and from onActivityResult.
	 */
	private FragmentTabHost tabHost;

	/**
	 * The page of recommendations last requested. onFooterRefresh raises it and onHeaderRefresh
	 * resets it to 1.
	 */
	private int page = 1;
	/**
	 * The total number of recommendations loaded so far. Both refresh handlers keep it equal to
	 * page times 20 (page 3 gives 60), so a reload can fetch everything in one request of that
	 * size.
	 */
	private int pageSize = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (gglApplication == null) {
			gglApplication = GglApplication.getInstance();
		}
		// The cache must exist before modle runs, because modle uses it to decide whether the home
		// data has to be fetched.
		mCache = ACache.get(getActivity());
		modle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = container.getContext();
		mImageLoader = ImageLoader.getInstance();
		// The layout is inflated only on the first call; later calls reuse the same view tree and
		// its state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.home_fragment_scrollview,
					container, false);
		}
		// A reused rootView may still be attached to the previous container. Android throws
		// IllegalStateException when a view that already has a parent is added elsewhere, so it is
		// detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Injection must run before init, because init reads the injected view fields and attaches
		// listeners to them.
		ViewUtils.inject(this, rootView);
		init();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		//统计
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("HomeFragment");
		
		// Refreshes the login state, the cached sections and the commission figures each time the
		// fragment returns to the foreground.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("HomeFragment");
	}

	/**
	 * Data is bound before listeners are attached, and both steps need the injected views.
	 */
	private void init() {
		initData();
		initEvent();
	}

	private void initData() {
		// The user counts as logged in only when a user object with a non-empty id exists.
		// Afterwards exactly one of the two containers is visible.
		if (gglApplication.getUserVo() != null&& !StringUtils.isEmpty(gglApplication.getUserVo().getUserId())) {
			loginContainer.setVisibility(View.VISIBLE);
			unLoginContainer.setVisibility(View.GONE);
		} else {
			unLoginContainer.setVisibility(View.VISIBLE);
			loginContainer.setVisibility(View.GONE);
		}

		// With a cache present, the sections render at once from their stored copies, and this
		// also triggers the recommendation request.
		if (mCache != null) {
			creatDetailView();
		}

		// Commission figures are requested from the network here because creatDetailView does not
		// render them.
		getGglData();
	}

	private void initEvent() {

		tabHost = (FragmentTabHost) getActivity().findViewById(R.id.tabhost);

		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setFocusable(false);
		pullToRefreshView.setFocusableInTouchMode(false);

		// Tapping a recommendation opens the intermediate page with the item's outProductId under
		// the key id. A null item is ignored.
		torderoGridView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TodayRecommendVo todayRecommendVo = (TodayRecommendVo) todayRecommendAdapter
								.getItem(position);
						if (todayRecommendVo != null) {
							String outProductId = todayRecommendVo.getOutProductId();
							Intent intent = new Intent(getActivity(),
									InterMediatePageActivity.class);
							intent.putExtra("id", outProductId);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.aliwx_slide_right_in,
									R.anim.aliwx_slide_left_out);
						}
					}
				});

		// The hot and deserve-buy tiles all go through this fragment's onClick, which reads their
		// tags.
		hotOneImg.setOnClickListener(this);
		hotTwoImg.setOnClickListener(this);
		hotThreeImg.setOnClickListener(this);
		hotFourImg.setOnClickListener(this);
		hotFiveImg.setOnClickListener(this);
		hotSixImg.setOnClickListener(this);

		deserveOneImg.setOnClickListener(this);
		deserveTwoImg.setOnClickListener(this);
		deserveThreeImg.setOnClickListener(this);
		deserveFourImg.setOnClickListener(this);
		aboutGglImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPropage();
			}
		});

		// Tapping the commission area switches the host to tab 1.
		gglContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tabHost.setCurrentTab(1);
			}
		});
		// Detects where the scroll comes to rest after the finger lifts. ACTION_UP posts a check
		// after 5 ms, and the handler re-posts every 1 ms while getScrollY still differs from the
		// last reading.
		scrollView.setOnTouchListener(new OnTouchListener() {

			private int lastY = 0;
			// touchEventId only tags the polling messages so that handleMessage can recognise
			// them.
			private int touchEventId = -9983761;
			Handler handler = new Handler() {
				@SuppressLint("InlinedApi")
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					View scroller = (View) msg.obj;
					if (msg.what == touchEventId) {
						// Equal readings mean scrolling has stopped. With a screen height of 1920
						// px, a scrollY of 2500 makes the button VISIBLE and a scrollY of 800
						// makes it INVISIBLE.
						if (lastY == scroller.getScrollY()) {
							DisplayMetrics dm = new DisplayMetrics();
							getActivity().getWindowManager()
									.getDefaultDisplay().getMetrics(dm);
							int height = dm.heightPixels;
							if (height < scroller.getScrollY()) {
								toTopBtn.setVisibility(View.VISIBLE);
							} else {
								toTopBtn.setVisibility(View.INVISIBLE);
							}
						} else {
							// The view is still moving, so poll again and keep this position for
							// the next comparison.
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId,
											scroller), 1);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventAction = event.getAction();
				switch (eventAction) {

				case MotionEvent.ACTION_UP:
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId, v), 5);

					break;
				}
				// Returning false leaves the event to the ScrollView, so normal scrolling and
				// flinging still work.
				return false;
			}
		});

	}

	/**
	 * Logs the event and opens the about screen with the slide animation this fragment uses for
	 * every screen it opens.
	 */
	protected void clickPropage() {
		MobclickAgent.onEvent(getActivity(),"clickPropage");
		Intent intent = new Intent();
		intent.setClass(getActivity(), GGLAboutActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, moves to the next page (page 1 with pageSize 20 becomes page 2
		// with 40) and requests it. The result arrives as message 8 and is appended, since page is
		// no longer 1.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = page + 1;
				pageSize = pageSize + 20;
				getTodayRecommendData();
				// Completion is signalled as soon as the request is sent, not when the response
				// arrives.
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1000 ms delay, resets paging to page 1 of 20 and reloads the home data. The
		// resulting message 7 requests page 1, whose items replace the grid contents.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				pageSize = 20;
				getMainData();
				// The header shows the local time at which this refresh ran.
				pullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any returning activity that sets code 2 switches to
		// tab 1, whatever the request code.
		switch (resultCode) {
		case 2:
			tabHost.setCurrentTab(1);
			break;
		}
	}

	/**
	 * Opens the item detail page for the given product id through the application's item service.
	 * A paid purchase reports its order ids back through commitOrderStatus.
	 */
	public void clickSku(Long productId) {
		// 点击了一个宝贝，准备进入宝贝详情页
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		gglApplication.getItemService().showItemDetailByItemId(getActivity(),
				new TradeProcessCallback() {
					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						// The paid order ids are joined into one comma-separated string, so two
						// orders are sent as a single value containing one comma.
						commitOrderStatus(TextUtils.join(",", tradeResult.paySuccessOrders));
					}

					@Override
					public void onFailure(int code, String msg) {
						int queryOrderCode = ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code;
					}

				}, taeWebViewUiSettings, productId, 1, null);
	}

	/**
	 * 提交订单状态
	 */
	protected void commitOrderStatus(String tradeIds) {
		// Sends the logged-in user's id and the joined order ids through the shared
		// mOnHttpRunCallBack.
		Protocal protocal = Protocal.getInstance(getActivity());
		HttpRequest _HttpRequest = protocal.recordTrade(gglApplication.getUserVo().getUserId(),tradeIds);
		HttpRun _HttpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);

		_HttpRun.sendRequest(_HttpRequest);
	}

	public void goWebActivity(String url) {
		// Passes the address under the key content, with flag set to yes, for GetWebActivity to
		// read.
		Intent intent = new Intent(getActivity(), GetWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", url);
		bundle.putString("flag", "yes");
		intent.putExtras(bundle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	@OnClick({ R.id.btn_to_top })
	public void toTop(View view) {
		// Posting twice delays the jump until the messages queued ahead of each post have run. The
		// view then scrolls to the top and hides the button.
		scrollView.post(new Runnable() { // 滚动到顶部

					@Override
					public void run() {
						scrollView.post(new Runnable() {
							public void run() {
								scrollView .fullScroll(ScrollView.FOCUS_UP);
								toTopBtn.setVisibility(View.INVISIBLE);
							}
						});
					}
				});
	}

	@OnClick({ R.id.iv_search })
	public void move(View view) {
		// The typed text is copied into the intent before the field is cleared, so the search
		// keeps the text while the box returns empty.
		MobclickAgent.onEvent(getActivity(),"searchSku");
		Intent intent = new Intent(getActivity(), SearchSkusActivity.class);
		intent.putExtra("keywords", searchEt.getText().toString());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
		searchEt.setText("");
	}

	/**
	 * Created by the first recommendation result, from message 8 or 9, and reused afterwards, so
	 * later results only replace or append data.
	 */
	private TodayRecommendAdapter todayRecommendAdapter;

	/**
	 * Fetches home data only when the cache has no home_data entry. Otherwise onCreateView renders
	 * the cached sections.
	 */
	private void modle() {
		if (mCache == null
				|| mCache.getAsJSONObject("home_data") == null) {
			getMainData();
		}
	}

	private void creatDetailView() {
		// Rebuilds the sections from the binary copies stored by the network callback. A missing
		// or empty list leaves its section as it was.
		GglVo gglVo = (GglVo) mCache.getAsObject("gglVo");
		List<MainBannerVo> mainBannerVos = (List<MainBannerVo>) SerializeToFlatByte
				.restoreObject(mCache.getAsBinary("mainBannerVos"));
		List<CateVo> cateList = (List<CateVo>) SerializeToFlatByte
				.restoreObject(mCache.getAsBinary("cateList"));
		List<HotMarketVo> hotList = (List<HotMarketVo>) SerializeToFlatByte
				.restoreObject(mCache.getAsBinary("hotList"));
		List<DeserveBuyVo> deserveBuyList = (List<DeserveBuyVo>) SerializeToFlatByte
				.restoreObject(mCache.getAsBinary("deserveBuyList"));
		if (mainBannerVos != null && mainBannerVos.size() > 0) {
			initPageView(mainBannerVos);
		}
		if (cateList != null && cateList.size() > 0) {
			initCate(cateList);
		}
		if (hotList != null && hotList.size() > 0) {
			initHotView(hotList);
		}
		if (deserveBuyList != null && deserveBuyList.size() > 0) {
			initDeserveBuyView(deserveBuyList);
		}
		// A pageSize of 20 means only the first page was loaded, so that page is requested. A
		// larger value reloads every loaded item at once: after two footer refreshes, one request
		// for 60 items goes through getTodayRecommendDataByPageSize.
		if (pageSize == 20) {
			getTodayRecommendData();
		} else {
			getTodayRecommendDataByPageSize();
		}
	}

	/**
	 * Parses each response by request id and forwards the results to myHandler. A null, empty or
	 * msg-bearing response sends message 1, which myHandler has no case for, so the screen keeps
	 * its content.
	 */
	private OnHttpRunCallBack mOnHttpRunCallBack = new OnHttpRunCallBack() {

		@Override
		public void onResponseError(HttpRequest request, int errorCode) {
		}

		@Override
		public void onResponseSuccess(HttpRequest request, String response) {
			System.out.print(response);
			JSONObject json = null;
			JSONObject data = null;
			switch (request.getRequestId()) {
			case YangXiao.HOME_DATA:
				GglVo gglVo = new GglVo();
				List<MainBannerVo> mainBannerVos = new ArrayList<MainBannerVo>();
				List<CateVo> cateList = new ArrayList<CateVo>();
				List<HotMarketVo> hotList = new ArrayList<HotMarketVo>();
				List<DeserveBuyVo> deserveBuyList = new ArrayList<DeserveBuyVo>();
				try {
					if (response == null || response.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					}
					json = new JSONObject(response);

					if (json.has("msg")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					} else if (json.has("data")) {
						// home 缓存
						mCache.put("home_data",json, 120);
						data = json.getJSONObject("data");
						String dataStr = data.toString();
						// Each section is parsed from the data object by its key. An absent key or
						// an empty array leaves the empty default created above.
						if (data.has("ggl")) {
							gglVo = gglApplication.getJsonUtils().fromJSON(
									"ggl", dataStr, GglVo.class);
							mCache.put("gglVo", gglVo, 120);
						}
						if (data.has("cate")) {
							CateVo[] cateVos = gglApplication.getJsonUtils()
									.fromJSON("cate", dataStr, CateVo[].class);
							if (cateVos != null && cateVos.length > 0) {
								cateList = ArrayUtils.arrayToList(cateVos);
								mCache.put("cateList",SerializeToFlatByte.serializeToByte(cateList), 120);
							}
						}
						if (data.has("hotMarket")) {
							HotMarketVo[] hotMarketVo = gglApplication
									.getJsonUtils().fromJSON("hotMarket",
											dataStr, HotMarketVo[].class);
							if (hotMarketVo != null && hotMarketVo.length > 0) {
								hotList = ArrayUtils.arrayToList(hotMarketVo);
								mCache.put("hotList",SerializeToFlatByte.serializeToByte(hotList), 120);
							}
						}
						if (data.has("mainBanner")) {
							MainBannerVo[] mainBannerVo = gglApplication
									.getJsonUtils().fromJSON("mainBanner",
											dataStr, MainBannerVo[].class);
							if (mainBannerVo != null && mainBannerVo.length > 0) {
								mainBannerVos = ArrayUtils
										.arrayToList(mainBannerVo);
								mCache.put("mainBannerVos",SerializeToFlatByte.serializeToByte(mainBannerVos), 120);
							}
						}
						if (data.has("deserveBuy")) {
							DeserveBuyVo[] deserveBuyVo = gglApplication
									.getJsonUtils().fromJSON("deserveBuy",
											dataStr, DeserveBuyVo[].class);
							if (deserveBuyVo != null && deserveBuyVo.length > 0) {
								deserveBuyList = ArrayUtils
										.arrayToList(deserveBuyVo);
								mCache.put("deserveBuyList",SerializeToFlatByte.serializeToByte(deserveBuyList), 120);
							}
						}
					}
					// Sent even when the response has neither msg nor data. In that case every
					// list is empty and gglVo is a freshly constructed object.
					Message msg = new Message();
					msg.what = 7;
					Bundle bundle = new Bundle();
					// The sections travel in the message Bundle as serialized byte arrays and are
					// restored in case 7 of myHandler.
					bundle.putByteArray("gglVo",SerializeToFlatByte.serializeToByte(gglVo));
					bundle.putByteArray("cateList",SerializeToFlatByte.serializeToByte(cateList));
					bundle.putByteArray("hotList",SerializeToFlatByte.serializeToByte(hotList));
					bundle.putByteArray("mainBannerVos",SerializeToFlatByte.serializeToByte(mainBannerVos));
					bundle.putByteArray("deserveBuyList",SerializeToFlatByte.serializeToByte(deserveBuyList));
					msg.setData(bundle);
					myHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Here data is read as an array at the top level of the response, not inside a data
			// object. The items are sent as message 8.
			case YangXiao.TODAY_COME:
				List<TodayRecommendVo> todayRecommendVoList = new ArrayList<TodayRecommendVo>();
				try {
					if (response == null || response.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					}
					json = new JSONObject(response);
					if (json.has("msg")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					} else if (json.has("data")) {
						String dataStr = json.toString();
						if (json.has("data")) {
							TodayRecommendVo[] todayRecommendVos = gglApplication
									.getJsonUtils().fromJSON("data", dataStr,
											TodayRecommendVo[].class);
							if (todayRecommendVos != null
									&& todayRecommendVos.length > 0) {
								todayRecommendVoList = ArrayUtils
										.arrayToList(todayRecommendVos);
							}
						}
					}

					Message msg = new Message();
					msg.what = 8;
					msg.obj = todayRecommendVoList;
					myHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Parses the same way as TODAY_COME, but sends message 9, which replaces the grid data
			// without the filtering and appending of message 8.
			case YangXiao.TODAY_COME_SIZE:
				List<TodayRecommendVo> todayRecommendVoLists = new ArrayList<TodayRecommendVo>();
				try {
					if (response == null || response.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					}
					json = new JSONObject(response);
					if (json.has("msg")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					} else if (json.has("data")) {
						String dataStr = json.toString();
						if (json.has("data")) {
							TodayRecommendVo[] todayRecommendVos = gglApplication
									.getJsonUtils().fromJSON("data", dataStr,
											TodayRecommendVo[].class);
							if (todayRecommendVos != null
									&& todayRecommendVos.length > 0) {
								todayRecommendVoLists = ArrayUtils
										.arrayToList(todayRecommendVos);
							}
						}
					}

					Message msg = new Message();
					msg.what = 9;
					msg.obj = todayRecommendVoLists;
					myHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Each field defaults to an empty string when it is missing, and all three are sent in
			// message 10.
			case YangXiao.GET_COMMISSION:

				String yesterdayIncome = "";
				String balance = "";
				String todayCommissionRate = "";

				try {
					if (response == null || response.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					}
					json = new JSONObject(response);
					if (json.has("msg")) {
						Message msg = new Message();
						msg.what = 1;
						myHandler.sendMessage(msg);
						return;
					} else if (json.has("data")) {
						data = json.getJSONObject("data");
						if (data.has("yesterdayIncome")) {
							yesterdayIncome = data
									.getString("yesterdayIncome");
						}
						if (data.has("balance")) {
							balance = data.getString("balance");
						}
						if (data.has("todayCommissionRate")) {
							todayCommissionRate = data
									.getString("todayCommissionRate");
						}
					}

					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("yesterdayIncome", yesterdayIncome);
					bundle.putString("balance", balance);
					bundle.putString("todayCommissionRate", todayCommissionRate);
					msg.setData(bundle);
					msg.what = 10;
					myHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}

		@Override
		public void onResponseSuccess(HttpRequest httprequest, InputStream is,
				long total) {

		}
	};
	/**
	 * Created on the thread that constructs the fragment, so every view update below runs on that
	 * thread's looper instead of inside the network callback.
	 */
	Handler myHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Renders every home section from the restored lists, then requests recommendations,
			// choosing the request by pageSize as creatDetailView does.
			case 7:
				Bundle gallBundle = msg.getData();
				GglVo gglVo =(GglVo) SerializeToFlatByte.restoreObject(gallBundle.getByteArray("gglVo"));
				List<CateVo> cateList = (List<CateVo>) SerializeToFlatByte.restoreObject(gallBundle.getByteArray("cateList"));
				List<HotMarketVo> hotList = (List<HotMarketVo>) SerializeToFlatByte.restoreObject(gallBundle.getByteArray("hotList"));
				List<MainBannerVo> mainBannerVos = (List<MainBannerVo>) SerializeToFlatByte.restoreObject(gallBundle.getByteArray("mainBannerVos"));
				List<DeserveBuyVo> deserveBuyList = (List<DeserveBuyVo>) SerializeToFlatByte.restoreObject(gallBundle.getByteArray("deserveBuyList"));
				initPageView(mainBannerVos);
				// initMlb writes the same text views here and in case 10, so whichever response
				// arrives later sets the figures shown.
				initMlb(gglVo);
				initCate(cateList);
				initHotView(hotList);
				initDeserveBuyView(deserveBuyList);
				if (pageSize == 20) {
					getTodayRecommendData();
				} else {
					getTodayRecommendDataByPageSize();
				}
				break;
			// A page with fewer than 20 items is treated as the last, so pulling up for more is
			// turned off. A full page of 20 keeps it on.
			case 8:
				List<TodayRecommendVo> todayRecommendVoList = (List<TodayRecommendVo>) msg.obj;
				if (todayRecommendVoList.size() < 20) {
					pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
				} else {
					pullToRefreshView.setEnablePullLoadMoreDataStatus(true);
				}
				initTodayRecommendView(todayRecommendVoList);
				break;
			// Replaces the whole list with the resized result, without the empty-id filtering done
			// in initTodayRecommendView.
			case 9:
				List<TodayRecommendVo> todayRecommendVoLists = (List<TodayRecommendVo>) msg.obj;
				if (todayRecommendAdapter == null) {
					todayRecommendAdapter = new TodayRecommendAdapter(
							getActivity(), todayRecommendVoLists, mImageLoader);
					torderoGridView.setAdapter(todayRecommendAdapter);
				} else {
					todayRecommendAdapter.setData(todayRecommendVoLists);
					todayRecommendAdapter.notifyDataSetChanged();
				}
				break;
			// Wraps the three strings in a GglVo so that initMlb can format them.
			case 10:
				Bundle bundle = msg.getData();
				String yesterdayIncome = bundle.getString("yesterdayIncome");
				String balance = bundle.getString("balance");
				String todayCommissionRate = bundle
						.getString("todayCommissionRate");
				GglVo gglVo2 = new GglVo();
				gglVo2.setBalance(balance);
				gglVo2.setTodayCommissionRate(todayCommissionRate);
				gglVo2.setYesterdayIncome(yesterdayIncome);
				initMlb(gglVo2);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取主页面数据
	 */
	private void getMainData() {
		// Requests home data for the current user id when a network is available. Otherwise it
		// shows a short toast and sends nothing.
		if (gglApplication.isNetworkConnected()) {
			Protocal protocal = Protocal.getInstance(getActivity());
			HttpRequest _HttpRequest = protocal.getHomeData(gglApplication.getUserVo().getUserId());
			HttpRun _HttpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);

			_HttpRun.sendRequest(_HttpRequest);
		} else {
			Toast.makeText(getActivity(), "网络已中断", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 获取今日上新数据
	 */
	protected void getTodayRecommendData() {
		if (gglApplication.isNetworkConnected()) {
			Protocal protocal = Protocal.getInstance(getActivity());
			// Asks for one page, numbered by the page field.
			HttpRequest _HttpRequest = protocal.getTodayComing(page);
			HttpRun _HttpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);

			_HttpRun.sendRequest(_HttpRequest);
		} else {
			Toast.makeText(getActivity(), "网络已中断", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void getTodayRecommendDataByPageSize() {
		if (gglApplication.isNetworkConnected()) {
			Protocal protocal = Protocal.getInstance(getActivity());
			// Always asks for page 1 with pageSize items, so one response covers every page loaded
			// so far.
			HttpRequest _HttpRequest = protocal
					.getTodayComingBySize(1, pageSize);
			HttpRun _HttpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);

			_HttpRun.sendRequest(_HttpRequest);
		} else {
			Toast.makeText(getActivity(), "网络已中断", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/*
	 * 获取佣金数据
	 */
	private void getGglData() {
		if (gglApplication.isNetworkConnected()) {
			Protocal protocal = Protocal.getInstance(getActivity());
			// Requests the commission figures for the current user id. The response becomes
			// message 10.
			HttpRequest _HttpRequest = protocal.getCommission(gglApplication.getUserVo().getUserId());
			HttpRun _HttpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);

			_HttpRun.sendRequest(_HttpRequest);
		} else {
			Toast.makeText(getActivity(), "网络已中断", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Prefixes both amounts with ¥ and turns the rate fraction into a percentage: 0.5 becomes 50.0
	 * before ConvertUtils converts it to text.
	 */
	protected void initMlb(GglVo gglVo) {
		yesterdayIncomeTxt.setText("¥" + gglVo.getYesterdayIncome());
		balanceTxt.setText("¥" + gglVo.getBalance());
		gglPercentTxt.setText(ConvertUtils.toString(ConvertUtils.toDouble(gglVo
				.getTodayCommissionRate()) * 100));

		gglPercentUnLoginTxt.setText(ConvertUtils
				.toString(ConvertUtils.toDouble(gglVo.getTodayCommissionRate())
						* 100));
	}

	protected void initTodayRecommendView(
			List<TodayRecommendVo> todayRecommendVoList) {
		// Items without an outProductId are dropped, because a grid tap needs that id to open the
		// item.
		List<TodayRecommendVo> todayRecommendVos = new ArrayList<TodayRecommendVo>();
		for (TodayRecommendVo todayRecommendVo : todayRecommendVoList) {
			if (!StringUtils.isEmpty(todayRecommendVo.getOutProductId())) {
				todayRecommendVos.add(todayRecommendVo);
			}
		}
		if (todayRecommendAdapter == null) {
			todayRecommendAdapter = new TodayRecommendAdapter(getActivity(),
					todayRecommendVos, mImageLoader);
			torderoGridView.setAdapter(todayRecommendAdapter);
		} else {
			// Page 1 replaces the list and later pages append to it, so page 2 adds its items
			// after the first 20.
			if (page == 1) {
				todayRecommendAdapter.setData(todayRecommendVos);
			} else {
				for (TodayRecommendVo todayRecommendVo : todayRecommendVos) {
					todayRecommendAdapter.addTodayCome(todayRecommendVo);
				}
			}
			todayRecommendAdapter.notifyDataSetChanged();
		}
		// The scroll listener is set again on each call, with image loading kept running during
		// both scrolls and flings.
		torderoGridView.setOnScrollListener(new PauseOnScrollListener(
				mImageLoader, false, false));
	}

	/**
	 * Skips the entry named 全部 and rebuilds the strip from scratch. Each label opens
	 * SearchSkusActivity with its name as cateName.
	 */
	private void initCate(final List<CateVo> cateList) {
		List<CateVo> cateVos = new ArrayList<CateVo>();
		if (cateList != null && cateList.size() > 0) {
			for (final CateVo cateVo : cateList) {
				if (!cateVo.getCateName().equals("全部")) {
					cateVos.add(cateVo);
				}
			}

		}
		// Removing the old labels first stops repeated refreshes from adding duplicates.
		mScrollview.removeAllViews();
		for (final CateVo cateVo : cateVos) {
			final TextView tv = new TextView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The margins are raw pixel values, 20 on each side.
			lp.leftMargin = 20;
			lp.rightMargin = 20;
			tv.setLayoutParams(lp);
			tv.setTextColor(getResources().getColor(R.color.light_red));
			tv.setTextSize(15f);
			tv.setGravity(Gravity.CENTER);
			tv.setText(cateVo.getCateName());
			mScrollview.addView(tv);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SearchSkusActivity.class);
					intent.putExtra("cateName", cateVo.getCateName());
					startActivity(intent);
					getActivity().overridePendingTransition(
							R.anim.aliwx_slide_right_in,
							R.anim.aliwx_slide_left_out);

				}
			});
		}
	}

	/**
	 * Only the first two tiles are resized, to squares of half the screen width: 540 by 540 on a
	 * screen 1080 pixels wide. Both tiles share one LayoutParams object.
	 */
	protected void initHotView(List<HotMarketVo> hotList) {
		BitmapUtils bitmapUtils = gglApplication.getBitmapUtils();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LayoutParams lp = hotOneImg.getLayoutParams();
		lp.width = screenWidth / 2;
		lp.height = screenWidth / 2;
		hotOneImg.setLayoutParams(lp);
		hotTwoImg.setLayoutParams(lp);
		if (hotList != null && hotList.size() > 0) {
			if (hotList != null && hotList.size() > 0) {
				// A list of one to six entries fills that many tiles in order. Tiles beyond the
				// list size keep their previous image and tag, and so does every tile when the
				// list has more than six entries.
				if (hotList.size() == 1) {
					bitmapUtils.display(hotOneImg, hotList.get(0)
							.getImagePath());
					// The tag holds the category name that onClick passes on as cateName.
					hotOneImg.setTag(hotList.get(0).getCateName());
				} else if (hotList.size() == 2) {
					bitmapUtils.display(hotOneImg, hotList.get(0)
							.getImagePath());
					bitmapUtils.display(hotTwoImg, hotList.get(1)
							.getImagePath());

					hotOneImg.setTag(hotList.get(0).getCateName());
					hotTwoImg.setTag(hotList.get(1).getCateName());
				} else if (hotList.size() == 3) {
					bitmapUtils.display(hotOneImg, hotList.get(0)
							.getImagePath());
					bitmapUtils.display(hotTwoImg, hotList.get(1)
							.getImagePath());
					bitmapUtils.display(hotThreeImg, hotList.get(2)
							.getImagePath());

					hotOneImg.setTag(hotList.get(0).getCateName());
					hotTwoImg.setTag(hotList.get(1).getCateName());
					hotThreeImg.setTag(hotList.get(2).getCateName());
				} else if (hotList.size() == 4) {
					bitmapUtils.display(hotOneImg, hotList.get(0)
							.getImagePath());
					bitmapUtils.display(hotTwoImg, hotList.get(1)
							.getImagePath());
					bitmapUtils.display(hotThreeImg, hotList.get(2)
							.getImagePath());
					bitmapUtils.display(hotFourImg, hotList.get(3)
							.getImagePath());

					hotOneImg.setTag(hotList.get(0).getCateName());
					hotTwoImg.setTag(hotList.get(1).getCateName());
					hotThreeImg.setTag(hotList.get(2).getCateName());
					hotFourImg.setTag(hotList.get(3).getCateName());
				} else if (hotList.size() == 5) {
					bitmapUtils.display(hotOneImg, hotList.get(0)
							.getImagePath());
					bitmapUtils.display(hotTwoImg, hotList.get(1)
							.getImagePath());
					bitmapUtils.display(hotThreeImg, hotList.get(2)
							.getImagePath());
					bitmapUtils.display(hotFourImg, hotList.get(3)
							.getImagePath());
					bitmapUtils.display(hotFiveImg, hotList.get(4)
							.getImagePath());

					hotOneImg.setTag(hotList.get(0).getCateName());
					hotTwoImg.setTag(hotList.get(1).getCateName());
					hotThreeImg.setTag(hotList.get(2).getCateName());
					hotFourImg.setTag(hotList.get(3).getCateName());
					hotFiveImg.setTag(hotList.get(4).getCateName());
				} else if (hotList.size() == 6) {
					bitmapUtils.display(hotOneImg, hotList.get(0)
							.getImagePath());
					bitmapUtils.display(hotTwoImg, hotList.get(1)
							.getImagePath());
					bitmapUtils.display(hotThreeImg, hotList.get(2)
							.getImagePath());
					bitmapUtils.display(hotFourImg, hotList.get(3)
							.getImagePath());
					bitmapUtils.display(hotFiveImg, hotList.get(4)
							.getImagePath());
					bitmapUtils.display(hotSixImg, hotList.get(5)
							.getImagePath());

					hotOneImg.setTag(hotList.get(0).getCateName());
					hotTwoImg.setTag(hotList.get(1).getCateName());
					hotThreeImg.setTag(hotList.get(2).getCateName());
					hotFourImg.setTag(hotList.get(3).getCateName());
					hotFiveImg.setTag(hotList.get(4).getCateName());
					hotSixImg.setTag(hotList.get(5).getCateName());
				}
			}
		}
	}

	/**
	 * Fills one to four deserve-buy tiles in order with each item's image and description tag. Any
	 * other list size leaves every tile unchanged.
	 */
	protected void initDeserveBuyView(List<DeserveBuyVo> deserveBuyList) {
		BitmapUtils bitmapUtils = gglApplication.getBitmapUtils();
		if (deserveBuyList != null && deserveBuyList.size() > 0) {
			if (deserveBuyList.size() == 1) {
				bitmapUtils.display(deserveOneImg, deserveBuyList.get(0)
						.getImagePath());
				deserveOneImg.setTag(deserveBuyList.get(0).getDesc());
			} else if (deserveBuyList.size() == 2) {
				bitmapUtils.display(deserveOneImg, deserveBuyList.get(0)
						.getImagePath());
				bitmapUtils.display(deserveTwoImg, deserveBuyList.get(1)
						.getImagePath());

				deserveOneImg.setTag(deserveBuyList.get(0).getDesc());
				deserveTwoImg.setTag(deserveBuyList.get(1).getDesc());
			} else if (deserveBuyList.size() == 3) {
				bitmapUtils.display(deserveOneImg, deserveBuyList.get(0)
						.getImagePath());
				bitmapUtils.display(deserveTwoImg, deserveBuyList.get(1)
						.getImagePath());
				bitmapUtils.display(deserveThreeImg, deserveBuyList.get(2)
						.getImagePath());

				deserveOneImg.setTag(deserveBuyList.get(0).getDesc());
				deserveTwoImg.setTag(deserveBuyList.get(1).getDesc());
				deserveThreeImg.setTag(deserveBuyList.get(2).getDesc());
			} else if (deserveBuyList.size() == 4) {
				bitmapUtils.display(deserveOneImg, deserveBuyList.get(0)
						.getImagePath());
				bitmapUtils.display(deserveTwoImg, deserveBuyList.get(1)
						.getImagePath());
				bitmapUtils.display(deserveThreeImg, deserveBuyList.get(2)
						.getImagePath());
				bitmapUtils.display(deserveFourImg, deserveBuyList.get(3)
						.getImagePath());

				deserveOneImg.setTag(deserveBuyList.get(0).getDesc());
				deserveTwoImg.setTag(deserveBuyList.get(1).getDesc());
				deserveThreeImg.setTag(deserveBuyList.get(2).getDesc());
				deserveFourImg.setTag(deserveBuyList.get(3).getDesc());
			}
		}
	}

	/**
	 * Rebuilds the dot row and sizes the pager and its container to a 3:1 strip, such as 1080 by
	 * 360. It then installs a new adapter and page listener for the given banners.
	 */
	protected void initPageView(List<MainBannerVo> mainBannerVos) {
		// 清除小白点
		group.removeAllViews();
		// 设置小白点
		List<ImageView> tips = new ArrayList<ImageView>();
		for (int i = 0; i < mainBannerVos.size(); i++) {
			// 设置布局参数
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					15, 15);
			margin.setMargins(20, 0, 0, 0);
			// 小白点
			ImageView imageView = new ImageView(getActivity());
			// These 12 by 12 params are replaced by the margin params passed to addView, so each
			// dot is laid out at 15 by 15 pixels with a 20-pixel gap on the left.
			imageView.setLayoutParams(new LayoutParams(12, 12));
			// The first dot starts highlighted to match setCurrentItem(0) below.
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.shape_white);
			} else {
				imageView.setBackgroundResource(R.drawable.shape_empty);
			}
			tips.add(imageView);
			group.addView(imageView, margin);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		LayoutParams lp = viewPager.getLayoutParams();
		lp.width = screenWidth;
		lp.height = screenWidth / 3;
		viewPager.setLayoutParams(lp);
		// The same LayoutParams object is applied to the dot container, so it takes the banner's
		// size as well.
		groupContainer.setLayoutParams(lp);

		// The pager's timer task is stopped before its adapter is replaced.
		viewPager.stopImageTimerTask();
		// 设置viewpager
		MyAdapter myAdapter = new MyAdapter(context, mainBannerVos);
		viewPager.setAdapter(myAdapter);

		viewPager.setBoundaryCaching(true);
		viewPager.setOnPageChangeListener(new MyPageChangeListener(tips,
				mainBannerVos));
		viewPager.setCurrentItem(0);
	}

	/**
	 * Supplies one freshly inflated page per banner, and mAdView tracks the pages that are
	 * currently attached.
	 */
	private class MyAdapter extends PagerAdapter {
		private List<MainBannerVo> mAdList = new ArrayList<MainBannerVo>();
		private ArrayList<View> mAdView = new ArrayList<View>();
		private Context mContext;

		public MyAdapter(Context context, List<MainBannerVo> mainBannerVos) {
			mContext = context;
			mAdList = mainBannerVos;
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object arg1) {
			// Each page object is the view itself, so comparing identity is enough.
			return view == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// Keeps mAdView limited to the pages still attached to the pager.
			mAdView.remove(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.header_viewpager, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.header_imageview);
			final MainBannerVo mainBannerVo = mAdList.get(position);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickBanner();

				}

				// Acts only when both type and url are non-empty. Type 1 searches with url as the
				// keywords, type 2 treats url as a product id for clickSku, and any other type
				// opens url in GetWebActivity.
				private void clickBanner() {
					MobclickAgent.onEvent(getActivity(),"clickBanner");
					if (mainBannerVo.getType() != null
							&& !StringUtils.isEmpty(mainBannerVo.getType())
							&& mainBannerVo.getUrl() != null
							&& !StringUtils.isEmpty(mainBannerVo.getUrl())) {
						String url = mainBannerVo.getUrl();
						if ("1".equals(mainBannerVo.getType())) {
							Intent intent = new Intent(getActivity(),
									SearchSkusActivity.class);
							intent.putExtra("keywords", url);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.aliwx_slide_right_in,
									R.anim.aliwx_slide_left_out);
						} else if ("2".equals(mainBannerVo.getType())) {
							// url 即为商品id
							String outProductId = mainBannerVo.getUrl();
							clickSku(ConvertUtils.toLong(outProductId));
						} else {
							goWebActivity(url);
						}
					}
				}
			});
			// The banner image is loaded asynchronously into the page through the application's
			// shared BitmapUtils.
			gglApplication.getBitmapUtils().display(imageView,
					mainBannerVo.getImagePath());
			mAdView.add(view);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Both search fields are cleared first so that a value from an earlier tap cannot carry over.
	 * searchCate runs on every click; when a tile has no tag, both extras are empty strings.
	 */
	@Override
	public void onClick(View v) {
		catename = "";
		keywords = "";
		switch (v.getId()) {
		case R.id.img_deserve_one:
			if (deserveOneImg.getTag() != null) {
				keywords = deserveOneImg.getTag().toString();
			}

			break;
		case R.id.img_deserve_two:
			if (deserveTwoImg.getTag() != null) {
				keywords = deserveTwoImg.getTag().toString();
			}
			break;
		case R.id.img_deserve_three:
			if (deserveThreeImg.getTag() != null) {
				keywords = deserveThreeImg.getTag().toString();
			}
			break;
		case R.id.img_deserve_four:
			if (deserveFourImg.getTag() != null) {
				keywords = deserveFourImg.getTag().toString();
			}
			break;
		case R.id.img_hot_one:
			if (hotOneImg.getTag() != null) {
				catename = hotOneImg.getTag().toString();
			}
			break;
		case R.id.img_hot_two:
			if (hotTwoImg.getTag() != null) {
				catename = hotTwoImg.getTag().toString();
			}
			break;
		case R.id.img_hot_three:
			if (hotThreeImg.getTag() != null) {
				catename = hotThreeImg.getTag().toString();
			}
			break;
		case R.id.img_hot_four:
			if (hotFourImg.getTag() != null) {
				catename = hotFourImg.getTag().toString();
			}
			break;
		case R.id.img_hot_five:
			if (hotFiveImg.getTag() != null) {
				catename = hotFiveImg.getTag().toString();
			}
			break;
		case R.id.img_hot_six:
			if (hotSixImg.getTag() != null) {
				catename = hotSixImg.getTag().toString();
			}
			break;

		default:
			break;
		}
		searchCate();
	}

	/**
	 * Opens the search screen with both the category and the keywords, one of which is normally
	 * empty.
	 */
	private void searchCate() {
		Intent intent = new Intent(getActivity(), SearchSkusActivity.class);
		intent.putExtra("cateName", catename);
		intent.putExtra("keywords", keywords);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	/**
	 * Keeps currentItem in step with the pager and moves the highlighted dot.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		// 指引页面数据列表
		private List<ImageView> tips;

		private List<MainBannerVo> mainBannerVos;

		public MyPageChangeListener(List<ImageView> tips,
				List<MainBannerVo> mainBannerVos) {
			this.tips = tips;
			this.mainBannerVos = mainBannerVos;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			currentItem = arg0;
			// The position is reduced modulo the banner count, so with 3 banners, position 4
			// lights dot 1.
			changeDotsBg(currentItem % mainBannerVos.size());
		}

		/**
		 * 判断指引页面是否是选中页面
		 */
		private void changeDotsBg(int currentitem) {
			// Every dot is reset before the selected one is filled, so exactly one dot stays
			// highlighted.
			for (int i = 0; i < tips.size(); i++) {
				tips.get(i).setBackgroundResource(R.drawable.shape_empty);
			}
			tips.get(currentitem).setBackgroundResource(R.drawable.shape_white);
		}
	}
}
