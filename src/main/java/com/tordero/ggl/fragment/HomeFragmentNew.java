/*
 * Builds the home screen: a pull-to-refresh list whose header holds an auto-rotating banner, three
 * secondary banner tiles, search-keyword chips, a balance and commission panel, a growable
 * activity list and a tab strip, with recommended SKUs as the list rows. onCreateView calls init,
 * which runs initView to find views and wire listeners, then getData and getDailySelectioNew fire
 * independent asynchronous GET requests. Each response callback returns early once the fragment
 * has no activity, accepts only JSON whose isSuccess is "1", and updates its own part of the
 * header; three of them rerun initView so the balance panel follows the current userId. The paging
 * fields page and pageSize drive the activity list, while dailyPageSize, activityId and canClick
 * drive the recommended rows and the tab strip. Pull-to-refresh resets all of them after a
 * two-second delay, and load-more enlarges dailyPageSize and reloads.
 */
package com.tordero.ggl.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.Ui.ListViewForScrollView;
import com.tordero.ggl.activity.GetWebActivity;
import com.tordero.ggl.activity.InterMediatePageActivity;
import com.tordero.ggl.activity.LikeSkusActivity;
import com.tordero.ggl.activity.LoginTaoBaoActivity;
import com.tordero.ggl.activity.SearchRecordsActivity;
import com.tordero.ggl.activity.SearchSkusActivity;
import com.tordero.ggl.adapter.ActivityHomeListAdapter;
import com.tordero.ggl.adapter.DailySelectionAdapter;
import com.tordero.ggl.convenientbanner.CBViewHolderCreator;
import com.tordero.ggl.convenientbanner.ConvenientBanner;
import com.tordero.ggl.data.ActivityPageVo;
import com.tordero.ggl.data.CateVo;
import com.tordero.ggl.data.MainBannerVo;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.data.TodayBean;
import com.tordero.ggl.data.TodayItemVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.interfaces.BannerClickCallback;
import com.tordero.ggl.interfaces.IClickPosCallBack;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.JsonUtils;
import com.tordero.ggl.util.OkHttpClientManager;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.tordero.ggl.view.XListView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeFragmentNew extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Page number sent to the activity endpoint. When it is 1, a later response replaces the
     * adapter's data, and otherwise appends to it; onRefresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Number of activities requested per call. It starts at 3, each tap on the spread-more image
     * adds 3 until it reaches 9 (3, 6, 9), and onRefresh resets it to 3.
     */
    private int pageSize = 3;
    /**
     * Number of recommended SKUs requested. The recommend request always asks for page 1, so
     * load-more grows this size (20, 40, 60 …) and the whole list is fetched again; a tab click or
     * a refresh resets it to 20.
     */
    private int dailyPageSize = 20;
    private View rootView;
    private XListView dailySelectList;
    private SimpleDraweeView leftImg;
    private SimpleDraweeView rightOneImg;
    private SimpleDraweeView rightTwoImg;
    private ListViewForScrollView acitvityListView;
    private DailySelectionAdapter dailySelectionAdapter;
    private ImageView toTopBtn;
    private LinearLayout cateLl;
    private ActivityHomeListAdapter activityListAdapter;
    private ImageView spreadMoreImg;
    private PopupWindow popupWindow;
    /**
     * Backing list handed to DailySelectionAdapter in init. Its contents are replaced in place
     * with clear and addAll, so the adapter keeps the same list reference across responses.
     */
    private List<SkuVo> todayRecommendVos = new ArrayList<SkuVo>();
    /**
     * Stays null until a banner response carries a non-empty array. An empty or failed response
     * leaves the previous value, which initBannerView passes to the banner again.
     */
    private List<MainBannerVo> mainBannerVoList;
    /**
     * Tab entries from the recommend response. They are refilled and sorted by order only while
     * activityId is 0, and setActivityRight builds the tab strip from them.
     */
    private List<TodayItemVo> todayItemVoList = new ArrayList<TodayItemVo>();
    private ConvenientBanner convenientBanner;
    /**
     * Created on the main thread in onCreateView. onRefresh and onLoadMore post their work through
     * it with a 2000 ms delay.
     */
    private Handler handler;
    /**
     * Header view inflated in initView and kept in this field. Every later initView call looks up
     * the header's children through it.
     */
    private View view;
    private RelativeLayout login_user_balance_layout;
    private RelativeLayout no_login_balance_layout;
    private TextView per_balance_tv;
    private TextView txt_ye;
    private Button pick_up_bt;
    /**
     * Selected tab's activity id, sent with every recommend request. The value 0 is the default
     * view, and only a response fetched with 0 rebuilds the tab strip.
     */
    private int activityId = 0;
    /**
     * Gate against overlapping tab switches. A tab click sets it false, and it becomes true again
     * on a request error, on a reply without data, or after the rows are updated; onRefresh also
     * resets it.
     */
    private Boolean canClick = true;
    private LinearLayout everyday_right_layout;
    /**
     * Title and underline of the currently highlighted tab. The next tab click un-highlights them
     * before highlighting itself.
     */
    private TextView tempTitle, tempBottom;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragmentNew() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        // rootView is kept across view recreations, so the layout is inflated only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_fragment_scrollview, container, false);
        }
        // A reused rootView may still be attached to the container it had before. Returning it
        // while it still has a parent would throw IllegalStateException when the framework adds it
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The user id is read before init so that initView shows the right balance panel the first
        // time it runs.
        GglApplication gglApplication = GglApplication.getInstance();
        if (gglApplication.getUserVo() != null) {
            userId = gglApplication.getUserVo().getUserId();
        }
        // init runs on every onCreateView, so each recreation of the view reloads all of the home
        // data.
        init();

        return rootView;
    }

    private void init() {
        // initView must run first, because it assigns dailySelectList, which the next lines use.
        initView();
        dailySelectionAdapter = new DailySelectionAdapter(context, todayRecommendVos);
        dailySelectList.setAdapter(dailySelectionAdapter);
        // The requests below run in parallel and their responses can arrive in any order. Each one
        // touches only its own views, except that several rerun initView.
        getData();
        getDailySelectioNew(); // 获取每日推荐商品
    }

    private void getData() {
        // Fires five asynchronous requests without waiting for any of them. onRefresh calls this
        // method again.
        getSearchKey(); // 获取搜索关键字
        initData(); // 初始化banner图数据
        getCommision();// 获取收益
        getSecBanner();// 获取二级banner图
        getActivitys();
    }

    // 初始化界面
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width in pixels is kept in width, which sets the heights of both banner areas
        // below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // The tab host is looked up in the hosting activity, not in this layout. The balance and
        // pick-up clicks switch its tab, so the host must contain R.id.tabhost.
        tabHost = (FragmentTabHost) getActivity().findViewById(R.id.tabhost);
        dailySelectList = (XListView) rootView.findViewById(R.id.daily_selection_list);
        toTopBtn = (ImageView) rootView.findViewById(R.id.btn_to_top);
        LinearLayout searchBtn = (LinearLayout) rootView.findViewById(R.id.btn_search);
        RelativeLayout likeBtn = (RelativeLayout) rootView.findViewById(R.id.btn_like);
        RelativeLayout carBtn = (RelativeLayout) rootView.findViewById(R.id.btn_car);
        ImageView gglImg = (ImageView) rootView.findViewById(R.id.img_ggl);
        // its top bar, hidden in the layout it shares with HomeFragment
        ((View) searchBtn.getParent()).setVisibility(View.VISIBLE);
        // initView also runs from response callbacks. This guard keeps repeat calls from stacking
        // more header copies; later calls reuse the header kept in view.
        if (dailySelectList.getHeaderViewsCount() < 2) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.home_fragment_new_top, null);
            dailySelectList.addHeaderView(view);
        }

        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        secBannerContainer = (LinearLayout) view.findViewById(R.id.second_banner_container);
        // The secondary banner height keeps a 375:162 ratio. For example, a width of 1080 gives
        // 1080 * 162 / 375 = 466 after integer division.
        LinearLayout.LayoutParams secParams = new LinearLayout.LayoutParams(width, width * 162 / 375);
        secBannerContainer.setLayoutParams(secParams);
        // The main banner height keeps a 375:208 ratio. For example, a width of 1080 gives 224640
        // / 375 = 599.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 208 / 375);
        convenientBanner.setLayoutParams(params);
        leftImg = (SimpleDraweeView) view.findViewById(R.id.img_left);
        rightOneImg = (SimpleDraweeView) view.findViewById(R.id.img_right_one);
        rightTwoImg = (SimpleDraweeView) view.findViewById(R.id.img_right_two);
        acitvityListView = (ListViewForScrollView) view.findViewById(R.id.activity_list);
        spreadMoreImg = (ImageView) view.findViewById(R.id.img_spread_more);
        cateLl = (LinearLayout) view.findViewById(R.id.ll_cate);

        login_user_balance_layout = (RelativeLayout) view.findViewById(R.id.login_user_balance_layout);
        no_login_balance_layout = (RelativeLayout) view.findViewById(R.id.no_login_balance_layout);
        txt_ye = (TextView) view.findViewById(R.id.txt_ye);
        per_balance_tv = (TextView) view.findViewById(R.id.per_balance_tv);
        pick_up_bt = (Button) view.findViewById(R.id.pick_up_bt);

        everyday_right_layout = (LinearLayout) view
                .findViewById(R.id.everyday_right_layout);

        wel_reight_layout = (RelativeLayout) view
                .findViewById(R.id.wel_reight_layout);

        // This area and the two balance panels below all switch to tab index 1 and log the same
        // analytics event.
        wel_reight_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(1);
                MobclickAgent.onEvent(getActivity(), "HomePushGGL");
            }
        });

        no_login_balance_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(1);
                MobclickAgent.onEvent(getActivity(), "HomePushGGL");
            }
        });

        login_user_balance_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(1);
                MobclickAgent.onEvent(getActivity(), "HomePushGGL");
            }
        });

        // The panel is chosen from userId as it stands when initView runs. Since getCommision,
        // getSecBanner and getSearchKey rerun initView, the panel catches up with a login after
        // the next of those responses.
        if (!TextUtils.isEmpty(userId)) {
            login_user_balance_layout.setVisibility(View.VISIBLE);
            no_login_balance_layout.setVisibility(View.GONE);
            pick_up_bt.setText("去提取");
        } else {
            no_login_balance_layout.setVisibility(View.VISIBLE);
            login_user_balance_layout.setVisibility(View.GONE);
            pick_up_bt.setText("登录提取"); // 没有登录，功能等同于立即登录
        }

        spreadMoreImg.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        carBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        rightOneImg.setOnClickListener(this);
        rightTwoImg.setOnClickListener(this);
        toTopBtn.setOnClickListener(this);
        gglImg.setOnClickListener(this);
        acitvityListView.setOnItemClickListener(this);
        dailySelectList.setOnItemClickListener(this);
        acitvityListView.setFocusable(false);
        acitvityListView.setFocusableInTouchMode(false);

        // Pull-to-refresh and pull-to-load call onRefresh and onLoadMore on this fragment.
        // getDailySelectioNew later turns pull-to-load off or on by page fullness.
        dailySelectList.setXListViewListener(this);
        dailySelectList.setPullLoadEnable(true);
        dailySelectList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The button is shown once the first visible row index reaches 2, meaning the list
                // has scrolled past its first two rows.
                if (firstVisibleItem >= 2) {
                    // The fade runs only on a change of state, so the many onScroll calls during
                    // one scroll do not restart the 1000 ms animation. setFillAfter keeps the
                    // final alpha.
                    if (View.INVISIBLE == toTopBtn.getVisibility()) {
                        toTopBtn.setVisibility(View.VISIBLE);
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(1000);
                        animation.setFillAfter(true);
                        toTopBtn.setAnimation(animation);
                        animation.startNow();
                    }
                } else {
                    if (toTopBtn.getVisibility() == View.VISIBLE) {
                        toTopBtn.setVisibility(View.INVISIBLE);
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(1000);
                        animation.setFillAfter(true);
                        toTopBtn.setAnimation(animation);
                        animation.startNow();
                    }
                }
            }
        });

        pick_up_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Login is checked again at click time through isLogin instead of the cached
                // userId, so a login finished elsewhere is seen here.
                String userid = isLogin();
                if (!TextUtils.isEmpty(userid)) {
                    tabHost.setCurrentTab(1);
                    MobclickAgent.onEvent(getActivity(), "HomePushGGL");
                } else {
                    login();
                }
            }
        });

    }

    /**
     * 判断是否登录
     */
    private String isLogin() {
        // Refreshes the cached userId from the application's user object and returns it. It
        // returns null when there is no user object. It can also return an empty string after a
        // logout has cleared the id, and callers test with isEmpty, so both cases count as logged
        // out.
        GglApplication gglApplication = GglApplication.getInstance();
        if (gglApplication.getUserVo() != null) {
            userId = gglApplication.getUserVo().getUserId();
            return userId;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. 19 is also the request code and the "type" extra that
        // login() sends, so a login screen that returns 19 refreshes userId and reloads the
        // commission. That response then reruns initView and switches the balance panel.
        switch (resultCode) {
            case 19:
                GglApplication gglApplication = GglApplication.getInstance();
                if (gglApplication.getUserVo() != null) {
                    userId = gglApplication.getUserVo().getUserId();
                }
                isLogin();
                getCommision();

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                Intent intent = new Intent(getActivity(), SearchRecordsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
                break;
            case R.id.img_left:
                checkAction(leftImg);
                break;
            case R.id.img_right_one:
                checkAction(rightOneImg);
                break;
            case R.id.img_right_two:
                checkAction(rightTwoImg);
                break;
            // Each tap adds 3 to pageSize and fetches the activities again. Once pageSize reaches
            // 9 the image is disabled and shows the no-more drawable until onRefresh enables it.
            // For example, 3 becomes 6 and the image stays enabled, then 6 becomes 9 and it is
            // disabled.
            case R.id.img_spread_more:
                if (page < 3) {
                    page = page++;
                }
                if (pageSize < 9) {
                    pageSize = pageSize + 3;
                }
                if (pageSize >= 9) {
                    spreadMoreImg.setEnabled(false);
                    spreadMoreImg.setBackgroundResource(R.drawable.btn_not_more);
                }
                getActivitys();
                break;
            // Tapping the logo scrolls the list to the top, the same as the to-top button.
            case R.id.img_ggl:
                hideTopBtn();
                break;
            case R.id.btn_like:
                // Liked items and the cart need a non-empty cached userId. Without one, the login
                // flow starts for result, and its result code 19 is handled in onActivityResult.
                if (!StringUtils.isEmpty(userId)) {
                    Intent likeIntent = new Intent(getActivity(), LikeSkusActivity.class);
                    startActivity(likeIntent);
                    getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                            R.anim.aliwx_slide_left_out);
                } else {
                    login();
                }
                break;
            case R.id.btn_car:
                if (!StringUtils.isEmpty(userId)) {
                    showChart();
                } else {
                    login();
                }
                break;
            case R.id.btn_to_top:
                hideTopBtn();
                break;

            default:
                break;
        }
    }

    private void showChart() {
        // Opens the cart through the trade SDK's cart service. After a successful payment, the
        // paid order numbers are joined with a trailing comma, so [101, 202] becomes "101,202,",
        // and are sent to the backend. A null or empty list sends nothing.
        gglApplication.getCartService().showCart(getActivity(), new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                List<Long> orderNumList = tradeResult.paySuccessOrders;
                StringBuilder stringBuilder = new StringBuilder();
                if (orderNumList != null && orderNumList.size() > 0) {
                    for (Long orderNum : orderNumList) {
                        stringBuilder.append(orderNum + ",");
                    }
                    commitOrderStatus(stringBuilder.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only failure code YangXiao.LOG_OUT, when it differs from the order-query exception code,
                // clears the stored user id, name and image and sends the user to log in again.
                if (code != ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code && code == YangXiao.LOG_OUT) {
                    // The user id, name and image are cleared both in memory and in the stored
                    // preferences, so a later start also sees the user as logged out. Login is
                    // opened with startActivity, not for result, so onActivityResult is not
                    // involved here.
                    gglApplication.getUserVo().setUserId("");
                    gglApplication.getUserVo().setUserName("");
                    gglApplication.getUserVo().setUserImg("");
                    gglApplication.writePreferences("userId", "");
                    gglApplication.writePreferences("userName", "");
                    gglApplication.writePreferences("userImg", "");
                    Intent intent = new Intent(getActivity(), LoginTaoBaoActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getActivity(), "HomeLogin");
                }
            }

        });
    }

    /**
     * 提交淘宝订单号后台处理
     *
     * @param orderNums 订单号，格式：orderNum1,orderNum2
     */
    protected void commitOrderStatus(String orderNums) {
        // The order numbers string from showChart, trailing comma included, is put into the query
        // as is. The reply is only printed and a failure is only logged; nothing is retried.
        String url = SettingManager.url + "/api/recordTrade?userId=" + userId + "&orderNums=" + orderNums;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                System.out.print(response);
            }
        });
    }

    /**
     * 隐藏置顶按钮
     */
    private void hideTopBtn() {
        // Jumps to the list's first row, which is the header, and fades the button out over 1 s.
        // setFillAfter keeps it at alpha 0 after the animation ends.
        dailySelectList.setSelection(0);
        toTopBtn.setVisibility(View.INVISIBLE);
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        toTopBtn.setAnimation(animation);
        animation.startNow();
    }

    /**
     * 登录
     */
    private void login() {
        // Starts the login screen for result with request code 19 and extra type = 19.
        // onActivityResult reacts when the result code is 19.
        MobclickAgent.onEvent(getActivity(), "login");
        MobclickAgent.onEvent(getActivity(), "HomeLogin");
        Intent loginIntent = new Intent(getActivity(), LoginTaoBaoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 19);
        loginIntent.putExtras(bundle);
        startActivityForResult(loginIntent, 19);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }

    /**
     * 根据不同的banner类型跳转不同界面
     * 
     * @param bannerImg 对应类型的banner图
     */
    private void checkAction(SimpleDraweeView bannerImg) {
        MobclickAgent.onEvent(getActivity(), "clickSku");
        // getSecBanner stores the tile's MainBannerVo as its tag. Before that response arrives, or
        // for a tile beyond the returned count, the tag is null and goNextByType does nothing.
        MainBannerVo mainBannerVo = (MainBannerVo) bannerImg.getTag();
        goNextByType(mainBannerVo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One handler serves both lists. The activity list is recognised by its adapter, and the
        // recommended list by its view id.
        if (activityListAdapter != null && activityListAdapter.equals(parent.getAdapter())) {
            ActivityPageVo activityPageVo = (ActivityPageVo) activityListAdapter.getItem(position);
            if (activityPageVo != null) {
                Intent intent = new Intent(getActivity(), GetWebActivity.class);
                Bundle bundle = new Bundle();
                // The activity item is serialized to bytes for GetWebActivity; flag false selects
                // the non-share mode, matching goWebActivity.
                bundle.putByteArray("activityPageVo", SerializeToFlatByte.serializeToByte(activityPageVo));
                bundle.putBoolean("flag", false);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }
        } else if (parent.getId() == R.id.daily_selection_list) {
            MobclickAgent.onEvent(getActivity(), "HomeSKURecommend");
            // The position counts the list's header rows. Subtracting 2 turns it into the
            // adapter's index, matching the header count of 2 that initView checks against.
            SkuVo todayRecommendVo = (SkuVo) dailySelectionAdapter.getItem(position - 2);
            if (todayRecommendVo != null) {
                String outProductId = todayRecommendVo.getOutProductId();
                Intent intent = new Intent(getActivity(), InterMediatePageActivity.class);
                intent.putExtra("id", outProductId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }
        }
    }

    /**
     * 获取搜索关键字
     */
    private void getSearchKey() {
        // Rebuilds the keyword chips under the search bar. Each chip shows showKey and opens a
        // search for searchKey.
        String url = SettingManager.url + "/api/home/get_search_key";
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment is gone
                // A reply that is not JSON throws JSONException, which skips the initView call
                // below.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("isSuccess")) {
                        String isSuccess = jsonObject.optString("isSuccess");
                        if ("1".equals(isSuccess)) {
                            if (jsonObject.has("data")) {
                                CateVo[] cateVos = gson.fromJson(jsonObject.getString("data"),
                                        CateVo[].class);
                                if (cateVos != null && cateVos.length > 0) {
                                    // Old chips are removed only when a non-empty array has
                                    // arrived, so an empty or failed reply keeps the chips already
                                    // shown.
                                    cateLl.removeAllViews();
                                    for (int i = 0; i < cateVos.length; i++) {
                                        // cateVo is final inside each iteration, so every chip's
                                        // listener captures its own entry.
                                        final CateVo cateVo = cateVos[i];
                                        TextView tv = new TextView(getActivity());
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // The horizontal margins are in raw pixels, not dp.
                                        lp.leftMargin = 20;
                                        lp.rightMargin = 20;
                                        tv.setLayoutParams(lp);
                                        tv.setTextColor(getResources().getColor(R.color.light_red));
                                        tv.setTextSize(15);
                                        tv.setGravity(Gravity.CENTER);
                                        tv.setText(cateVo.getShowKey());
                                        cateLl.addView(tv);
                                        tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(getActivity(), SearchSkusActivity.class);
                                                intent.putExtra("keywords", cateVo.getSearchKey());
                                                startActivity(intent);
                                                getActivity().overridePendingTransition(
                                                        R.anim.aliwx_slide_right_in,
                                                        R.anim.aliwx_slide_left_out);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // initView is rerun after any reply that parsed, including one with isSuccess
                    // not "1". This refreshes the login-dependent panel.
                    initView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }

    /**
     * 获取收益
     */
    private void getCommision() {
        // userId is appended only when it is set; otherwise the endpoint is called without
        // parameters.
        String url = SettingManager.url + "/api/home/new_commission";
        if (!StringUtils.isEmpty(userId)) {
            url += "?userId=" + userId;
        }
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment is gone
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("isSuccess")) {
                        String isSuccess = jsonObject.optString("isSuccess");
                        if ("1".equals(isSuccess)) {
                            if (jsonObject.has("data")) {
                                // The "0.00" pattern always shows two decimals, so a balance of
                                // 12.5 is shown as "12.50".
                                DecimalFormat df = new DecimalFormat("0.00");
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                if (dataObject.has("balance")) {
                                    double balance = dataObject.getDouble("balance");
                                    per_balance_tv.setText(df.format(balance));
                                }
                                if (dataObject.has("yesterdayIncome")) {
                                    double yesterdayIncome = dataObject.getDouble("yesterdayIncome");
                                }

                                if (dataObject.has("todayCommissionRate")) {
                                    // The rate is shown as a percentage number. For example, 0.35
                                    // * 100 = 35.0, which is shown as "35.00".
                                    double todayCommission = dataObject.getDouble("todayCommissionRate") * 100;
                                    String commissionStr = df.format(todayCommission);
                                    txt_ye.setText(commissionStr);
                                }
                            }
                        }
                    }
                    // Rerunning initView here switches the balance panel to match userId after a
                    // login, because onActivityResult calls this method.
                    initView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }

    /**
     * Assigned in initView; its height is set from width.
     */
    private LinearLayout secBannerContainer;
    /**
     * Screen width in pixels, taken in initView.
     */
    private int width;
    private RelativeLayout wel_reight_layout;

    /**
     * 获取二级banner图
     */
    private void getSecBanner() {
        // Fills the three tiles in order by how many banners arrive. One banner fills left only,
        // two fill left and right-one, and three or more fill all three, with any extras ignored.
        // Each tile's tag holds its MainBannerVo for checkAction.
        String url = SettingManager.url + "/api/home/resource";
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment is gone
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("isSuccess")) {
                        String isSuccess = jsonObject.optString("isSuccess");
                        if ("1".equals(isSuccess)) {
                            if (jsonObject.has("data")) {
                                String main = jsonObject.getString("data");
                                MainBannerVo[] secBanners = gson.fromJson(main,
                                        MainBannerVo[].class);
                                if (secBanners != null
                                        && secBanners.length > 0) {
                                    int lenth = secBanners.length;
                                    if (lenth == 1) {
                                        Uri uri = Uri.parse(secBanners[0].getImagePath());
                                        leftImg.setImageURI(uri);
                                        leftImg.setTag(secBanners[0]);
                                    } else if (2 == lenth) {
                                        Uri uri = Uri.parse(secBanners[0].getImagePath());
                                        Uri uriTwo = Uri.parse(secBanners[1].getImagePath());
                                        leftImg.setImageURI(uri);
                                        rightOneImg.setImageURI(uriTwo);
                                        leftImg.setTag(secBanners[0]);
                                        rightOneImg.setTag(secBanners[1]);
                                    } else {
                                        Uri uri = Uri.parse(secBanners[0].getImagePath());
                                        Uri uriTwo = Uri.parse(secBanners[1].getImagePath());
                                        Uri uriThree = Uri.parse(secBanners[2].getImagePath());
                                        leftImg.setImageURI(uri);
                                        rightOneImg.setImageURI(uriTwo);
                                        rightTwoImg.setImageURI(uriThree);
                                        leftImg.setTag(secBanners[0]);
                                        rightOneImg.setTag(secBanners[1]);
                                        rightTwoImg.setTag(secBanners[2]);
                                    }

                                }
                            }
                        }
                    }
                    initView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }

    /**
     * 获取活动列表
     */
    private void getActivitys() {
        // skuCount is fixed at 11. With page 1 and pageSize 6, the query becomes
        // "?page=1&pageSize=6&skuCount=11".
        String url = SettingManager.url + "/api/home/activity?page=" + page + "&pageSize=" + pageSize
                + "&skuCount=" + 11;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment is gone
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("isSuccess")) {

                        String isSuccess = jsonObject.optString("isSuccess");
                        if ("1".equals(isSuccess)) {
                            List<ActivityPageVo> activityPages = new ArrayList<ActivityPageVo>();
                            if (jsonObject.has("data")) {
                                String dataStr = jsonObject.getString("data");

                                ActivityPageVo[] activityPageVos = gson.fromJson(dataStr,
                                        ActivityPageVo[].class);
                                if (activityPageVos != null
                                        && activityPageVos.length > 0) {
                                    activityPages = ArrayUtils.arrayToList(activityPageVos);
                                    // Each activity carries its SKUs as a JSON string in
                                    // activitySkus. That string is parsed into skuVoList for the
                                    // adapter.
                                    for (ActivityPageVo activityPageVo : activityPageVos) {
                                        SkuVo[] skuVos = gson.fromJson(
                                                activityPageVo.activitySkus, SkuVo[].class);
                                        activityPageVo.skuVoList = ArrayUtils.arrayToList(skuVos);
                                    }

                                    // The adapter is created on the first non-empty reply and
                                    // attached to the list; later replies replace or append data
                                    // on it. An empty or failed reply leaves the list as it was.
                                    if (activityListAdapter == null) {
                                        activityListAdapter = new ActivityHomeListAdapter(getActivity(),
                                                activityPages, new IClickPosCallBack() {
                                                    @Override
                                                    public void onClickCallBack(Object object,
                                                            View view, int position) {
                                                        // The adapter reports clicks on its child views.
                                                        // Only the activity image opens the web page, the
                                                        // same way a row click does in onItemClick.
                                                        switch (view.getId()) {
                                                            case R.id.img_activity:
                                                                ActivityPageVo activityPageVo = (ActivityPageVo) activityListAdapter
                                                                        .getItem(position);
                                                                if (activityPageVo != null) {
                                                                    Intent intent = new Intent(
                                                                            getActivity(),
                                                                            GetWebActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putByteArray(
                                                                            "activityPageVo",
                                                                            SerializeToFlatByte
                                                                                    .serializeToByte(activityPageVo));
                                                                    bundle.putBoolean("flag", false);
                                                                    intent.putExtras(bundle);
                                                                    startActivity(intent);
                                                                    MobclickAgent
                                                                            .onEvent(getActivity(),
                                                                                    "HomeActivityOne");
                                                                    getActivity()
                                                                            .overridePendingTransition(
                                                                                    R.anim.aliwx_slide_right_in,
                                                                                    R.anim.aliwx_slide_left_out);
                                                                }
                                                                break;

                                                            default:
                                                                break;
                                                        }
                                                    }
                                                });
                                        acitvityListView.setAdapter(activityListAdapter);
                                    } else {
                                        if (page == 1) {
                                            activityListAdapter.setData(activityPages);
                                        } else {
                                            activityListAdapter.addData(activityPages);
                                        }
                                        activityListAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }

    /**
     * 设置右侧活动排序
     *
     * @param list
     */

    private void setActivityRight(List<TodayItemVo> list) {
        // Rebuilds the tab strip from the end of the list to its start. The list is sorted by
        // ascending order, so higher order values come first on screen. For example, orders [1, 2,
        // 3] give tabs 3, 2, 1: tab 3 starts highlighted and tab 1 hides its right separator.
        everyday_right_layout.removeAllViews();
        for (int i = list.size() - 1; i >= 0; i--) {
            final TodayItemVo riVo = list.get(i);
            // Entries with an empty title get no tab. If the last entry has an empty title, no tab
            // starts highlighted and tempTitle keeps its earlier value.
            if (TextUtils.isEmpty(riVo.title)) {
                continue;
            }
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.everday_buy_title, null, false);
            final TextView titleTv = (TextView) view
                    .findViewById(R.id.everyday_tv);
            final TextView ringht_line_tv = (TextView) view
                    .findViewById(R.id.ringht_line_tv);
            final TextView bottom_line_tv = (TextView) view
                    .findViewById(R.id.bottom_line_tv);
            // The title is measured with a Paint at the TextView's text size so the underline is
            // exactly as wide as the text. The underline's height is fixed at 5 px.
            Paint paint = new Paint();
            paint.setTextSize(titleTv.getTextSize());
            float size = paint.measureText(riVo.title);
            ViewGroup.LayoutParams params = bottom_line_tv.getLayoutParams();
            params.width = (int) size;
            params.height = 5;
            titleTv.setText(riVo.title);
            // Index 0 is added last, so it ends up at the far end of the strip and needs no right
            // separator.
            if (i == 0) {
                ringht_line_tv.setVisibility(View.GONE);
            }
            if (i == list.size() - 1) {
                titleTv.setTextColor(getResources().getColor(
                        R.color.home_red_selected));
                bottom_line_tv.setVisibility(View.VISIBLE);
                tempTitle = titleTv;
                tempBottom = bottom_line_tv;
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks are ignored while a tab request is still running. Otherwise the
                    // highlight moves, dailyPageSize goes back to 20, activityId takes this tab's
                    // id, and the rows reload.
                    if (canClick) {
                        canClick = false;
                        if (tempTitle != null) {
                            tempTitle.setTextColor(getResources().getColor(
                                    R.color.home_red_unselected));
                            tempBottom.setVisibility(View.GONE);
                        }
                        titleTv.setTextColor(getResources().getColor(
                                R.color.home_red_selected));
                        bottom_line_tv.setVisibility(View.VISIBLE);
                        tempTitle = titleTv;
                        tempBottom = bottom_line_tv;
                        dailyPageSize = 20;
                        activityId = riVo.activityId;
                        getDailySelectioNew();
                    }
                }
            });
            everyday_right_layout.addView(view);
        }

    }

    /**
     * 新 获取下方列表数据接口
     */
    private void getDailySelectioNew() {
        // Always requests page 1, so the enlarged dailyPageSize is what brings more rows. For
        // example, dailyPageSize 40 and activityId 7 give "?page=1&pageSize=40&activityId=7".
        String url = SettingManager.url + "/api/home/recommend?page=" + 1 + "&pageSize=" + dailyPageSize
                + "&activityId=" + activityId;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // Allows tab clicks again after a failed request.
                canClick = true;
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment is gone
                // An empty reply changes nothing, not even canClick.
                if (!TextUtils.isEmpty(response)) {
                    TodayBean todayBean = JsonUtils.parseObject(response, TodayBean.class);
                    if (todayBean == null || todayBean.data == null) { // not the reply it reads ("502"): as onError
                        canClick = true;
                        return;
                    }
                    List<SkuVo> tempRecommendVos = new ArrayList<SkuVo>();

                    // The strip is rebuilt only for the default activity 0. While a tab is
                    // selected, the strip stays as it is and its highlight is kept.
                    if (activityId == 0) {
                        if (todayBean != null && todayBean.data.itemList != null) {
                            todayItemVoList.clear();
                            todayItemVoList.addAll(todayBean.data.itemList);
                            ComparatorItemVO comparatorItemVO = new ComparatorItemVO();
                            // Sorts by ascending order; setActivityRight then walks the list from
                            // the end.
                            Collections.sort(todayItemVoList, comparatorItemVO);
                            setActivityRight(todayItemVoList);
                        }
                    }

                    // tempRecommendVos starts empty, so both branches leave it holding exactly
                    // this reply's sku list. The displayed rows are therefore always replaced,
                    // never appended.
                    if (dailyPageSize == 20) {
                        if (todayBean.data.sku != null) {
                            tempRecommendVos.clear();
                            tempRecommendVos.addAll(todayBean.data.sku);
                        }
                    } else if (todayBean.data.sku != null) {
                        tempRecommendVos.addAll(todayBean.data.sku);
                    }

                    // The rows are swapped in place in the adapter's own list, then the adapter is
                    // told the data changed.
                    todayRecommendVos.clear();
                    todayRecommendVos.addAll(tempRecommendVos);
                    dailySelectionAdapter.notifyDataSetChanged();
                    canClick = true;

                    // A page shorter than the requested size means the server has no more items,
                    // so pull-to-load is turned off. For example, 34 items returned for a request
                    // of 40. A full page (after a refresh or another tab) turns it on again.
                    if (todayBean.data.sku != null) {
                        dailySelectList.setPullLoadEnable(todayBean.data.sku.size() >= dailyPageSize);
                    }

                }
                System.out.print(response);
            }
        });
    }

    /**
     * 获取banner图数据
     */
    private void initData() {
        // A reply whose whole body is "502" is taken as the server being down and shows a
        // full-screen popup. Any other reply is parsed for banner data.
        String url = SettingManager.url + "/api/home/banner";
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return; // the fragment is gone
                System.out.print(response);
                if ("502".equals(response)) {
                    // The first call creates the popup. Later calls dismiss the existing popup,
                    // and showAtLocation on the next line shows it again.
                    getPopupWindow();
                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("isSuccess")) {
                            String isSuccess = jsonObject.optString("isSuccess");
                            if ("1".equals(isSuccess)) {
                                if (jsonObject.has("data")) {
                                    String dataStr = jsonObject.getString("data");
                                    MainBannerVo[] mainBannerVos = gson.fromJson(dataStr,
                                            MainBannerVo[].class);

                                    if (mainBannerVos != null
                                            && mainBannerVos.length > 0) {
                                        mainBannerVoList = ArrayUtils.arrayToList(mainBannerVos);
                                    }
                                }
                            }
                        }
                        // Runs even when no banners arrived, so the banner receives
                        // mainBannerVoList as it is, which may be null or the earlier list.
                        initBannerView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取服务器宕机的弹框提示
     */
    private void getPopupWindow() {
        // popupWindow is created only once and reused for every later "502" reply.
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    protected void initPopuptWindow() {
        View popupWindow_view = getActivity().getLayoutInflater().inflate(
                R.layout.alert_server_down, null, false);
        Uri uri = Uri.parse("res://drawable/2130837505");
        SimpleDraweeView alertImg = (SimpleDraweeView) popupWindow_view.findViewById(R.id.img_alert);
        alertImg.setImageURI(uri);

        // The popup fills the screen, and the last argument makes it focusable so it takes touches
        // and the back key.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

    }

    /**
     * 初始化banner图 ，设置点击事件的监听
     */
    private void initBannerView() {
        // Each page holder gets a callback that sends banner clicks through goNextByType and logs
        // a click event. The pages are set again on every banner reply.
        CBViewHolderCreator<NetworkImageHolderView> cbViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(
                        new BannerClickCallback() {
                            @Override
                            public void click(MainBannerVo mainBannerVo) {
                                goNextByType(mainBannerVo);
                                MobclickAgent.onEvent(getActivity(), "clickBanner");
                            }
                        });
            }
        };
        // Two drawables are given for the page indicator, and the default page transformer is
        // used.
        convenientBanner
                .setPages(
                        cbViewHolderCreator,
                        mainBannerVoList)
                .setPageIndicator(
                        new int[] {
                                R.drawable.shape_trans,
                                R.drawable.shape_red
                        })
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
    }

    /**
     * 点击要跳转到的下一个界面
     *
     * @param mainBannerVo 主界面banner图
     */
    private void goNextByType(MainBannerVo mainBannerVo) {
        // A null banner, or one with no type or an empty type, does nothing. Type "1" opens a web
        // page, "2" opens the product intermediate page by outProductId, and "4" opens a shareable
        // web page with its picture and text. Any other non-empty type, such as "3", runs a
        // keyword search.
        if (mainBannerVo != null
                && mainBannerVo.getType() != null
                && !StringUtils.isEmpty(mainBannerVo.getType())) {
            if ("1".equals(mainBannerVo.getType())) {
                // 普通H5
                String url = mainBannerVo.getUrl();
                goWebActivity(url);
                MobclickAgent.onEvent(getActivity(), "HomeBannerH5");
            } else if ("2".equals(mainBannerVo.getType())) {
                // 商品详情中间链接
                String outProductId = mainBannerVo.getOutProductId();
                clickSku(outProductId);
                MobclickAgent.onEvent(getActivity(), "HomeSKURecommend");
            } else if ("4".equals(mainBannerVo.getType())) {
                // 可分享的H5
                String url = mainBannerVo.getUrl();
                String sharePicture = mainBannerVo.getSharePicture();
                String shareText = mainBannerVo.getShareText();
                goShareWebActivity(url, sharePicture, shareText);
                MobclickAgent.onEvent(getActivity(), "HomeSKUDetail");
            } else {
                String keyword = mainBannerVo.getKeyWord();
                Intent intent = new Intent(getActivity(), SearchSkusActivity.class);
                intent.putExtra("keywords", keyword);
                startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "HomeGoodList");
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }
        }
    }

    /**
     * Opens the intermediate product page, passing the product id in the "id" extra, as
     * recommended rows do.
     */
    public void clickSku(String outProductId) {
        Intent intent = new Intent(getActivity(), InterMediatePageActivity.class);
        intent.putExtra("id", outProductId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }

    /**
     * Same target as goWebActivity, but flag true together with the share picture and text extras.
     */
    public void goShareWebActivity(String url, String sharePicture, String shareText) {
        Intent intent = new Intent(getActivity(), GetWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", url);
        bundle.putString("sharePicture", sharePicture);
        bundle.putString("shareText", shareText);
        bundle.putBoolean("flag", true);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }

    /**
     * Passes the URL in "content" with flag false, so the web page opens without sharing.
     */
    public void goWebActivity(String url) {
        Intent intent = new Intent(getActivity(), GetWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", url);
        bundle.putBoolean("flag", false);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's automatic turning while the fragment is paused; onResume starts it
        // again.
        convenientBanner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner turns every 5000 ms while the fragment is resumed.
        convenientBanner.startTurning(5000);
        // Refreshes the cached userId so the like and cart buttons see a login made on another
        // screen. The balance panel changes only when initView runs again.
        isLogin();
    }

    @Override
    public void onRefresh() {
        // After a 2000 ms delay, resets activity paging and the spread-more button, reloads every
        // section, and resets the tab state. activityId must be 0 before getDailySelectioNew
        // builds its URL, so that the reply rebuilds the tab strip. onLoad stops the indicators
        // right away, before any reply arrives.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                pageSize = 3;
                dailyPageSize = 20;
                spreadMoreImg.setEnabled(true);
                spreadMoreImg.setBackgroundResource(R.drawable.spread_more);
                getData();
                activityId = 0;
                canClick = true;
                getDailySelectioNew();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // After a 2000 ms delay, grows the requested row count by 20 (20, 40, 60 …) and fetches
        // page 1 again. A reply shorter than the new size turns pull-to-load off.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dailyPageSize += 20;
                getDailySelectioNew();
                onLoad();
            }
        }, 2000);
    }

    /**
     * Ends both the pull-to-refresh header and the load-more footer animations.
     */
    private void onLoad() {
        dailySelectList.stopRefresh();
        dailySelectList.stopLoadMore();
    }

    /**
     * listView排序 比较器类
     *
     */

    public class ComparatorItemVO implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            // The raw Comparator takes Objects, so both arguments are cast to TodayItemVo. order
            // is compared with compareTo, so a null order on the left-hand item throws
            // NullPointerException during the sort.
            TodayItemVo itemVo0 = (TodayItemVo) lhs;
            TodayItemVo itemVo1 = (TodayItemVo) rhs;
            // 按照order字段升序排列
            return itemVo0.order.compareTo(itemVo1.order);
        }

    }

}
