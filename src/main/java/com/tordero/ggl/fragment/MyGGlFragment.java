/*
 * Renders the "my account" tab from the user record held by GglApplication and routes taps to the
 * about, phone-binding, login, order and cart screens. initData first resets every widget to the
 * logged-out look, then switches to the logged-in look when the shared user record has a non-empty
 * userId. It runs when the view is created and again on every onResume, so changes made in other
 * activities appear when the tab returns. Logout, and a cart failure carrying YangXiao.LOG_OUT,
 * both blank userId, userName and userImg in memory and in preferences. Opening the cart passes
 * through showCart, which shows a reminder popup unless notShow is set, and paid order numbers are
 * reported through commitOrderStatus.
 */
package com.tordero.ggl.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.activity.BindMobleActivity;
import com.tordero.ggl.activity.ChangeBindMobleActivity;
import com.tordero.ggl.activity.GGLAboutActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.OrderListActivity;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.ImageUtils;
import com.tordero.ggl.util.StringUtils;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.List;

public class MyGGlFragment extends Fragment {

	@ViewInject(R.id.customer_service)
	private LinearLayout customerService;

	@ViewInject(R.id.review)
	private LinearLayout review;

	@ViewInject(R.id.about_ggl_container)
	private RelativeLayout aboutGglContainer;

	/**
	 * Kept across onCreateView calls so the inflated layout is reused when the fragment's view is
	 * recreated; it is also the anchor both popups are shown against.
	 */
	private View rootView;

	// 绑定安全手机账号
	@ViewInject(R.id.account_sequrity_bind)
	private RelativeLayout bindSequrityAccount;

	@ViewInject(R.id.txt_bind_status)
	private TextView bindStatusTxt;

	@ViewInject(R.id.btn_login)
	private Button loginBtn;

	@ViewInject(R.id.btn_unLogin)
	private Button unLoginBtn;

	// 登录成功后

	@ViewInject(R.id.img_head)
	private ImageView headImg;

	@ViewInject(R.id.img_head_two)
	private ImageView headTwoImg;

	@ViewInject(R.id.txt_user_name)
	private TextView userNameTxt;

	@ViewInject(R.id.user_info_container)
	private LinearLayout userInfoContainer;

	/**
	 * Built lazily by initPopuptWindow and set back to null when the popup is touched, so the next
	 * tap on customer service builds a fresh one.
	 */
	private PopupWindow popupWindow;

	private GglApplication gglApplication;

	/**
	 * Looked up from the host activity in initData, so onActivityResult relies on initData having
	 * run before it.
	 */
	private FragmentTabHost tabHost; // 主界面的标签栏

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate only once; later calls reuse the same view tree along with its current widget
		// state.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ggl_my_view, container, false);
		}

		// A reused rootView may still be attached to the previous container, and adding a view
		// that already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		// Binds the @ViewInject fields and @OnClick handlers; init reads those fields, so
		// injection must come first.
		ViewUtils.inject(this, rootView);
		init();
		return rootView;
	}

	private void init() {

		initData();
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("GGlFragment"); // 友盟统计
		// Re-reads the user record so a login, logout or phone binding done in another activity
		// shows when this tab comes back.
		initData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("GGlFragment"); // 友盟统计
	}

	private void initData() {

		gglApplication = GglApplication.getInstance();

		tabHost = (FragmentTabHost) getActivity().findViewById(R.id.tabhost);
		// Start from the logged-out state each time, because the branch below only ever sets
		// logged-in values and would otherwise leave a stale logged-in view after logout.
		loginBtn.setVisibility(View.VISIBLE);
		unLoginBtn.setVisibility(View.GONE);
		userInfoContainer.setVisibility(View.GONE);
		headTwoImg.setVisibility(View.VISIBLE);
		headImg.setVisibility(View.GONE);
		bindStatusTxt.setText("未绑定");
		// Logged in means a non-null user record with a non-empty userId; the empty string written
		// on logout counts as logged out.
		if (gglApplication != null && gglApplication.getUserVo() != null
				&& !StringUtils.isEmpty(gglApplication.getUserVo().getUserId())) {

			String userName = gglApplication.getUserVo().getUserName();
			String userImg = gglApplication.getUserVo().getUserImg();
			loginBtn.setVisibility(View.GONE);
			headTwoImg.setVisibility(View.GONE);
			headImg.setVisibility(View.VISIBLE);

			unLoginBtn.setVisibility(View.VISIBLE);
			userInfoContainer.setVisibility(View.VISIBLE);

			userNameTxt.setText(userName);

			// Loads the avatar into headImg asynchronously; what the trailing argument controls is
			// decided inside ImageUtils.
			ImageUtils.downloadAsyncTask(headImg, userImg, 2);

			// The status stays "未绑定" from the reset above unless bindPhone is non-empty.
			if (gglApplication.getUserVo().getBindPhone() != null
					&& !StringUtils
							.isEmpty(gglApplication.getUserVo().getBindPhone())) {

				bindStatusTxt.setText("已绑定");
			}
		}

	}

	// 关于果壳儿
	@OnClick(R.id.about_ggl_container)
	private void aboutGgl(View view) {
		MobclickAgent.onEvent(getActivity(), "aboutGgl"); // 友盟统计
		Intent intent = new Intent();
		intent.setClass(getActivity(), GGLAboutActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	// 绑定手机
	@OnClick(R.id.account_sequrity_bind)
	private void bindMobile(View view) {
		MobclickAgent.onEvent(getActivity(), "bindMobile"); // 友盟统计
		Intent intent = new Intent();
		// Chooses the target screen: login when there is no userId, change-binding when a phone is
		// already bound, otherwise bind a new phone.
		if (gglApplication.getUserVo() == null
				|| gglApplication.getUserVo().getUserId() == null
				|| StringUtils.isEmpty(gglApplication.getUserVo().getUserId())) {

			intent.setClass(getActivity(), LoginTaoBaoActivity.class);

		} else {
			if (gglApplication.getUserVo().getBindPhone() != null
					&& !StringUtils.isEmpty(gglApplication.getUserVo()
							.getBindPhone())) {
				intent.setClass(getActivity(), ChangeBindMobleActivity.class);
			} else {
				intent.setClass(getActivity(), BindMobleActivity.class);
			}
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	// 登录按钮的点击事件

	@OnClick(R.id.btn_login)
	public void login(View view) {
		MobclickAgent.onEvent(getActivity(), "login"); // 友盟统计
		Intent intent = new Intent(getActivity(), LoginTaoBaoActivity.class);
		Bundle bundle = new Bundle();
		// Passes type 1 to the login screen and uses request code 1, though onActivityResult only
		// looks at the result code.
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Switches on resultCode, not requestCode, so any child activity that returns result 1
		// moves the tab host to its first tab; for example a login finishing with result 1 lands
		// on tab 0.
		switch (resultCode) {
		// 登录完成，进入首页
		case 1:
			tabHost.setCurrentTab(0);
			break;

		default:
			break;
		}
	}

	// 退出登录
	@OnClick(R.id.btn_unLogin)
	private void exitLogin(View view) {
		MobclickAgent.onEvent(getActivity(), "exitLogin"); // 友盟统计
		// Logout runs through the Alibaba SDK login service; local state is cleared only in
		// onSuccess, so on failure the user stays shown as logged in.
		gglApplication.getLoginService().logout(getActivity(),
				new LogoutCallback() {

					@Override
					public void onSuccess() {
						Toast.makeText(getActivity(), "登出成功",
								Toast.LENGTH_SHORT).show();
						headTwoImg.setVisibility(View.VISIBLE);
						headImg.setVisibility(View.GONE);
						loginBtn.setVisibility(View.VISIBLE);
						unLoginBtn.setVisibility(View.GONE);
						userInfoContainer.setVisibility(View.GONE);
						// Empty strings, not nulls, are written both in memory and to preferences,
						// matching the isEmpty checks used elsewhere to mean logged out.
						gglApplication.getUserVo().setUserId("");
						gglApplication.getUserVo().setUserName("");
						gglApplication.getUserVo().setUserImg("");
						gglApplication.writePreferences("userId", "");

						gglApplication.writePreferences("userName", "");

						gglApplication.writePreferences("userImg", "");

						bindStatusTxt.setText("未绑定");

					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(getActivity(), "登出失败",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 果壳客服的点击事件
	@OnClick(R.id.customer_service)
	private void gglCustomerService(View view) {
		MobclickAgent.onEvent(getActivity(), "gglCustomerService"); // 友盟统计
		getPopupWindow();
		popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * An existing popup is dismissed, otherwise one is built; the caller then shows popupWindow in
	 * either case.
	 */
	private void getPopupWindow() {

		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	// 点击订单
	@OnClick(R.id.user_all_order_container)
	private void clickOrder(View view) {
		MobclickAgent.onEvent(getActivity(), "clickOrder"); // 友盟统计

		// Orders need a login; without a userId the login screen opens instead.
		if (gglApplication != null
				&& gglApplication.getUserVo() != null
				&& !StringUtils.isEmpty(gglApplication.getUserVo().getUserId())) {
			Intent intent = new Intent(getActivity(), OrderListActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), LoginTaoBaoActivity.class);
			startActivity(intent);
		}
		getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
				R.anim.aliwx_slide_left_out);
	}

	// 我的购物车
	@OnClick(R.id.user_my_card_container)
	private void myChart(View view) {
		MobclickAgent.onEvent(getActivity(), "myChart"); // 友盟统计

		// The cart needs a login; logged-in users go through showCart, which decides whether the
		// reminder popup comes first.
		if (gglApplication.getUserVo() == null
				|| gglApplication.getUserVo().getUserId() == null
				|| StringUtils.isEmpty(gglApplication.getUserVo().getUserId())) {

			Intent intent = new Intent(getActivity(), LoginTaoBaoActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
					R.anim.aliwx_slide_left_out);
		} else {
			showCart();
		}
	}

	// 查看购物车
	private void showChart() {

		// Opens the SDK cart screen; the callback below handles the payment outcome.
		gglApplication.getCartService().showCart(getActivity(),

		new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult result) {
				// 记录支付成功的订单
				List<Long> orderNumList = result.paySuccessOrders;
				StringBuilder stringBuilder = new StringBuilder();
				// Appends each order number followed by a comma, so orders 101 and 102 give
				// "101,102,"; nothing is sent when the list is null or empty.
				if (orderNumList != null && orderNumList.size() > 0) {
					for (Long orderNum : orderNumList) {
						stringBuilder.append(orderNum + ",");
					}
					commitOrderStatus(stringBuilder.toString());
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				// 交易失败，登录失效时清除用户信息并重新登录
				if (code != ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code
						&& code == YangXiao.LOG_OUT) {
					// Only the YangXiao.LOG_OUT code clears the stored user and opens the login
					// screen; every other failure code is ignored.
					gglApplication.getUserVo().setUserId("");
					gglApplication.getUserVo().setUserName("");
					gglApplication.getUserVo().setUserImg("");
					gglApplication.writePreferences("userId", "");
					gglApplication.writePreferences("userName", "");
					gglApplication.writePreferences("userImg", "");
					Intent intent = new Intent(getActivity(),
							LoginTaoBaoActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	// 发送订单状态
	protected void commitOrderStatus(String orderNums) {
		// Builds a recordTrade request from the current userId and the comma-joined order numbers
		// and sends it, with replies going to mOnHttpRunCallBack.
		Protocal protocal = Protocal.getInstance(getActivity());
		HttpRequest httpRequest = protocal.recordTrade(
				gglApplication.getUserVo().getUserId(), orderNums);
		HttpRun httpRun = new HttpRun(getActivity(), mOnHttpRunCallBack);
		httpRun.sendRequest(httpRequest);
	}

	/**
	 * The replies to recordTrade land here, and none of the three callbacks acts on them.
	 */
	private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

		@Override
		public void onResponseSuccess(HttpRequest httpRequest, String sResponse) {
		}

		@Override
		public void onResponseSuccess(HttpRequest httpRequest,
				InputStream inputStream, long ResponseLength) {

		}

		@Override
		public void onResponseError(HttpRequest httpRequest, int errorCode) {

		}
	};

	protected void initPopuptWindow() {
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.alert_phone_dialog, null, false);
		// Fills the screen and is focusable (last argument true), so it takes touches and the back
		// key while shown.
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		Button telBtn = (Button) popupWindow_view.findViewById(R.id.btn_tel);

		telBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is dismissed before leaving; ACTION_DIAL opens the dialer with the
				// number filled in rather than placing the call.
				popupWindow.dismiss();
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + "400-0000-000"));
				// 调用系统拨打电话功能
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		// 设置点击任意区域dismiss窗口
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch on the popup's root view dismisses it and drops the reference so
				// getPopupWindow rebuilds it next time; returning false leaves the event
				// unconsumed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}

				return false;
			}
		});
	}

	/**
	 * Reminder popup shown before the cart opens, with the same build, dismiss and null-out cycle
	 * as popupWindow.
	 */
	private PopupWindow cartPop;

	private void getCartPopupWindow() {

		if (null != cartPop) {
			cartPop.dismiss();
		} else {
			initMessagePopuptWindow();
		}
	}

	private void initMessagePopuptWindow() {
		View popupWindow_view = getActivity().getLayoutInflater().inflate(
				R.layout.alert_cart_dialog, null, false);
		cartPop = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		Button notMessageBtn = (Button) popupWindow_view
				.findViewById(R.id.btn_not_message);

		Button knowBtn = (Button) popupWindow_view.findViewById(R.id.btn_know);

		knowBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Know" opens the cart this once without saving anything, so the reminder appears
				// again on the next cart tap.
				cartPop.dismiss();
				if (gglApplication != null
						&& gglApplication.getUserVo() != null
						&& !StringUtils.isEmpty(gglApplication.getUserVo()
								.getUserId())) {
					showChart();
				} else {
					Intent intent = new Intent(getActivity(),
							LoginTaoBaoActivity.class);
					startActivity(intent);
				}
			}
		});

		notMessageBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cartPop.dismiss();
				// "Don't remind" persists notShow as "1" and sets the flag in memory, so the
				// following showCart goes straight to the cart.
				gglApplication.writePreferences("notShow", "1");
				gglApplication.getUserVo().setNotShow(true);
				showCart();

			}
		});

		// 设置点击任意区域dismiss窗口
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (cartPop != null && cartPop.isShowing()) {
					cartPop.dismiss();
					cartPop = null;
				}

				return false;
			}
		});
	}

	protected void showCart() {

		// The notShow flag on the user record decides whether the reminder is skipped.
		if (gglApplication.getUserVo().isNotShow()) {
			showChart(); // 查看购物车
		} else {
			// getCartPopupWindow either builds cartPop or dismisses the existing one; either way
			// it is shown again here.
			getCartPopupWindow();
			cartPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		}
	}

}
