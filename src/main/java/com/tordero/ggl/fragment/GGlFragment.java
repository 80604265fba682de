/*
 * Shows an earnings screen whose content depends on whether the application holds a user id.
 * Logged-in users get yesterday's income, totals, balance and a seven-day income chart; others get
 * a seven-day annualized rate chart and today's rate only. model() picks the branch and fires one
 * HTTP request. The shared callback parses the JSON reply and posts messages to myHandler, which
 * fills the text views and draws the MoreLineView chart, with chart lists carried in a Bundle as
 * serialized bytes. Buttons open the withdrawal, record, order list and about screens, and a
 * withdrawal that returns result code 3 reloads the data.
 */
package com.tordero.ggl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.activity.ExtractionActivity;
import com.tordero.ggl.activity.GGLAboutActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.OrderListActivity;
import com.tordero.ggl.activity.RecordActivity;
import com.tordero.ggl.data.GGLData;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.ChenNan;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.ConvertUtils;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.view.MoreLineView;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GGlFragment extends Fragment {

	/**
	 * Line chart of the recent trend; initView hides it, and it becomes visible only when a chart
	 * message reaches makeCharts.
	 */
	private MoreLineView lineView;

	private View rootView;

	private TextView income;

	private TextView sum;

	/**
	 * Filled with the balance value, prefixed by ¥.
	 */
	private TextView capital;

	/**
	 * Filled with the capital value, prefixed by ¥.
	 */
	private TextView commission;
	
	/**
	 * Shows today's commission rate multiplied by 100.
	 */
	private TextView shouyilv;
	
	private Button loginBtn;
	
	/**
	 * Made visible in the logged-in state and hidden otherwise.
	 */
	private LinearLayout gglUnLoginContainer;
	
	/**
	 * Hidden when no user is logged in.
	 */
	private LinearLayout recordContainer;
	
	private GglApplication gglApplication;
	
	private TextView earnTrendChartTxt;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once, and the same view tree is returned whenever the
		// fragment's view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ggl_ggl_view, container, false);
		}
		// A cached view may still be attached to its previous container, and Android allows only
		// one parent per view, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Injection binds the @OnClick methods below to their view ids; initView and model then
		// run on every call, so views are looked up and data is requested each time the view is
		// created.
		ViewUtils.inject(this, rootView);
		initView();
		model();
		return rootView;
	}

	private void initView() {
		lineView = (MoreLineView)rootView.findViewById(R.id.more_line_view);
		income = (TextView)rootView.findViewById(R.id.ggl_income);
		sum = (TextView)rootView.findViewById(R.id.ggl_sum1);
		capital = (TextView)rootView.findViewById(R.id.meilibaoCapital);
		commission = (TextView)rootView.findViewById(R.id.commission_mlb);
		shouyilv = (TextView)rootView.findViewById(R.id.tv_shouyilv);
		loginBtn = (Button)rootView.findViewById(R.id.btn_login);
		gglUnLoginContainer = (LinearLayout)rootView.findViewById(R.id.ggl_login_container);
		recordContainer = (LinearLayout)rootView.findViewById(R.id.record_container);
		earnTrendChartTxt= (TextView)rootView.findViewById(R.id.txt_earn_trend_chart);
		lineView.setVisibility(View.GONE);//数据返回前不显示折线图
		// 登陆按钮
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginTaoBaoActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
			}
		});
	}
	
	/**
	 * 提现页面回调函数，刷新页面数据
	 */
	@Override
	public void onActivityResult(int respCode, int resultCode, Intent data) {
		super.onActivityResult(respCode, resultCode, data);
		// Switches on the result code set by the returned activity, not on the request code; only
		// 3 triggers a reload of the logged-in data.
		switch (resultCode) {
		case 3:
			getLoginData();
			break;

		default:
			break;
		}
	}

	/**
	 * Resets recordContainer and the chart title, then starts the request that matches the login
	 * state; the logged-out branch overrides both settings.
	 */
	private void model() {
		gglApplication = GglApplication.getInstance();
		recordContainer.setVisibility(View.VISIBLE);
		earnTrendChartTxt.setText("近7日收益趋势图(元)");
		// Logged in means a user object with a non-null, non-empty user id; getLoginData later
		// reads that same id.
		if (gglApplication.getUserVo() != null
				&& gglApplication.getUserVo().getUserId() != null
				&& !StringUtils.isEmpty(gglApplication.getUserVo().getUserId())) {
			// 登陆状态
			gglUnLoginContainer.setVisibility(View.VISIBLE);
			loginBtn.setVisibility(View.GONE);
			getLoginData();
		} else {
			// 未登陆状态
			gglUnLoginContainer.setVisibility(View.GONE);
			loginBtn.setVisibility(View.VISIBLE);
			recordContainer.setVisibility(View.GONE);
			earnTrendChartTxt.setText("近7日年化收益率趋势图(%)");
			getUnLoginData();
		}

	}

	/**
	 * Serves both requests, which onResponseSuccess tells apart by request id. Stream responses
	 * and errors do nothing, so after a failed request the views keep their previous content.
	 */
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

		@Override
		public void onResponseSuccess(HttpRequest request, InputStream response,
				long totalLength) {

		}

		@Override
		public void onResponseSuccess(HttpRequest request, String response) {
			switch (request.getRequestId()) {
			case ChenNan.GGL: // 登陆用户收益数据
				if (response != null) {
					try {
						List<String> x = new ArrayList<String>();

						List<String> y = new ArrayList<String>();

						JSONObject json = new JSONObject(response);
						GGLData gglData = new GGLData();

						// Without a "data" object nothing reaches the handler. The chart message
						// (what = 1) goes out only when "recentIncome" exists; the figures message
						// (what = 2) goes out whenever "data" exists, and missing keys are simply
						// not set on GGLData.
						if (json.has("data")) {
							if (json.getJSONObject("data").has("recentIncome")) {
								JSONArray jsonArray = json.getJSONObject(
										"data").getJSONArray("recentIncome");
								for (int i = 0; i < jsonArray.length(); i++) {
									// A non-object element throws ClassCastException, and the
									// catch drops the rest of the response.
									JSONObject jsonObject = (JSONObject) jsonArray
											.opt(i);
									if (jsonObject.has("y")) {
										y.add(jsonObject.getString("y"));
									}
									if (jsonObject.has("x")) {
										x.add(jsonObject.getString("x"));
									}
								}
								// The lists go into the Bundle as serialized bytes; handleMessage
								// case 1 restores them.
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putByteArray("x", SerializeToFlatByte
										.serializeToByte(x));
								bundle.putByteArray("y", SerializeToFlatByte
										.serializeToByte(y));
								msg.setData(bundle);
								msg.what = 1;
								myHandler.sendMessage(msg);
							}
							if (json.getJSONObject("data").has(
									"todayCommissionRate")) {
								gglData.setTodayCommissionRate(json
										.getJSONObject("data").getString(
												"todayCommissionRate"));
							}
							if (json.getJSONObject("data").has("yesterdayIncome")) {
								gglData.setYesterdayIncome(json.getJSONObject(
										"data").getString("yesterdayIncome"));
							}
							if (json.getJSONObject("data").has("capital")) {
								gglData.setCapital(json
										.getJSONObject("data").getString("capital"));
							}
							if (json.getJSONObject("data").has("balance")) {
								gglData.setBalance(json.getJSONObject("data")
										.getString("balance"));
							}
							if (json.getJSONObject("data").has("total")) {
								gglData.setTotal(json.getJSONObject("data")
										.getString("total"));
							}
							Message msg = new Message();
							msg.what = 2;
							msg.obj = gglData;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case YangXiao.GET_UNLOGIN_DATA: // 未登陆年化收益率数据
				if(response!=null){
					try{
						List<String> x = new ArrayList<String>();

						List<String> y = new ArrayList<String>();

						JSONObject json = new JSONObject(response);
						GGLData gglData = new GGLData();

						if (json.has("data")) {
							// Same shape as the logged-in branch, but reads "recentCommissionRate"
							// and sends only today's rate, with what = 3.
							if (json.getJSONObject("data").has("recentCommissionRate")) {
								JSONArray jsonArray = json.getJSONObject(
										"data").getJSONArray("recentCommissionRate");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray
											.opt(i);
									if (jsonObject.has("y")) {
										// Rates become percent here, e.g. 0.25 becomes 25.0;
										// makeCharts then scales them by 100 again.
										y.add(ConvertUtils.toString(jsonObject.getDouble("y")*100));
									}
									if (jsonObject.has("x")) {
										x.add(jsonObject.getString("x"));
									}
								}
								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putByteArray("x", SerializeToFlatByte
										.serializeToByte(x));
								bundle.putByteArray("y", SerializeToFlatByte
										.serializeToByte(y));
								msg.setData(bundle);
								msg.what = 1;
								myHandler.sendMessage(msg);
							}
							if (json.getJSONObject("data").has(
									"todayCommissionRate")) {
								gglData.setTodayCommissionRate(json
										.getJSONObject("data").getString(
												"todayCommissionRate"));
							}
							
							// Sent whenever "data" exists, even without the rate key; creatView
							// skips any null field.
							Message msg = new Message();
							msg.what = 3;
							msg.obj = gglData;
							myHandler.sendMessage(msg);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onResponseError(HttpRequest request, int code) {

		}

	};

	/**
	 * Receives parsed results and updates the views. Built with the no-argument constructor, it
	 * uses the looper of the thread that creates the fragment.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Chart data: restores the x labels and y values from the Bundle bytes and passes them
			// to makeCharts.
			case 1:
				Bundle bundle = msg.getData();
				List<String> x = (List<String>) SerializeToFlatByte
						.restoreObject(bundle.getByteArray("x"));
				List<String> y = (List<String>) SerializeToFlatByte
						.restoreObject(bundle.getByteArray("y"));
				makeCharts(x, y);
				break;
			// Logged-in figures; every field is written, without the null checks that creatView
			// applies. A rate of "0.25" becomes 25.0 before being turned into text.
			case 2:
				GGLData ggl = (GGLData) msg.obj;
				shouyilv.setText(ConvertUtils.toString(ConvertUtils.toDouble(ggl.getTodayCommissionRate())*100));
				income.setText(ggl.getYesterdayIncome());
				sum.setText(ggl.getTotal());
				capital.setText("¥"+ggl.getBalance());
				commission.setText("¥"+ggl.getCapital());
				break;
			// Logged-out figures; only today's rate is set on GGLData, so creatView updates just
			// that view.
			case 3:
				GGLData gglUnLogin = (GGLData) msg.obj;
				creatView(gglUnLogin);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Requests the logged-in figures for the current user id; the reply arrives under ChenNan.GGL.
	 * getUserVo() must be non-null, which model checks first.
	 */
	private void getLoginData() {
		Protocal protocal = Protocal.getInstance(getActivity());
		HttpRequest httpRequest = protocal.GetGGL(gglApplication.getUserVo()
				.getUserId());
		HttpRun httpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);
		httpRun.sendRequest(httpRequest);
	}
	
	/**
	 * Requests the logged-out rate data, answered under YangXiao.GET_UNLOGIN_DATA.
	 */
	private void getUnLoginData() {
		HttpRequest httpRequest = Protocal.getInstance(getActivity()).getUnLoginData();
		HttpRun httpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);
		httpRun.sendRequest(httpRequest);
	}

	/**
	 * Builds one chart series: x strings become bottom labels and y strings become integer points.
	 * The two lists are handled independently, so their lengths are never compared.
	 */
	private void makeCharts(List<String> xList, List<String> yList) {
		lineView.setVisibility(View.VISIBLE);
		lineView.setShowPopup(MoreLineView.SHOW_POPUPS_ALL);
		ArrayList<ArrayList<Integer>> dataLists = new ArrayList<ArrayList<Integer>>();
		ArrayList<String> strList = new ArrayList<String>();
		// 拼接日期数据
		for (int i = 0; i < xList.size(); i++) {
			// Keeps characters 5 to 9 of each x value; for a value shaped like "YYYY-MM-DD" that
			// is "MM-DD". Each x must be at least 10 characters long.
			strList.add(xList.get(i).substring(5, 10));
		}
		lineView.setBottomTextList(strList);
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		for (int i = 0; i < yList.size(); i++) {
			double yd = ConvertUtils.toDouble(yList.get(i));
			// Values are scaled by 100 and truncated toward zero, e.g. "1.239" gives 123.
			// Logged-out values, already multiplied by 100, grow again, so 25.0 becomes 2500.
			dataList.add(Integer.valueOf((int) (100 * yd)));
		}
		dataLists.add(dataList);
		lineView.setDataList(dataLists);
	}

	/**
	 * Updates only the views whose GGLData field is non-null; the others keep their current text.
	 */
	protected void creatView(GGLData ggl) {

			if (ggl.getTodayCommissionRate() != null) {
				shouyilv.setText(ConvertUtils.toString(ConvertUtils.toDouble(ggl
						.getTodayCommissionRate())*100));
			}
			if (ggl.getYesterdayIncome() != null) {
				income.setText(ggl.getYesterdayIncome());
			}
			if (ggl.getTotal() != null) {
				sum.setText(ggl.getTotal());
			}
			if (ggl.getBalance() != null) {
				capital.setText("¥" + ggl.getBalance());
			}
			if (ggl.getCapital() != null) {
				commission.setText("¥" + ggl.getCapital());
			}
		}

	/**
	 * Logs an analytics event, then opens the withdrawal screen with request code 3;
	 * onActivityResult reloads only if it returns result code 3.
	 */
	@OnClick(R.id.extract_withdraw)
	public void extrate(View view) {
		MobclickAgent.onEvent(getActivity(), "extrate");
		Intent intent = new Intent();
		intent.setClass(getActivity(), ExtractionActivity.class);
		startActivityForResult(intent, 3);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);

	}

	/**
	 * Logs an analytics event and opens the record screen with the same slide transition as the
	 * other buttons.
	 */
	@OnClick(R.id.record)
	public void record(View view) {
		MobclickAgent.onEvent(getActivity(), "record");
		Intent intent = new Intent();
		intent.setClass(getActivity(), RecordActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	/**
	 * Opens the order list; unlike extrate and record, it logs no analytics event.
	 */
	@OnClick(R.id.myOrderListBtn)
	public void goOrderListView(View view) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), OrderListActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}
	
	@OnClick(R.id.ggl_ralcial_tv)
	public void goAboutGgl(View view){
		Intent intent = new Intent();
		intent.setClass(getActivity(), GGLAboutActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,R.anim.aliwx_slide_left_out);
	}
	
	
	/**
	 * model() runs here as well as in onCreateView, so data is requested again on every resume.
	 * The page name passed to onPageStart must match the one in onPageEnd.
	 */
	@Override  
	public void onResume() {  
	    super.onResume();  
	    model();
	    MobclickAgent.onResume(getActivity());
	    //统计页面    
	    MobclickAgent.onPageStart("GGlFragment"); 
	}  
	  
	/**
	 * Ends the analytics page session that onResume began, using the same page name.
	 */
	@Override  
	public void onPause() {  
	    super.onPause();  
	    MobclickAgent.onPause(getActivity());
	    MobclickAgent.onPageEnd("GGlFragment");    
	}  
}
