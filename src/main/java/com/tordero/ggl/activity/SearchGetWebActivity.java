/*
 * Shows a web page whose address and optional header title arrive in the launching intent's
 * "content" and "title" extras. initView reads those extras and wires pull-to-refresh and the
 * img_share_container view. initData then tags the address, enables JavaScript, installs the
 * clients and loads the page. The nested WebChromeClient drives the refresh spinner from load
 * progress, and when a page title arrives it sets the header text and the share view's visibility.
 * Links containing "topic/" open a native screen, and every other link loads in the same WebView.
 */
package com.tordero.ggl.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.ggl.R;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class SearchGetWebActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
	private WebView web;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Page address taken from the "content" extra; initData may append the from_app marker before
	 * loading it.
	 */
	private String url;
	/**
	 * Optional fixed header text; when non-empty it takes priority over the page's own title in
	 * onReceivedTitle.
	 */
	private String title;
	private TextView titleTxt;
	/**
	 * Shown only while the current or previous page address contains "main"; both onReceivedTitle
	 * and the back handler toggle it.
	 */
	private RelativeLayout shareImgContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_web);
		init();
	}

	/**
	 * initView must run first, because initData uses the web view and the url that it sets.
	 */
	private void init() {
		initView();
		initData();
	}

	@Override
	protected void initView() {
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry an extras bundle, because it is dereferenced directly.
		this.url = bundle.getString("content");
		this.title = bundle.getString("title");
		web = (WebView) findViewById(R.id.webView);
		titleTxt = (TextView) findViewById(R.id.web_title);
		shareImgContainer = (RelativeLayout) findViewById(R.id.img_share_container);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Reloads the page currently displayed rather than the starting url, so a refresh
				// after navigating stays on that page.
				web.loadUrl(web.getUrl());
			}
		});
		//设置刷新时动画的颜色，可以设置4个
		swipeLayout.setColorScheme(R.color.home_red_selected, R.color.home_red_selected, R.color.home_red_selected,
				R.color.home_red_selected);

		shareImgContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens another instance of this activity on the user's search page with an empty
				// title, so that instance's header follows the page title.
				goSearchWebActivity(SettingManager.webUrl + "/sa/search?userId=" + userId, "");
			}
		});
	}

	@Override
	protected void initEvent() {

	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void initData() {
		if (this.url.indexOf("from_app=a") == -1) {
			this.url = this.url + "&from_app=a";
		}
		WebSettings settings = web.getSettings();
		settings.setJavaScriptEnabled(true);//支持JavaScript
		settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
		settings.setSupportZoom(true);//启用支持缩放

		// Progress and title callbacks, which drive the spinner and the header, arrive only
		// through this client.
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// For ".../topic/123" the text after the last slash, "123", is sent as the "id"
				// extra. Returning true in both branches means every link is handled here.
				if (url.indexOf("topic/") != -1) {
					int position = url.lastIndexOf("/") + 1;
					String outProductId = url.substring(position);
					Intent intent = new Intent(SearchGetWebActivity.this, InterMediatePageActivity.class);
					intent.putExtra("id", outProductId);
					startActivity(intent);
					overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
				} else
					view.loadUrl(url);//用WebView加载这个url
				return true;
			}
		});
		// Registered before the first loadUrl so the initial page can already reach the bridge as
		// jsObj.
		web.addJavascriptInterface(getHtmlObject(), "jsObj");
		web.loadUrl(url);
		LinearLayout back = (LinearLayout) findViewById(R.id.web_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous entry's address is read before goBack, because the share view's
				// visibility after stepping back depends on whether that address contains "main".
				if (web.canGoBack()) {
					WebBackForwardList history = web.copyBackForwardList();
					String backUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
					web.goBack();
					System.out.println(backUrl);
					shareImgContainer.setVisibility(backUrl.indexOf("main") != -1 ? View.VISIBLE : View.GONE);
				} else {
					finish();
					SearchGetWebActivity.this.overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
				}
			}
		});
	}

	/**
	 * The bridge's single method lets page script call jsObj.JavacallHtml(). It answers by running
	 * the page's showFromHtml with the user id and showing a short toast.
	 */
	private Object getHtmlObject() {
		return new Object() {
			@JavascriptInterface
			public void JavacallHtml() { //这里是web页面要调用的本地方法  
				//web调用不是运行在ui线程上的，所以切回ui线程再操作WebView
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String call = "javascript: showFromHtml(" + userId + ")";
						web.loadUrl(call); //代入被调用的JavaScript  

						Toast.makeText(SearchGetWebActivity.this, "clickBtn2", Toast.LENGTH_SHORT).show();
					}
				});
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key always closes the screen. Only the on-screen back view steps
		// through WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("SearchGetWebActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("SearchGetWebActivity");
	}

	/**
	 * The "content" and "title" keys match what initView reads; "flag" is not read anywhere in
	 * this class.
	 */
	public void goSearchWebActivity(String url, String title) {
		Intent intent = new Intent(this, SearchGetWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", url);
		bundle.putString("flag", "yes");
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
	}

	/**
	 * setWebChromeClient主要处理解析，渲染网页等浏览器做的事情
	 */
	private class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Keeps the spinner on while progress is below 100 and turns it off at 100. The
			// isRefreshing check avoids restarting it on every progress tick.
			if (newProgress == 100) {
				swipeLayout.setRefreshing(false);
			} else {
				if (!swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(true);
				}
			}

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String wtitle) {
			super.onReceivedTitle(view, wtitle);
			// Blank titles are ignored, so they never clear the header or change the share view.
			if (wtitle.equals(""))
				return;
			System.out.println(view.getUrl());
			if (view.getUrl().indexOf("main") == -1)
				shareImgContainer.setVisibility(View.GONE);
			else
				shareImgContainer.setVisibility(View.VISIBLE);
			// A non-empty title extra always wins; otherwise the page's own title is shown.
			if (SearchGetWebActivity.this.title != null && !StringUtils.isEmpty(SearchGetWebActivity.this.title))
				titleTxt.setText(SearchGetWebActivity.this.title);
			else
				titleTxt.setText(wtitle);
		}
	}
}
