/*
 * Shows a web page in a WebView, taking the URL from the "content" extra and an optional fixed
 * title from "title". When a "flag" extra is present, doEvent finds extra views and sends their
 * clicks to onClick, which does nothing with them. The page loads only when a URL was passed; the
 * title view then shows the fixed title if one is given, or else the page's own title once it
 * arrives. Links open inside the same WebView, and Back always closes the screen.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页展示页面
 */
public class GetWebActivity extends Activity implements View.OnClickListener,Handler.Callback{
	private WebView web;
	private TextView titleView;
	private WebChromeClient wvcc;
	private String url;
	private String title;
	/**
	 * Stays "no" unless the intent carries a flag; only the presence of the extra is checked, not
	 * its value.
	 */
	private String flag="no";
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private RelativeLayout showpage;//页面切换
	private TextView shopcar,index,share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 除去标题栏
		setContentView(R.layout.activity_web);
		web = (WebView) findViewById(R.id.webView);
		Intent intent = getIntent();
		url = intent.getStringExtra("content");
		title=intent.getStringExtra("title");//规则的title
		// GGLAboutActivity passes "yes" here, so its pages get the extra views wired.
		if (intent.getStringExtra("flag")!=null) {
			flag = intent.getStringExtra("flag");//转页面 用这个标志
			doEvent();
		}
		// Without a URL, init is skipped, so nothing loads and the back row gets no listener; only
		// the hardware Back key closes the screen.
		if (url!=null) {
			init();
		}
	}
	private void doEvent(){
		showpage=(RelativeLayout)findViewById(R.id.web_m);
		shopcar=(TextView)findViewById(R.id.web_shopcar);
		index=(TextView)findViewById(R.id.web_index);
		share=(TextView)findViewById(R.id.web_share);
		ImageView mImageView = (ImageView) findViewById(R.id.web_imageshow);
		mImageView.setOnClickListener(this);
		showpage.setOnClickListener(this);
		shopcar.setOnClickListener(this);
		index.setOnClickListener(this);
		share.setOnClickListener(this);
	}
	private void init() {
		titleView = (TextView) findViewById(R.id.web_title);
		// Empty page titles are ignored; otherwise a non-empty fixed title takes priority over the
		// page's own title.
		wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String wtitle) {
				super.onReceivedTitle(view, wtitle);
				if (!wtitle.equals("")) {			
					System.out.println(view.getUrl());		
					view.getUrl().split("/");
					 if(title!=null&&!StringUtils.isEmpty(title)){
						titleView.setText(title);
					 }else{
						titleView.setText(wtitle);
					 }
				
				}
			}

		};
		web.setWebChromeClient(wvcc);
		// JavaScript is turned on before loadUrl so the first page can run scripts.
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);
		// Loading the URL in this view and returning true keeps every link inside this WebView
		// instead of handing it to another app.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});


		LinearLayout back = (LinearLayout) findViewById(R.id.web_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				GetWebActivity.this.overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			}
		});

		

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen at once rather than going back through the WebView's history;
		// returning false leaves the event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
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
       MobclickAgent.onPageStart("GetWebActivity"); 
       }
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("GetWebActivity");
       }
}
