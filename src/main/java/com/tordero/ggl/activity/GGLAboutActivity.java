/*
 * Shows an about screen whose notice text is fetched from the server, plus four rows that open
 * rule and guide pages. model() sends the notice request once from onCreate; mOnHttpRunCallBack
 * reads "data.notice" and posts it to myHandler as what=2, and myHandler sets the text on the UI
 * thread. Each row click builds a link from SettingManager.webUrl plus a fixed path and opens it
 * in GetWebActivity through goWebActivity.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.setting.SettingManager;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于狗个力
 */
public class GGLAboutActivity extends Activity implements View.OnClickListener {
	private LinearLayout backContainer;
	private RelativeLayout principalRule;//本金规则
	private RelativeLayout profitRule;//收益规则
	private RelativeLayout merchantRule;//商家加盟规则
	private RelativeLayout newUserInfoContainer;//新用户指南
	private TextView aboutGglTxt;//关于狗个力
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ggl_about_view);
		init();
	}

	/**
	 * The views must exist before listeners are attached; the request is sent last.
	 */
	private void init(){
		initView();
		initEvent();
		model();
	}
	
	private void initView() {
		backContainer = (LinearLayout) findViewById(R.id.back_container);
		principalRule = (RelativeLayout) findViewById(R.id.principal_rule);
		profitRule = (RelativeLayout) findViewById(R.id.profit_rule);
		merchantRule = (RelativeLayout) findViewById(R.id.merchant_rule);
		aboutGglTxt = (TextView) findViewById(R.id.txt_about_ggl);
		newUserInfoContainer = (RelativeLayout) findViewById(R.id.new_user_info);
	}
	private void initEvent(){
		backContainer.setOnClickListener(this);
		principalRule.setOnClickListener(this);
		profitRule.setOnClickListener(this);
		merchantRule.setOnClickListener(this);
		newUserInfoContainer.setOnClickListener(this);
	}
	/**
	 * Sent only from onCreate, so the notice is not fetched again on resume.
	 */
	private void model(){
		HttpRequest _HttpRequest= Protocal.getInstance(this).getGglMessage();	
		HttpRun _HttpRun = new HttpRun(GGLAboutActivity.this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);
	}
	// handle http return.
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

		// Failures are only printed; the notice view keeps its layout text.
		@Override
		public void onResponseError(HttpRequest request, int arg1) {
			System.out.print("错误");
		}

		@Override
		public void onResponseSuccess(HttpRequest request, InputStream is,
				long length) {
			System.out.print("错误");
		}

		@Override
		public void onResponseSuccess(HttpRequest request, String data) {
			System.out.print(data);
			switch (request.getRequestId()) {
			case YangXiao.GET_ABOUT_GGL_MESSAGE:  //关于狗个力的公告
				try {
					// A null or empty body is skipped before parsing.
					if(data!=null&&!data.equals("")){
				JSONObject jsonObject=new JSONObject(data);
				// A body with "msg" is ignored; otherwise it needs "data" with a "notice" string,
				// and a missing "notice" throws JSONException, which is caught and printed. The
				// body is parsed a second time to reach that value.
				if(!jsonObject.has("msg")){   //如果有msg   则表示未数据
				if(jsonObject.has("data")){
					String message=new JSONObject(data).getJSONObject("data").getString("notice");
					Message msg=new Message();
						msg.what=2;
						msg.obj=message;
					myHandler.sendMessage(msg);					
					System.out.print(message);
				}
				}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
				
		}
	};
    /**
     * Created on the main thread, so the text is set on the UI thread; only what=2 is handled, and
     * a null message leaves the text unchanged.
     */
    Handler myHandler=new Handler(){
    	public void handleMessage(Message msg) {
			switch (msg.what) {	
			case 2:
				String message=(String)msg.obj;
				if(message!=null){
					aboutGglTxt.setText(message);
				}
				break;
			}
    		super.handleMessage(msg);
	};
    };
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_container:
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			break;
		case R.id.new_user_info:
			// Each link is the configured web base followed by a fixed path such as
			// "/regular/guide"; the second argument becomes the page title.
			goWebActivity(SettingManager.webUrl + "/regular/guide", "新用户指南");	
			break;
		case R.id.principal_rule:
			goWebActivity(SettingManager.webUrl + "/regular/capital", "本金规则说明");	
			break;
		case R.id.profit_rule:
			goWebActivity(SettingManager.webUrl + "/regular/income", "收益规则说明");	
			break;
		case R.id.merchant_rule:
			goWebActivity(SettingManager.webUrl + "/regular/join", "商家加盟规则");	
			break;
		}
	}
	
	
	/**
	 * 跳转到webactivity
	 * @param url
	 * @param title
	 */
	public void goWebActivity(String url,String title) {
		// GetWebActivity reads "content" as the URL and "title" as a fixed title that overrides
		// the page's own; any non-null "flag" makes it wire up its extra views.
		Intent intent = new Intent(this, GetWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", url);  //协议地址
		bundle.putString("flag", "yes");
		bundle.putString("title", title);  //规则说明的title
		intent.putExtras(bundle);
		startActivity(intent);
        overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any Back press finishes the screen with the slide-back animation; returning false leaves
		// the event unconsumed, but finish() has already been called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
				finish();
				overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
				return false;	
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
       MobclickAgent.onPageStart("GGLAboutActivity"); 
       }
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("GGLAboutActivity");
       }
}
