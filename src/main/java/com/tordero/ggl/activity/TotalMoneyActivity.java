/*
 * Lists the user's principal records from the server. initData either shows the no-network view,
 * opens login when no userId is known, or fetches the records through model. onResume re-reads the
 * userId and fetches again, so a fresh start can request the list twice. Responses switch between
 * the list, the no-money view and the no-network view. Tapping the no-network view rechecks
 * connectivity and reruns initData.
 */
package com.tordero.ggl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordero.ggl.R;
import com.tordero.ggl.adapter.CommonAdapter;
import com.tordero.ggl.adapter.ViewHolder;
import com.tordero.ggl.data.CapitalBean;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.DateUtils;
import com.tordero.ggl.util.OkHttpClientManager;
import com.tordero.ggl.util.StringUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalMoneyActivity extends BaseActivity {
	private ListView totalMoneyLv;
	/**
	 * Nothing here changes page, so only the first 20 records are ever requested.
	 */
	private int page = 1;
	private int pageSize = 20;
	private LinearLayout backContainer, noWifiContainer, noMoneyContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_money);
		initView();
		initEvent();
		initData();
	}

	@Override
	protected void initView() {
		totalMoneyLv = (ListView) findViewById(R.id.lv_total_money);
		backContainer = (LinearLayout) findViewById(R.id.back_container);
		noWifiContainer = (LinearLayout) findViewById(R.id.no_wifi_container);
		noMoneyContainer = (LinearLayout) findViewById(R.id.no_money_container);
	}

	@Override
	protected void initData() {
		if (!isNetWorked) {
			noWifiContainer.setVisibility(View.VISIBLE);
			noMoneyContainer.setVisibility(View.GONE);
			totalMoneyLv.setVisibility(View.GONE);
		} else {
			noWifiContainer.setVisibility(View.GONE);
			totalMoneyLv.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(userId)) {
				model();

			} else {
				// After login, onResume re-reads userId from the application and fetches the list
				// once the user returns.
				Intent intent = new Intent(this, LoginTaoBaoActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void initEvent() {
		backContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
			}
		});

		noWifiContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes the connectivity flag before initData, which would otherwise keep the
				// stale offline result.
				isNetWorked = gglApplication.isNetworkConnected();
				initData();
			}
		});
	}

	private void model() {
		// Example: userId "42" gives ".../api/captial/gets?userId=42&page=1&pageSize=20".
		String getCapitalUrl = SettingManager.url + "/api/captial/gets?userId=" + userId + "&page=" + page + "&pageSize=" + pageSize;
		OkHttpClientManager.getAsyn(getCapitalUrl, new MyResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				e.printStackTrace();
				noWifiContainer.setVisibility(View.VISIBLE);
				noMoneyContainer.setVisibility(View.GONE);
				totalMoneyLv.setVisibility(View.GONE);
			}

			@Override
			public void onResponse(String response) {
				// Starts empty, so when "capital" is absent the adapter below still gets set, with
				// no rows.
				List<CapitalBean> capitalList = new ArrayList<CapitalBean>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("data")) {
						JSONObject data = jsonObject.getJSONObject("data");
						if (data.has("capital")) {
							String capital = data.getString("capital");
							CapitalBean[] capitals = gson.fromJson(capital, CapitalBean[].class);
							// A non-empty array shows the list. A null or empty array shows the
							// no-money view, although the adapter is still set with an empty list.
							if (capitals != null && capitals.length > 0) {
								capitalList = ArrayUtils.arrayToList(capitals);
								noMoneyContainer.setVisibility(View.GONE);
								totalMoneyLv.setVisibility(View.VISIBLE);
							} else {
								showNoCapitalView();
							}
						}

						totalMoneyLv.setAdapter(new CommonAdapter<CapitalBean>(getApplicationContext(), capitalList, R.layout.list_capital_item) {
							@Override
							public void convert(ViewHolder holder, CapitalBean capitalBean) {

								// Type 1 is labelled as principal earned by shopping and any other
								// type as a new-user bonus. The date column uses gmtModified, and
								// the validity text runs from gmtModified to gmtCreate.
								holder.setText(R.id.txt_access, 1 == capitalBean.getType() ? "购物获本金:" : "新用户福利:").setText(R.id.txt_money, "+¥" + capitalBean.getMoney()).setText(R.id.txt_date, "" + DateUtils.TOTAL_MONEY_TIME_FORMAT.format(capitalBean.getGmtModified())).setText(R.id.txt_valid, "有效期:" + DateUtils.TOTAL_MONEY_TIME_FORMAT2.format(capitalBean.getGmtModified()) + "-" + DateUtils.TOTAL_MONEY_TIME_FORMAT2.format(capitalBean.getGmtCreate()));
							}
						});
					} else {
						// A response with no "data" object counts as having no records.
						showNoCapitalView();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and whichever views were visible stay as they
					// were.
					e.printStackTrace();
				}
				System.out.print(response);
			}
		});
	}

	protected void showNoCapitalView() {
		noMoneyContainer.setVisibility(View.VISIBLE);
		noWifiContainer.setVisibility(View.GONE);
		totalMoneyLv.setVisibility(View.GONE);
	}

	/**
	 * 监听返回按钮.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes with the reverse slide animation instead of the default back handling.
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
		MobclickAgent.onPageStart("TotalMoneyActivity");
		// Re-read on every resume so a login made on another screen takes effect here.
		userId = gglApplication.getUserVo().getUserId();
		if (isNetWorked && !StringUtils.isEmpty(userId)) {
			model();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("TotalMoneyActivity");
	}
}
