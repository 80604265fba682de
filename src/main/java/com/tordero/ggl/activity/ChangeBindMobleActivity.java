/*
 * Lets a user who already has a bound phone see that number and bind a new one after SMS
 * verification. Asking for a code and binding both go through one HTTP callback. The callback
 * parses the JSON reply and posts a message to myHandler. myHandler shows a toast, starts a resend
 * countdown, or closes the screen. The countdown timer posts a tick each second to a second
 * handler, which updates the button and its text, then re-enables the button when count reaches
 * zero. The ecode from the code reply is stored and sent along with the bind request.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.data.UserVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.RegularUtils;
import com.tordero.ggl.util.StringUtils;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号已经绑定时修改绑定手机号
 * 
 */
public class ChangeBindMobleActivity extends Activity implements View.OnClickListener {
	private Button bindBtn; // 绑定按钮
	private Button getMessageBtn; // 获取验证码按钮
	private TextView bindMobileTxt;
	private TextView secondTxt;
	private EditText phoneEt;
	private EditText phoneCodeEt;
	/**
	 * Number last submitted for a code or bind request; after a successful bind it is saved to
	 * preferences and to the UserVo.
	 */
	private String phone;
	/**
	 * The ecode from the latest code reply, sent as the last bindPhone argument; it stays null
	 * until a code reply arrives.
	 */
	private String code;
	private GglApplication gglApplication;
  /**
   * A fresh Timer is made on each code reply; it is cancelled when the countdown ends or in
   * onDestroy.
   */
  private Timer timer;
  
	@Override
  protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_security_change);
		gglApplication=GglApplication.getInstance();
		init();
	}

	/**
	 * 初始化控件并显示当前已绑定的手机号
	 */
	private void init() {
		getMessageBtn = (Button) findViewById(R.id.btn_get_messages);
		secondTxt=(TextView) findViewById(R.id.txt_second);
		bindMobileTxt=(TextView) findViewById(R.id.txt_bind_mobile);
		phoneEt = (EditText) findViewById(R.id.et_phone);
		phoneCodeEt = (EditText) findViewById(R.id.et_phone_code);
		bindBtn = (Button) findViewById(R.id.btn_bind);
		LinearLayout backContainer = (LinearLayout) findViewById(R.id.back_container);
		backContainer.setOnClickListener(this);
		getMessageBtn.setOnClickListener(this);
		bindBtn.setOnClickListener(this);
		
		// The current number is shown only when the application, its UserVo and the bind phone are
		// all non-null; otherwise the layout's own text stays.
		if(gglApplication!=null){
			if(gglApplication.getUserVo()!=null){
				if(gglApplication.getUserVo().getBindPhone()!=null){
					bindMobileTxt.setText("绑定手机收益资金更安全，赶紧绑定吧~\n当前已绑定手机号:\t\t"+gglApplication.getUserVo().getBindPhone());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_container:
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in,R.anim.aliwx_slide_right_out);
			break;
		case R.id.btn_get_messages:
			try {
				// Exceptions from checkPhoneNo are only printed, so a failed request leaves the
				// screen as it was.
				checkPhoneNo(phoneEt.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_bind:
			bindMobile();
			break;
		}
	}

	/**
	 * Builds and sends the code request only when RegularUtils.checkPhone accepts the number.
	 */
	public void checkPhoneNo(String phoneNo) throws Exception {
		boolean result = RegularUtils.checkPhone(this, phoneNo);
		if (result) {
			phone = phoneNo;
			Protocal protocal = Protocal.getInstance(this);
			// Reads getUserId without a null check, so a UserVo must be present.
			HttpRequest httpRequest = protocal.getPhoneCode(gglApplication.getUserVo().getUserId(), phone, "0");
			HttpRun httpRun = new HttpRun(this, mOnHttpRunCallBack);
			httpRun.sendRequest(httpRequest);
		}
	}

	/**
	 * Needs a number that passes the check and a non-empty typed code; otherwise the click sends
	 * nothing.
	 */
	private void bindMobile() {
		boolean result = RegularUtils.checkPhone(this, phoneEt.getText().toString());
		if (result && !StringUtils.isEmpty(phoneCodeEt.getText().toString())) {
			phone = phoneEt.getText().toString();
			Protocal protocal = Protocal.getInstance(this);
			// Passes the typed code together with the code stored from the server reply.
			HttpRequest httpRequest = protocal.bindPhone(gglApplication.getUserVo().getUserId(), phoneEt.getText()
					.toString(), phoneCodeEt.getText().toString(), code);
			HttpRun httpRun = new HttpRun(this, mOnHttpRunCallBack);
			httpRun.sendRequest(httpRequest);
		}
	}

	/**
	 * Seconds left before a new code can be requested; counts from 59 down to 0 and is reset to 59
	 * when the countdown ends.
	 */
	private int count=59;
	/**
	 * The value of what picks the branch: 1 shows a toast of obj, 2 starts the countdown and keeps
	 * the code, and 3 shows an optional message and finishes.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			String errMsg=null;
			switch (msg.what) {
			case 1:
				errMsg = (String) msg.obj;
				Toast.makeText(ChangeBindMobleActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				secondTxt.setVisibility(View.VISIBLE);
				// Zero delay and a 1000 ms period, so the first tick comes at once; each tick
				// posts what=100 to the countdown handler.
				timer= new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(100);
					}
				}, 0, 1000);
				// Stays disabled until the countdown handler reaches zero.
				getMessageBtn.setEnabled(false);
      String code = (String) msg.obj;
				// Even with a null code the countdown runs; only a failure toast is added.
				if(code!=null){
					ChangeBindMobleActivity.this.code=code;
				}else{
					Toast.makeText(ChangeBindMobleActivity.this, "验证码获取失败，请重新获取!", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				errMsg = (String) msg.obj;
				// With a null or empty message the toast is skipped, but the screen still closes.
				if (errMsg != null && !StringUtils.isEmpty(errMsg)) {
					Toast.makeText(ChangeBindMobleActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {
		@Override
		public void onResponseSuccess(HttpRequest httpRequest, InputStream in, long totalLen) {
			System.out.print("错误");
		}

		@Override
		public void onResponseSuccess(HttpRequest httpRequest, String res) {
			System.out.print(res);
			JSONObject jsonObject = null;
			String code = null;
			switch (httpRequest.getRequestId()) {
			case YangXiao.GET_PHONE_CODE:
				// 获取短信验证码
				try {
					if (res != null && !res.equals("")) {
						JSONObject objects = new JSONObject(res);
						// "msg" is checked before "data", so a reply holding both only shows the
						// toast and starts no countdown.
						if (objects.has("msg")) {
							String msg = new JSONObject(res).getString("msg");
							Message message = new Message();
							message.what = 1;
							message.obj = msg;
							myHandler.sendMessage(message);
						} else if (objects.has("data")) {
							// If data or ecode is missing, getString throws and the catch below
							// drops the reply with no message.
							code = new JSONObject(res).getJSONObject("data")
									.getString("ecode");

							Message message = new Message();
							message.what = 2;
							message.obj = code;
							myHandler.sendMessage(message);
							System.out.print(code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case YangXiao.BIND_PHONE:
				// 绑定手机号
				try {
					if (res != null && !res.equals("")) {
						jsonObject = new JSONObject(res);
						// getString returns "1" for both the string and the number 1. For
						// {"isSuccess":1,"msg":"ok"}, phone is saved, the UserVo gets the new
						// number, and "ok" goes out as what=3. If "msg" is absent on success,
						// nothing is saved or shown.
						if (jsonObject.has("isSuccess")
								&& "1".equals(jsonObject.getString("isSuccess"))) {
							if (jsonObject.has("msg")) {
								gglApplication.writePreferences("phone", phone);
								UserVo userVo=gglApplication.getUserVo();
								userVo.setBindPhone(phone);
								gglApplication.setUserVo(userVo);
								String msg = jsonObject.getString("msg");
								Message message = new Message();
								message.what = 3;
								message.obj = msg;
								myHandler.sendMessage(message);
							}
						} else {
							// A missing or non-"1" isSuccess shows the reply's msg, or the default
							// failure text.
							String msg = jsonObject.optString("msg", "手机号绑定失败");
							Message message = new Message();
							message.what = 1;
							message.obj = msg;
							myHandler.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}

		@Override
		public void onResponseError(HttpRequest httpRequest, int id) {
			System.out.print("错误");
			// Takes the same toast path as what=1.
			myHandler.obtainMessage(1, "网络异常").sendToTarget();
		}
	};	
	
	/**
	 * Each tick while count is between 1 and 59 shows count and then lowers it; from 59 that gives
	 * 59 ticks. The next tick, with count at 0, cancels the timer, restores the style and
	 * re-enables the button.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(100==msg.what){
				if (count <=59&& count>0) {
					getMessageBtn.setBackgroundResource(R.drawable.gray_btn_style);
					getMessageBtn.setTextColor(getResources().getColor(R.color.white));
					secondTxt.setText(count + "s后可重新获取");
					count--;
				} else {
					getMessageBtn.setBackgroundResource(R.drawable.order_btn_shape);
					getMessageBtn.setTextColor(getResources().getColor(R.color.home_red_selected));
					secondTxt.setText("重新获取");
					timer.cancel();
					count=59;
					getMessageBtn.setEnabled(true);
				}

			}
		}
		
	};
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("ChangeBindMobleActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("ChangeBindMobleActivity");
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still null when no code reply was ever received.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			//执行退出动画效果
			overridePendingTransition(R.anim.aliwx_slide_left_in,R.anim.aliwx_slide_right_out);
			// Back finishes with the slide animation instead of going through the superclass
			// handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
