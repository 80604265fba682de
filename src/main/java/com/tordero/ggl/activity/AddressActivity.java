/*
 * A form for the user's delivery address: it loads the saved address from the server, lets the
 * user edit name, phone, region and street, and saves the result back. onCreate inflates the
 * layout and then calls initView, initEvent and initData in that order, because the listeners and
 * the loaded values need the views found first. The region fields are filled only through
 * onItemCallBack, from a WheelSelectActivity created lazily. Each clear icon follows its field's
 * focus and content. Commit runs isValid, disables the button and calls submit; the reply either
 * closes the screen or re-enables the button.
 */
package com.tordero.ggl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.ggl.R;
import com.tordero.ggl.data.AddressData;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.OkHttpClientManager;
import com.tordero.ggl.util.RegularUtils;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.wheel.activity.WheelSelectActivity;
import com.tordero.ggl.wheel.listener.IWidgetCallBack;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AddressActivity extends BaseActivity implements IWidgetCallBack,
		View.OnClickListener, View.OnFocusChangeListener {
	private LinearLayout backContainer;
	private EditText nameEdit;
	private EditText mobileEdit;
	private LinearLayout inputProvContainer;
	private TextView provTxt, cityTxt, distTxt; // 省 市 区
	private EditText addressEdit;
	private ImageView nameImg, mobileImg, addressImg;
	private RelativeLayout welfare;
	private Button btn_commit;
	private ViewGroup mainContent;
	/**
	 * Created on the first region tap and reused afterwards, so later taps show the same selector
	 * instance.
	 */
	private WheelSelectActivity wheelSelectActivity; // 地址选择页

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.ggl_address);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		mainContent = (ViewGroup) findViewById(R.id.main_content);
		backContainer = (LinearLayout) findViewById(R.id.back_container);
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameImg = (ImageView) findViewById(R.id.img_name_clear);
		mobileEdit = (EditText) findViewById(R.id.et_moble);
		mobileImg = (ImageView) findViewById(R.id.img_moble_clear);
		addressEdit = (EditText) findViewById(R.id.et_address);
		addressImg = (ImageView) findViewById(R.id.img_address_clear);
		inputProvContainer = (LinearLayout) findViewById(R.id.txt_input_prov);
		provTxt = (TextView) findViewById(R.id.txt_prov);
		cityTxt = (TextView) findViewById(R.id.txt_city);
		distTxt = (TextView) findViewById(R.id.txt_dist);
		welfare = (RelativeLayout) findViewById(R.id.welfare);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void initEvent() {
		inputProvContainer.setOnClickListener(this);
		backContainer.setOnClickListener(this);
		nameEdit.addTextChangedListener(new watcher(nameEdit));
		nameEdit.setOnFocusChangeListener(this);
		nameImg.setOnClickListener(this);
		mobileEdit.addTextChangedListener(new watcher(mobileEdit));
		mobileEdit.setOnFocusChangeListener(this);
		mobileImg.setOnClickListener(this);
		addressEdit.addTextChangedListener(new watcher(addressEdit));
		addressEdit.setOnFocusChangeListener(this);
		addressImg.setOnClickListener(this);
		welfare.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		model();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_container: // 后退
			finish();
			overridePendingTransition(R.anim.aliwx_slide_left_in,
					R.anim.aliwx_slide_right_out);
			break;
		case R.id.welfare: // 跳转到福利社
			goWebActivity(SettingManager.webUrl + "/sa/fulishe?from_app=a", "");
			break;
		case R.id.img_name_clear: // 姓名清空
			// Clearing the text fires the watcher, which hides the matching clear icon.
			nameEdit.setText("");
			break;
		case R.id.img_moble_clear: // 手机号码清空
			mobileEdit.setText("");
			break;
		case R.id.img_address_clear: // 详细地址清空
			addressEdit.setText("");
			break;
		case R.id.txt_input_prov: // 省市区
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is forced on and then hidden through mainContent's window token, so it
			// is closed before the selector is shown.
			imm.showSoftInput(mainContent, InputMethodManager.SHOW_FORCED);
			imm.hideSoftInputFromWindow(mainContent.getWindowToken(), 0);
			if (wheelSelectActivity == null) {
				// This activity is passed as the IWidgetCallBack, so the chosen region comes back
				// through onItemCallBack.
				wheelSelectActivity = new WheelSelectActivity(
						getApplicationContext(), getLayoutInflater(),
						mainContent, getAssets(), this);
			}
			wheelSelectActivity.show();
			break;
		case R.id.btn_commit:
			if (isValid()) {
				// The button is disabled before the request, so repeat taps cannot send duplicate
				// saves. It is re-enabled when the request fails or the server answers with no
				// readable message or a message other than the success text.
				btn_commit.setBackgroundResource(R.color.select_try_bg);
				btn_commit.setEnabled(false);
				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取默认的收货地址信息
	 */
	private void model() {
		// Loads the saved address for userId. Each key present under "data" fills one field
		// (fullName → name, area → district), and absent keys leave that field as it is. An empty
		// body or a parse error changes nothing, because the exception is swallowed.
		String url = SettingManager.url + "/address/get?userId=" + userId;
		OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A failed load only logs, and the form keeps whatever it already shows.
				e.printStackTrace();
			}

			@Override
			public void onResponse(String response) {
				try {
					if (response != null && !response.equals("")) {
						JSONObject json = new JSONObject(response);
						if (json.has("data")) {
							JSONObject data = json.getJSONObject("data");
							if (data.has("fullName")) {// 姓名
								String name = data.getString("fullName");
								nameEdit.setText(name);
							}
							if (data.has("mobile")) {// 手机号码
								String mobile = data.getString("mobile");
								mobileEdit.setText(mobile);
							}
							if (data.has("prov")) {// 省市区
								String prov = data.getString("prov");
								provTxt.setText(prov);
							}
							if (data.has("city")) {
								String city = data.getString("city");
								cityTxt.setText(city);
							}
							if (data.has("area")) {
								String area = data.getString("area");
								distTxt.setText(area);
							}
							if (data.has("address")) { // 详细地址
								String address = data.getString("address");
								addressEdit.setText(address);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Every value travels in the query string of a GET and is passed through encode. prov,
		// address, name and mobile are trimmed, while city and area are sent as shown; a street
		// "No 5", for example, is sent as "No+5".
		String url = SettingManager.url
				+ "/address/save?userId="
				+ userId
				+ "&prov="
				+ encode(provTxt.getText().toString().trim())
				+ "&city="
				+ encode(cityTxt.getText().toString())
				+ "&area="
				+ encode(distTxt.getText().toString())
				+ "&address="
				+ encode(addressEdit.getText().toString().trim())
				+ "&name="
				+ encode(nameEdit.getText().toString().trim())
				+ "&mobile="
				+ encode(mobileEdit.getText().toString().trim());
		System.out.println(url);
		OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				// A network failure restores the button's colour and re-enables it, so the user
				// can retry.
				btn_commit.setBackgroundResource(R.color.home_red_selected);
				btn_commit.setEnabled(true);
			}

			@Override
			public void onResponse(String response) {
				try {
					// Success is decided only by the exact success text in msg: it is shown as a
					// toast and the screen closes. Any other msg is shown and the button
					// re-enabled; a reply without msg, or one that fails to parse, re-enables it
					// without a message. A null or empty body matches no branch, so the button
					// stays disabled.
					if (response != null && !response.equals("")) {
						JSONObject json = new JSONObject(response);
						if (json.has("msg")) {
							String msg = json.getString("msg");
							if (msg.equals("保存成功！")) {
								Toast.makeText(AddressActivity.this, msg,
										Toast.LENGTH_LONG).show();
								finish();
								overridePendingTransition(
										R.anim.aliwx_slide_left_in,
										R.anim.aliwx_slide_right_out);
							} else {
								Toast.makeText(AddressActivity.this, msg,
										Toast.LENGTH_LONG).show();
								btn_commit
										.setBackgroundResource(R.color.home_red_selected);
								btn_commit.setEnabled(true);
							}

						} else {
							btn_commit.setBackgroundResource(R.color.home_red_selected);
							btn_commit.setEnabled(true);
						}
					}
				} catch (Exception e) {
					btn_commit.setBackgroundResource(R.color.home_red_selected);
					btn_commit.setEnabled(true);
				}

			}
		});
	}

	/**
	 * URL 参数编码
	 */
	private static String encode(String value) {
		// UTF-8 is required on every Java platform, so the raw-value fallback is not expected to
		// run. Each non-ASCII character becomes its UTF-8 bytes as %XX escapes.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * 打开网页
	 */
	public void goWebActivity(String url, String title) {
		// Passes the page through the extras content, flag (always true here) and title, then
		// slides the new screen in from the right, the reverse of the back transition.
		Intent intent = new Intent(this, GetWebActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("content", url);
		bundle.putBoolean("flag", true);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	/**
	 * 校验
	 */
	private boolean isValid() {
		// Checks run in the order name, phone, province, street and stop at the first failure,
		// which returns false. Every failing branch except the phone check shows its own toast;
		// the phone branch has no toast in this method, and checkPhone receives the activity as
		// its context. Only the province text stands for the region, and any exception also yields
		// false.
		try {
			if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
				Toast.makeText(AddressActivity.this, "请输入姓名",
						Toast.LENGTH_LONG).show();
			} else if (!RegularUtils.checkPhone(AddressActivity.this,
					mobileEdit.getText().toString().trim())) {
			} else if (StringUtils.isEmpty(provTxt.getText().toString().trim())) {
				Toast.makeText(AddressActivity.this, "请选择省市区",
						Toast.LENGTH_LONG).show();
			} else if (StringUtils.isEmpty(addressEdit.getText().toString()
					.trim())) {
				Toast.makeText(AddressActivity.this, "请输入详细地址",
						Toast.LENGTH_LONG).show();
			} else {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// A clear icon shows only while its field has focus and holds text; losing focus always
		// hides it.
		switch (v.getId()) {
		case R.id.et_name:
			if (!hasFocus) {
				nameImg.setVisibility(View.INVISIBLE);
			} else {
				if (StringUtils.isEmpty(nameEdit.getText().toString())) {
					nameImg.setVisibility(View.INVISIBLE);
				} else {
					nameImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.et_moble:
			if (!hasFocus) {
				mobileImg.setVisibility(View.INVISIBLE);
			} else {
				if (StringUtils.isEmpty(mobileEdit.getText().toString())) {
					mobileImg.setVisibility(View.INVISIBLE);
				} else {
					mobileImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.et_address:
			if (!hasFocus) {
				addressImg.setVisibility(View.INVISIBLE);
			} else {
				if (StringUtils.isEmpty(addressEdit.getText().toString())) {
					addressImg.setVisibility(View.INVISIBLE);
				} else {
					addressImg.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One instance is made per field, and afterTextChanged compares the stored reference with the
	 * three fields to pick the icon. Unlike onFocusChange it ignores focus, so text set by model()
	 * on an unfocused field makes that field's icon visible.
	 */
	public class watcher implements TextWatcher {

		private EditText editText = null;

		public watcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (editText == nameEdit) {
				if (StringUtils.isEmpty(nameEdit.getText().toString())) {
					nameImg.setVisibility(View.INVISIBLE);
				} else {
					nameImg.setVisibility(View.VISIBLE);
				}
			} else if (editText == mobileEdit) {
				if (StringUtils.isEmpty(mobileEdit.getText().toString())) {
					mobileImg.setVisibility(View.INVISIBLE);
				} else {
					mobileImg.setVisibility(View.VISIBLE);
				}
			} else if (editText == addressEdit) {
				if (StringUtils.isEmpty(addressEdit.getText().toString())) {
					addressImg.setVisibility(View.INVISIBLE);
				} else {
					addressImg.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onItemCallBack(AddressData addressData, String msgCommand) {
		// Only the SELECT_PROV_CITY_DIST command with non-null data fills the region. getArea goes
		// to the district text, which submit later sends as area.
		if ("SELECT_PROV_CITY_DIST".equals(msgCommand)) {
			if (addressData != null) {
				provTxt.setText(addressData.getProv());
				cityTxt.setText(addressData.getCity());
				distTxt.setText(addressData.getArea());
			}
		}

	}

}
