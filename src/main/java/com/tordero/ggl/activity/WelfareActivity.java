/*
 * Lets a user claim a reward by entering an invite code, then asks the server to accept that code
 * for the user id passed in by the launching intent. onCreate runs initView, then initEvent, then
 * initData. The view lookups must happen before listeners are attached to them, and userId is read
 * from the intent before any click can happen. Pressing the button checks that the field is not
 * empty and sends the request. A success reply opens a web page and closes this screen. Any other
 * reply, or a network error, is shown in the error text under the field.
 */
package com.tordero.ggl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordero.ggl.R;
import com.tordero.ggl.data.WelfareBean;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.JsonUtils;
import com.tordero.ggl.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.net.URLEncoder;

/**
 * 领福利页面
 */
public class WelfareActivity extends BaseActivity {
	/**
	 * input_error_tv is the one place feedback appears: the empty-code message, the network
	 * message, the server's msg or a generic input error.
	 */
	private TextView top_tv, input_error_tv;
	private EditText invitation_et;
	private LinearLayout back_container;
	private Button receive_wel_bt;
	/**
	 * Filled in initData from the "userId" intent extra, and null when the extra is absent, since
	 * getStringExtra returns null for a missing key.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welfare_layout);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		top_tv = (TextView) findViewById(R.id.top_tv);
		input_error_tv = (TextView) findViewById(R.id.input_error_tv);
		invitation_et = (EditText) findViewById(R.id.invitation_et);
		back_container = (LinearLayout) findViewById(R.id.back_container);
		receive_wel_bt = (Button) findViewById(R.id.receive_wel_bt);
		top_tv.setText("领福利");
		invitation_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The error text is cleared only when the field has content, so deleting the field
				// back to empty leaves any earlier message in place.
				if (!TextUtils.isEmpty(s)) {
					input_error_tv.setText("");
					return;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	protected void initEvent() {
		back_container.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}

		});
		receive_wel_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// TextUtils.isEmpty checks only length, so a code of spaces, such as " ", passes
				// and is sent.
				String inviteCode = invitation_et.getText().toString();
				if (!TextUtils.isEmpty(inviteCode))
					getBeinvite(userId, inviteCode);

				else
					input_error_tv.setText("邀请码不能为空！");

			}

		});
	}

	@Override
	protected void initData() {
		userId = getIntent().getStringExtra("userId");
	}

	/**
	 * Sends the user id and the URL-encoded invite code as query parameters in a GET request. On
	 * success it opens the receive page with the same two values and closes this screen.
	 */
	private void getBeinvite(final String userId, final String inviteCode) {
		// Only the invite code is encoded, with URLEncoder's form encoding, so "a b" becomes
		// "a+b". userId is appended as it is.
		String url = SettingManager.url + "/api/user/invite/beinvite?userId=" + userId + "&inviteCode=" + URLEncoder.encode(inviteCode);
		OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {
				// A failed request leaves the screen open and only shows the network message.
				input_error_tv.setText("网络异常");
			}

			@Override
			public void onResponse(String response) {
				// An empty response body does nothing, so no message is shown.
				if (!TextUtils.isEmpty(response)) {
					WelfareBean bean = JsonUtils.parseObject(response, WelfareBean.class);
					// Success requires isSuccess to equal the string "1". Writing "1".equals(...)
					// keeps a null isSuccess on the failure branch instead of throwing.
					if (bean != null && "1".equals(bean.isSuccess)) {
						Intent intent = new Intent(WelfareActivity.this, GetWebActivity.class);
						Bundle bundle = new Bundle();
						// The page address uses SettingManager.webUrl, not the API base url used
						// for the request, and carries the same two query values.
						bundle.putString("content", SettingManager.webUrl + "/invite/receive?userId=" + userId + "&inviteCode=" + URLEncoder.encode(inviteCode));
						intent.putExtras(bundle);
						startActivity(intent);
						// finish runs after startActivity, so going back from the web page skips
						// this screen.
						finish();
					} else if (bean != null)
						input_error_tv.setText(bean.msg);
					else
						input_error_tv.setText("输入错误！");

				}
			}
		});
	}

}
