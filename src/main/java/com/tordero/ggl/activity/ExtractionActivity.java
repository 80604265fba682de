/*
 * Shows the signed-in user's withdrawable balance and payout account, and submits a withdrawal
 * request. initData fills in the account text and calls model(), which asks the server for the
 * balance. The balance query and the withdrawal submit share mOnHttpRunCallBack, which parses the
 * JSON by request id and posts a Message to myHandler, and myHandler updates the views on the main
 * thread. Text watchers on the account and balance views call doChange, so the submit button is
 * enabled only when both hold usable values. initData runs in onCreate and again on every
 * onResume, so the balance is queried again whenever the screen comes back to the front.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.data.Extraction;
import com.tordero.ggl.protcal.ChenNan;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.StringUtils;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户提现
 */
public class ExtractionActivity extends Activity implements View.OnClickListener {
	/**
	 * App-wide object that holds the logged-in user; getUserVo() may be null, and every read below
	 * except the submit click checks that first.
	 */
	private GglApplication gglApplication;
	private TextView alipayAccountTxt,balanceTxt;
	private LinearLayout backContainer,llUpdate;

	private Button commitBalance;  //提交提现信息
	
	/**
	 * Set to "修改" only when the user already has a payout account; otherwise it keeps the text
	 * from the layout.
	 */
	private TextView tvUpdate;  //未添加支付宝账号-添加   已添加支付宝账号-修改
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gglApplication = GglApplication.getInstance();
		setContentView(R.layout.ggl_profit_view);
		init();

	}

	/**
	 * The views must be found before listeners are attached and data is filled in, because
	 * initEvent and initData use these fields.
	 */
	private void init() {
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		alipayAccountTxt = (TextView) findViewById(R.id.txt_alipay_account);  //支付宝账号
		balanceTxt=(TextView)findViewById(R.id.txt_balance);   //提取余额
		commitBalance=(Button)findViewById(R.id.commit_balance);  //提交提现信息
		
		llUpdate=(LinearLayout)findViewById(R.id.ll_update);   //修改支付宝账号
		tvUpdate=(TextView)findViewById(R.id.tv_update);
		
		backContainer = (LinearLayout) findViewById(R.id.back_container);
	}

	private void initData() {
		// Needs a signed-in user with a non-empty id; otherwise nothing is filled in and no
		// request is sent.
		if(gglApplication.getUserVo() != null && !StringUtils.isEmpty(gglApplication.getUserVo().getUserId())){
			if(!StringUtils.isEmpty(gglApplication.getUserVo().getPayAccount())){
				alipayAccountTxt.setText(gglApplication.getUserVo().getPayAccount());
				tvUpdate.setText("修改");
			}
			
			model();
		}
	}
	/**
	 *查询账户余额
	 */
	private void model(){
		// Builds the balance query for the current user id, and the shared callback tells its
		// response apart by request id.
		Protocal protocal = Protocal.getInstance(ExtractionActivity.this);
		HttpRequest _HttpRequest= protocal.getAccount(gglApplication.getUserVo().getUserId());	
		HttpRun _HttpRun = new HttpRun(ExtractionActivity.this, mOnHttpRunCallBack);
		_HttpRun.sendRequest(_HttpRequest);
	}

	// handle http return.
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

		// Error and stream responses are ignored, so a failed balance query leaves the shown
		// balance as it was, and a failed submit shows no toast.
		@Override
		public void onResponseError(HttpRequest request, int arg1) {
		}

		@Override
		public void onResponseSuccess(HttpRequest request, InputStream is,
				long length) {
		}

		@Override
		public void onResponseSuccess(HttpRequest request, String data) {
			// Ids other than the two cases below are dropped without any effect.
			switch (request.getRequestId()) {
			case ChenNan.EXTRACTION:  //查询余额
				try {
					Extraction extraction=new Extraction();
				JSONObject jsonObject=new JSONObject(data);
				// Each field is copied only when present under "data"; a body without a "data"
				// object throws JSONException, which is printed, and no message is posted.
				if(jsonObject.getJSONObject("data").has("balance")){
					extraction.setBalance(jsonObject.getJSONObject("data").getString("balance"));  //账户余额
				}
				if(jsonObject.getJSONObject("data").has("userId")){
					extraction.setUserId(jsonObject.getJSONObject("data").getString("userId"));
				}
				if(jsonObject.getJSONObject("data").has("payAccount")){
					extraction.setPayAccount(jsonObject.getJSONObject("data").getString("payAccount")); //支付宝账号
				}
				
				if(jsonObject.getJSONObject("data").has("payName")){
					extraction.setPayName(jsonObject.getJSONObject("data").getString("payName")); //支付宝姓名
				}
				
				// what=1 hands the parsed result to myHandler, which sets the balance text there
				// rather than in this callback.
				Message msg=new Message();
				msg.obj=extraction;
				msg.what=1;
				myHandler.sendMessage(msg);
				
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				break;
			case ChenNan.COMMIT:  //提现
				try{
				JSONObject jsonObject=new JSONObject(data);
					// Kept in a field, not the message. A response without the key counts as
					// failure, whatever was stored last.
					isSuccess="0";
					if(jsonObject.has("isSuccess")){
						isSuccess=jsonObject.getString("isSuccess");
					}
					// what=2 carries no payload; myHandler reads the result from the isSuccess
					// field.
					Message msg=new Message();
					msg.what=2;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can touch views.
	 */
	Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Extraction extraction=(Extraction)(msg.obj);
				// A missing or empty balance is shown as "0.00", which doChange treats as nothing
				// to withdraw, so the button is disabled.
				if(extraction!=null&&extraction.getBalance()!=null&&!StringUtils.isEmpty(extraction.getBalance())){  //账户余额	
					balanceTxt.setText(extraction.getBalance());
				} else{
					balanceTxt.setText("0.00");
				}
				break;
			case 2:
				// Only the exact string "1" counts as success; on success the balance is queried
				// again so the shown amount is refreshed.
				if(isSuccess.equals("1")&&isSuccess!=null){
					Toast.makeText(ExtractionActivity.this, "提取成功", Toast.LENGTH_SHORT).show();
					model();
					}
				else{
					Toast.makeText(ExtractionActivity.this, "提取失败", Toast.LENGTH_SHORT).show();
				}
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Written by the COMMIT branch of the callback and read by case 2 of myHandler; it starts as
	 * "0".
	 */
	private String isSuccess="0";

	private void initEvent() {
		commitBalance.setOnClickListener(this);
		llUpdate.setOnClickListener(this);
		backContainer.setOnClickListener(this);
		// setText fires afterTextChanged, so every update from initData or myHandler re-evaluates
		// the submit button.
		alipayAccountTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				doChange();
			}
		});
		balanceTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				doChange();
			}
		});
		
	}
	/**
	 * Disabled when the account is empty or "无", or the balance is empty or exactly "0.00".
	 * Example: account set with balance "12.50" gives the red, enabled button; balance "0.00"
	 * gives the gray, disabled one.
	 */
	private void doChange(){
		if(StringUtils.isEmpty(alipayAccountTxt.getText().toString())||StringUtils.isEmpty(balanceTxt.getText().toString())||
				"0.00".equals(balanceTxt.getText().toString())||"无".equals(alipayAccountTxt.getText().toString())){
			commitBalance.setBackgroundResource(R.drawable.gray_btn_style);
			commitBalance.setEnabled(false);
		}else{
			commitBalance.setBackgroundResource(R.drawable.red_btn_style);
			commitBalance.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.back_container:
			// Result code 3 is returned to the caller here and also from onKeyDown.
			setResult(3);
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			break;
		case R.id.ll_update:  //添加/修改支付宝账号
			// Only a signed-in user can open the account editor; when they come back, onResume
			// reruns initData, so a changed account is shown.
			if(gglApplication.getUserVo() != null && !StringUtils.isEmpty(gglApplication.getUserVo().getUserId())){
			Intent intent = new Intent(ExtractionActivity.this,AddZhifubaoAccountActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
			}
			break;
		case R.id.commit_balance:  //提现
		
			Protocal protocal = Protocal.getInstance(ExtractionActivity.this);
			// Sends the id, account and name stored on the user object, not the text shown in the
			// views.
			HttpRequest _HttpRequest= protocal.commitAccount(gglApplication.getUserVo().getUserId(),gglApplication.getUserVo().getPayAccount(),gglApplication.getUserVo().getPayName());	
			HttpRun _HttpRun = new HttpRun(ExtractionActivity.this, mOnHttpRunCallBack);
			_HttpRun.sendRequest(_HttpRequest);
		
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held Back key acts, and returning
		// true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(3);
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Analytics session and page timing; onPageStart here is paired with onPageEnd in onPause.
        MobclickAgent.onResume(this);
       MobclickAgent.onPageStart("ExtractionActivity"); 
       // Refreshes the account text and the balance each time the screen resumes.
       initData();
       }
	
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("ExtractionActivity");
       }


}
