/*
 * Android home-tab fragment that shows an auto-paging banner, a second banner block of up to three
 * images, one small image, an expandable activity list, a daily product list, and a commission
 * summary when a user id is present. onCreateView caches the inflated layout, initView binds views
 * and listeners, and getData starts six independent asynchronous GET requests. Each callback
 * parses a JSON envelope whose isSuccess and data fields decide whether Gson-mapped entries fill
 * the views. Banner entries travel as view tags or holder callbacks into goNextByType, which picks
 * a web, share-web, product or search screen by type. The paging fields page, pageSize and
 * dailyPageSize are grown by the expand button and the footer pull and reset by the header pull,
 * while login runs through a for-result screen using the number 19.
 */
package com.tordero.ggl.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.tordero.ggl.adapter.ActivityListAdapter;
import com.tordero.ggl.adapter.DailySelectionAdapter;
import com.tordero.ggl.convenientbanner.CBViewHolderCreator;
import com.tordero.ggl.convenientbanner.ConvenientBanner;
import com.tordero.ggl.data.ActivityPageVo;
import com.tordero.ggl.data.MainBannerVo;
import com.tordero.ggl.data.SkuVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.interfaces.BannerClickCallback;
import com.tordero.ggl.pull.PullToRefreshView;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.ArrayUtils;
import com.tordero.ggl.util.OkHttpClientManager;
import com.tordero.ggl.util.SerializeToFlatByte;
import com.tordero.ggl.util.StringUtils;
import com.squareup.okhttp.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页的第二个fragment
 * */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener{
    private ConvenientBanner convenientBanner;   //黄色轮播图片
    private LinearLayout secBannerContainer;     //第二个轮播图的容器
    /**
     * leftImg, rightOneImg and rightTwoImg hold the second-block entries and smallImg the single
     * small image; each one's tag carries the MainBannerVo that is acted on when it is clicked.
     */
    private SimpleDraweeView leftImg,rightOneImg,rightTwoImg,smallImg;//第二轮播图三张图片
    /**
     * Both lists share one item listener, onItemClick, which tells them apart by adapter.
     */
    private ListViewForScrollView acitvityListView,dailySelectList;//活动列表和每日精选
    private ImageView toTopBtn,notLoginImg,spreadMoreImg;//回到顶部btn,未登录图片
    private ScrollView scrollView;   //最大的scroll
    private View rootView;
    private PullToRefreshView pullToRefreshView;  //刷新
    private TextView yesterdayTxt,balanceTxt,commisionBeforeTxt,commisionAfterTxt;
    private LinearLayout loginContainer;   //登陆时的容器
    private DailySelectionAdapter dailySelectionAdapter;
    private ActivityListAdapter activityListAdapter;
    /**
     * Replaced only when a banner response carries a non-empty data array; otherwise the earlier
     * list is handed to the banner again.
     */
    private List<MainBannerVo> mainBannerVoList;
    /**
     * Created on the first "502" banner response and reused after that.
     */
    private PopupWindow popupWindow;
    /**
     * Screen size in pixels, read in initView: width scales both banner blocks, and height is the
     * scroll offset past which the back-to-top button appears.
     */
    private int width,height;

    private int page = 1;
    /**
     * Grows by 3 per tap on the expand button, up to 9, and a header pull resets it to 3.
     */
    private int pageSize = 3; //活动页的条数
    /**
     * The daily request always asks for page 1, so this size alone decides how many items show;
     * each footer pull adds 20 and a header pull resets it to 20.
     */
    private int dailyPageSize = 20;  //每日精选的条数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once per fragment instance and reused on later calls, for
        // example when the tab host shows this fragment again.
        if(rootView == null){
            rootView =  inflater.inflate(R.layout.home_fragment_scrollview2,container,false);
        }
        // A reused view can still be attached to the container from the earlier pass, and Android
        // throws when a view that has a parent is added again, so it is detached first.
        android.view.ViewGroup parent = (android.view.ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        // userId is read only when the application has a user object; isLogin later branches on
        // whether it is empty.
        GglApplication gglApplication = GglApplication.getInstance();
        if(gglApplication.getUserVo() != null){
            userId = gglApplication.getUserVo().getUserId();
        }
        // Runs on every view creation, so all sections are fetched again each time the view is
        // returned.
        init();
        return rootView;
    }
    /*
    * 初始化界面
    */
    private void init(){
        // Views must be bound before the requests start, because every response callback writes to
        // them.
        initView();
        getData();
    }
    /*
    * 获取数据
    * */
    private void getData(){
        // Each call issues its own asynchronous request, so responses can arrive in any order and
        // each section fills on its own.
        initData(); //获取轮播图片数据
        getCommision();
        getSecBanner(); //获取banner第二栏的banner数据
        getSmallImg();
        getActivitys();
        getDailySelections();
    }
    /*
    * 得到控件对象
    * */
    private void initView(){
        //得到屏幕的尺寸，用于加载轮播图
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        // The tab host belongs to the hosting activity, not to this layout; clicks on the
        // commission areas switch it to tab index 1.
        tabHost = (FragmentTabHost) getActivity().findViewById(R.id.tabhost);
        convenientBanner = (ConvenientBanner) rootView.findViewById(R.id.convenientBanner);
        secBannerContainer = (LinearLayout)rootView.findViewById(R.id.second_banner_container);
        leftImg = (SimpleDraweeView)rootView.findViewById(R.id.img_left);
        rightOneImg = (SimpleDraweeView)rootView.findViewById(R.id.img_right_one);
        rightTwoImg = (SimpleDraweeView)rootView.findViewById(R.id.img_right_two);
        smallImg = (SimpleDraweeView)rootView.findViewById(R.id.img_small);
        acitvityListView = (ListViewForScrollView)rootView.findViewById(R.id.activity_list);
        dailySelectList = (ListViewForScrollView)rootView.findViewById(R.id.daily_selection_list);
        spreadMoreImg = (ImageView)rootView.findViewById(R.id.img_spread_more);
        pullToRefreshView = (PullToRefreshView)rootView.findViewById(R.id.content_view);
        toTopBtn = (ImageView)rootView.findViewById(R.id.btn_to_top);
        scrollView = (ScrollView)rootView.findViewById(R.id.scroll_view);
        yesterdayTxt = (TextView)rootView.findViewById(R.id.txt_yesterday);
        balanceTxt = (TextView)rootView.findViewById(R.id.txt_balance);
        commisionBeforeTxt = (TextView)rootView.findViewById(R.id.txt_commision_before);
        commisionAfterTxt = (TextView)rootView.findViewById(R.id.txt_commision_after);



        loginContainer = (LinearLayout)rootView.findViewById(R.id.login_container);
        LinearLayout gglCommissionContainer = (LinearLayout)rootView.findViewById(R.id.ggl_commission_container);
        notLoginImg = (ImageView)rootView.findViewById(R.id.img_not_login);
        LinearLayout searchBtn = (LinearLayout)rootView.findViewById(R.id.btn_search);
        RelativeLayout likeBtn = (RelativeLayout)rootView.findViewById(R.id.btn_like);
        RelativeLayout carBtn = (RelativeLayout)rootView.findViewById(R.id.btn_car);
        ImageView gglImg = (ImageView)rootView.findViewById(R.id.img_ggl);
        TextView horizontalTxt = (TextView)rootView.findViewById(R.id.txt_horizontal);
        // Drawable alpha runs from 0 to 255, so 66 makes the background about 26% opaque.
        horizontalTxt.getBackground().setAlpha(66); //设置背景透明度

        // All these clicks route to onClick, which dispatches on the view id.
        spreadMoreImg.setOnClickListener(this);
        likeBtn.setOnClickListener(this);
        carBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        leftImg.setOnClickListener(this);
        rightOneImg.setOnClickListener(this);
        rightTwoImg.setOnClickListener(this);
        toTopBtn.setOnClickListener(this);
        gglImg.setOnClickListener(this);
        smallImg.setOnClickListener(this);
        notLoginImg.setOnClickListener(this);
        loginContainer.setOnClickListener(this);
        gglCommissionContainer.setOnClickListener(this);
        acitvityListView.setOnItemClickListener(this);
        dailySelectList.setOnItemClickListener(this);

        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        // The refresh view and the activity list are kept non-focusable so they don't take focus,
        // which inside a ScrollView can make it jump to the focused child.
        pullToRefreshView.setFocusable(false);
        pullToRefreshView.setFocusableInTouchMode(false);

        acitvityListView.setFocusable(false);
        acitvityListView.setFocusableInTouchMode(false);

        //处理滚动回到顶部的按钮
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the scroll offset seen at the previous check; a check that reads the same
            // value treats scrolling as stopped.
            private int lastY = 0;
            // Code that marks this listener's polling messages; handleMessage ignores any other
            // code.
            private int touchEventId = -9983761;
            // Polls the scroll offset after the finger lifts until it stops changing, then shows
            // or hides the top button by comparing the offset with the screen height.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View)msg.obj;
                    if(msg.what == touchEventId){
                        if(lastY == scroller.getScrollY()){   //当滚动距离与上次滚动距离相等时，说明不在滚动
                            //判断滚动的超过高度，出现或隐藏回到顶部按钮
                            if(height < scroller.getScrollY()){
                                // The button fades in only from INVISIBLE, so one that is already
                                // visible or GONE is left alone; for example, with a 1920 px
                                // screen height, stopping at scrollY 2500 shows it.
                                if(View.INVISIBLE == toTopBtn.getVisibility()){
                                    toTopBtn.setVisibility(View.VISIBLE);
                                    AlphaAnimation animation= new AlphaAnimation(0.0f, 1.0f);
                                    animation.setDuration(1000);
                                    animation.setFillAfter(true);
                                    toTopBtn.setAnimation(animation);
                                    animation.startNow();
                                }
                            }else{
                                // Stopping at or above the screen-height offset, for example at
                                // scrollY 1200 on a 1920 px screen, fades a visible button out;
                                // setFillAfter keeps the end alpha after the 1000 ms fade.
                                if(toTopBtn.getVisibility() == View.VISIBLE){
                                    toTopBtn.setVisibility(View.INVISIBLE);
                                    AlphaAnimation animation= new AlphaAnimation(1.0f, 0.0f);
                                    animation.setDuration(1000);
                                    animation.setFillAfter(true);
                                    toTopBtn.setAnimation(animation);
                                    animation.startNow();
                                }
                            }
                        }else{
                            // Still moving, so the offset is checked again 1 ms later with the new
                            // value stored; the loop ends only when two reads match.
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller),1);
                            lastY = scroller.getScrollY();
                        }
                    }

                }
            };
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                int y = (int)event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:   //当手指离开可能触发惯性滑动
                        // A fling can keep scrolling after ACTION_UP, so polling starts here, 5 ms
                        // after the lift, rather than on move events.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                        break;
                }

                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
        // Shows either the login prompt or the commission container for the current userId.
        isLogin();
    }
    //登录后返回的界面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code; 19 is the same number login() uses as its request code and
        // type extra, and any other result leaves the screen unchanged.
        switch (resultCode){
            case 19:
                GglApplication gglApplication = GglApplication.getInstance();
                if(gglApplication.getUserVo() != null){
                    userId = gglApplication.getUserVo().getUserId();
                }
                // After login the user id may now be set, so the login widgets and the commission
                // figures are refreshed; the other sections are not fetched again.
                isLogin();
                getCommision();
                break;
        }
    }
    /*
    * 判断是否已经登陆
    * */
    private void isLogin(){
        // Both views are hidden first, so exactly one of them ends up visible.
        notLoginImg.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        if(StringUtils.isEmpty(userId)){
            notLoginImg.setVisibility(View.VISIBLE);
        }else {
            loginContainer.setVisibility(View.VISIBLE); //登陆时显示的佣金合计的容器

        }
    }
    /*
    *控件点击时的触发操作
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search:
                Intent intent = new Intent(getActivity(), SearchRecordsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
                break;
            case R.id.img_ggl:
                //回到顶部时需要使用scrollView.post(new Runnable传递指令给他，而不是直接调用hideTopBtn();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                hideTopBtn();
                            }
                        });
                    }
                });
                break;
            case R.id.btn_like:
                // Likes and the cart need a user id; without one the login screen opens instead,
                // and the original action is not resumed afterwards.
                if(StringUtils.isEmpty(userId)){
                    login();
                }else{
                    Intent likeIntent = new Intent(getActivity(), LikeSkusActivity.class);
                    startActivity(likeIntent);
                    getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                            R.anim.aliwx_slide_left_out);
                }

                break;
            case R.id.btn_car:
                if(StringUtils.isEmpty(userId)){
                    login();
                }else{
                    showChart();
                }

                break;
            case R.id.btn_to_top:
                //回到顶部时需要使用scrollView.post(new Runnable传递指令给他，而不是直接调用hideTopBtn();
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                hideTopBtn();
                            }
                        });
                    }
                });
                break;
            case R.id.img_not_login: //未登录图片的点击事件
                login();
                break;
            case R.id.login_container:
                // Both commission areas switch the hosting tab host to its second tab (index 1).
                tabHost.setCurrentTab(1);
                break;
            case R.id.ggl_commission_container:
                tabHost.setCurrentTab(1);
                break;
            case R.id.img_small: //小的图片点击
                // Each banner slot acts on the MainBannerVo stored in its tag; a slot whose data
                // has not loaded has no tag, and the click then does nothing.
                checkAction(smallImg);
                break;
            case R.id.img_left: //banner的左侧图片
                checkAction(leftImg);
                break;
            case R.id.img_right_one://banner的右上方图片
                checkAction(rightOneImg);
                break;
            case R.id.img_right_two://banner的有下方图片
                checkAction(rightTwoImg);
                break;
            case R.id.img_spread_more:
                if(page < 3){
                    page = page ++;
                }
                // Each tap adds 3 to pageSize up to 9 (3, 6, 9); at 9 the button is disabled and
                // restyled until a header pull enables it again.
                if(pageSize < 9){
                    pageSize = pageSize + 3;
                }
                if(pageSize >= 9){
                    spreadMoreImg.setEnabled(false);
                    spreadMoreImg.setBackgroundResource(R.drawable.btn_not_more);
                }
                // Refetches the activity list with the current page and pageSize; the response
                // handler chooses between replacing and appending.
                getActivitys();
                break;
        }
    }
    /*
    * 点击提交后跳转到淘宝购物车的界面
    * */
    private void showChart() {
        //跳转到购物车界面
        gglApplication.getCartService().showCart(getActivity(), new TradeProcessCallback() {
            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                List<Long> orderNumList = tradeResult.paySuccessOrders;
                StringBuilder stringBuilder = new StringBuilder();
                // Order ids are joined with a trailing comma, so [111, 222] gives "111,222,";
                // nothing is sent when the list is null or empty.
                if(orderNumList != null && orderNumList.size() >0){
                    for(Long orderNum : orderNumList){
                        stringBuilder.append(orderNum + ",");
                    }
                    commitOrderStatus(stringBuilder.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // An order-query exception is dropped without any feedback.
                if(code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    return;
                }else if(code == YangXiao.LOG_OUT){//需要重新登录
                    // Clears the user fields both in memory and in stored preferences, so a later
                    // start sees no user; the login screen is started without a result, so
                    // onActivityResult does not refresh this fragment.
                    gglApplication.getUserVo().setUserId("");
                    gglApplication.getUserVo().setUserName("");
                    gglApplication.getUserVo().setUserImg("");
                    gglApplication.writePreferences("userId","");
                    gglApplication.writePreferences("userName","");
                    gglApplication.writePreferences("userImg","");
                    Intent intent = new Intent(getActivity(), LoginTaoBaoActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /*
    * 淘宝提交订单后，通知ggl进行入帐操作
    * */
    protected void commitOrderStatus(String orderNums){
        // The user id and the order ids go in the query string of a GET request; the response is
        // only printed, so a failed recording is neither retried nor shown.
        String url = SettingManager.url +"/api/recordTrade?userId=" + userId + "&orderNums=" + orderNums;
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
    /*
    * 隐藏回到顶部的图标
    * */
    private void hideTopBtn(){
        // fullScroll with FOCUS_UP jumps to the top, then the button fades out over 1000 ms and
        // setFillAfter holds it at alpha 0.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        toTopBtn.setVisibility(View.INVISIBLE);
        AlphaAnimation animation= new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        toTopBtn.setAnimation(animation);
        animation.startNow();
    }
    /*
    *登陆淘宝
    * */
    private  void login(){
        // Opens the login screen for a result with request code 19 and a "type" extra of 19;
        // onActivityResult handles what comes back.
        Intent loginIntent = new Intent(getActivity(), LoginTaoBaoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",19);
        loginIntent.putExtras(bundle);
        startActivityForResult(loginIntent,19);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_right_out);
    }
    /*
    * banner其他图片点击事件
    * */
    private void checkAction(SimpleDraweeView bannerImg){
        // The tag is set by getSecBanner or getSmallImg; when it is null, goNextByType returns
        // without acting.
        MainBannerVo mainBannerVo = (MainBannerVo)bannerImg.getTag();
        goNextByType(mainBannerVo);
    }
    //活动列表和每日精选的item的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked list is found by comparing its adapter with each adapter field; the activity
        // adapter is checked for null because it exists only after its first non-empty response.
        if(activityListAdapter != null && activityListAdapter.equals(parent.getAdapter())){
            ActivityPageVo activityPageVo = (ActivityPageVo)activityListAdapter.getItem(position);
            if(activityPageVo != null){
                Intent intent = new Intent(getActivity(),GetWebActivity.class);
                Bundle bundle = new Bundle();
                // The whole activity entry is passed as a flat byte array, and flag false selects
                // the plain web page rather than the share variant.
                bundle.putByteArray("activityPageVo", SerializeToFlatByte.serializeToByte(activityPageVo));
                bundle.putBoolean("flag",false);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }
        }else if(dailySelectionAdapter.equals(parent.getAdapter())){
            SkuVo todayRecommendVo = (SkuVo)dailySelectionAdapter.getItem(position);
            if(todayRecommendVo != null){
                // Same launch as clickSku: the product's outer id goes to the intermediate page
                // under the key id.
                String outProductId = todayRecommendVo.getOutProductId();
                //点击跳转到商品详情
                Intent intent = new Intent(getActivity(), InterMediatePageActivity.class);
                intent.putExtra("id",outProductId);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }
        }

    }
    /*
    * 获取佣金数
    * */
    private void getCommision(){
        String url = SettingManager.url + "/api/home/new_commission";
        // The user id is added only when present, so a logged-out request asks for the commission
        // without one.
        if(!StringUtils.isEmpty(userId)){
            url = url + "?userId="+userId;
        }

        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success means isSuccess equals "1" and a data object is present; any other
                    // response shape leaves the figures unchanged.
                    if(jsonObject.has("isSuccess")){
                        String isSuccess = jsonObject.optString("isSuccess");
                        if("1".equals(isSuccess) && jsonObject.has("data")){
                            DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // Each figure is optional and is written only when its key is present.
                            if(dataObject.has("balance")){
                                double balance = dataObject.getDouble("balance");
                                balanceTxt.setText(df.format(balance));
                            }
                            if(dataObject.has("yesterdayIncome")){
                                double yesterdayIncome = dataObject.getDouble("yesterdayIncome");
                                yesterdayTxt.setText(df.format(yesterdayIncome));
                            }
                            if(dataObject.has("todayCommissionRate")){
                                // The rate is multiplied by 100 so it can be shown as a
                                // percentage.
                                double todayCommission = dataObject.getDouble("todayCommissionRate") * 100;

                                String commissionStr = df.format(todayCommission);
                                //整数部分与小数点及两位小数分开显示
                                int pointIndex = commissionStr.length() - 3;
                                String beforeCommission = commissionStr.substring(0,pointIndex);
                                String afterCommission = commissionStr.substring(pointIndex);
                                commisionBeforeTxt.setText(beforeCommission);
                                commisionAfterTxt.setText(afterCommission + "%");
                            }
                        }
                    }
                    // While the fragment is still attached, initView runs again, which rebinds
                    // views and listeners and refreshes the login widgets from userId.
                    if (getActivity() != null) initView(); // not after the fragment is gone
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }
    /*
    *获取第二组轮播图片
    * */
    private void getSecBanner(){
        String url = SettingManager.url + "/api/home/new_resource";
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("isSuccess")){
                        String isSuccess = jsonObject.optString("isSuccess");
                        if("1".equals(isSuccess) && jsonObject.has("data")){
                            // The data field holds a JSON array that Gson maps to MainBannerVo
                            // entries.
                            String main = jsonObject.getString("data");
                            MainBannerVo[] secBanners = gson.fromJson(main,MainBannerVo[].class);
                            if(secBanners != null && secBanners.length > 0){
                                //得到第二组轮播图有几张图片,不同张数展示方式不一样
                                int lenth = secBanners.length;
                                if(lenth == 1){ //只有一张图片时
                                    Uri uri = Uri.parse(secBanners[0].getImagePath());
                                    leftImg.setImageURI(uri);
                                    leftImg.setTag(secBanners[0]);
                                }else if(2 == lenth){   //两张图片时
                                    Uri uri = Uri.parse(secBanners[0].getImagePath());
                                    Uri uriTwo = Uri.parse(secBanners[1].getImagePath());
                                    leftImg.setImageURI(uri);
                                    rightOneImg.setImageURI(uriTwo);
                                    leftImg.setTag(secBanners[0]);
                                    rightOneImg.setTag(secBanners[1]);
                                }else{  //三章图片时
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
                    // Same rebinding as after the commission response.
                    if (getActivity() != null) initView(); // not after the fragment is gone
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }
    /*
    * 获取小图片
    * */
    private void getSmallImg(){
        String url = SettingManager.url + "/api/home/new_multi_resource";
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("isSuccess")){
                        String isSuccess = jsonObject.optString("isSuccess");
                        if("1".equals(isSuccess) && jsonObject.has("data")){
                            String dataStr = jsonObject.getString("data");
                            MainBannerVo[] smallImgs = gson.fromJson(dataStr,MainBannerVo[].class);
                            // Only the first entry is used, even when the array holds more.
                            if(smallImgs != null && smallImgs.length > 0){
                                Uri uri = Uri.parse(smallImgs[0].getImagePath());
                                smallImg.setImageURI(uri);
                                smallImg.setTag(smallImgs[0]); //把跳转类型等数据放入进去，等待点击时使用
                            }
                        }
                    }
                    // Same rebinding as after the commission response.
                    if (getActivity() != null) initView(); // not after the fragment is gone
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }
    /*
    * 获取活动页面数据
    * */
    private void getActivitys(){
        String url = SettingManager.url + "/api/home/new_activity?page="+page + "&pageSize=" + pageSize;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("isSuccess")){
                        String isSuccess = jsonObject.optString("isSuccess");
                        if("1".equals(isSuccess) && jsonObject.has("data")){
                            List<ActivityPageVo> activityPages = new ArrayList<ActivityPageVo>();
                            String dataStr = jsonObject.getString("data");
                            ActivityPageVo[] activityPageVos = gson.fromJson(dataStr,ActivityPageVo[].class);
                            // An empty or missing array leaves the current list unchanged.
                            if(activityPageVos != null && activityPageVos.length > 0){
                                activityPages = ArrayUtils.arrayToList(activityPageVos);
                                // The first non-empty response creates and attaches the adapter;
                                // later responses reuse it.
                                if(activityListAdapter == null){
                                    activityListAdapter = new ActivityListAdapter(context,activityPages);
                                    acitvityListView.setAdapter(activityListAdapter);
                                }else{
                                    if(page == 1){  //第一页时清空数据，不是第一页是追加数据
                                        activityListAdapter.setData(activityPages);
                                    }else{
                                        activityListAdapter.addData(activityPages);
                                    }
                                    activityListAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // Same rebinding as after the commission response.
                    if (getActivity() != null) initView(); // not after the fragment is gone
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }
    /*
* 每日精选
* */
    private void getDailySelections(){
        // Always page 1, so a larger dailyPageSize fetches the whole list again instead of the
        // next page.
        String url = SettingManager.url + "/api/home/new_todayComing?page="+1 + "&pageSize=" + dailyPageSize;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.has("isSuccess")){
                        String isSuccess = jsonObject.optString("isSuccess");
                        if("1".equals(isSuccess) && jsonObject.has("data")){
                            String dataStr = jsonObject.getString("data");
                            SkuVo[] todayRecommends = gson.fromJson(dataStr,SkuVo[].class);
                            if(todayRecommends != null && todayRecommends.length > 0){
                                List<SkuVo> todayRecommendVos = ArrayUtils.arrayToList(todayRecommends);
                                if(dailySelectionAdapter == null){
                                    dailySelectionAdapter = new DailySelectionAdapter(context,todayRecommendVos);
                                    dailySelectList.setAdapter(dailySelectionAdapter);
                                }else{
                                    // Later responses replace the whole data set, which matches
                                    // the page-1 request.
                                    dailySelectionAdapter.setData(todayRecommendVos);
                                    dailySelectionAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // Same rebinding as after the commission response.
                    if (getActivity() != null) initView(); // not after the fragment is gone
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.print(response);
            }
        });
    }
    /*
    * 初始化数据，获取轮播列表
    * */
    private void initData(){
        String url = SettingManager.url + "/api/home/new_banner";
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(String response) {
                System.out.print(response);
                // A body of exactly "502" is treated as a server-down signal and shows the
                // full-screen alert instead of the banner.
                if("502".equals(response)){
                    getPopupWindow();
                    popupWindow.showAtLocation(rootView,Gravity.CENTER,0,0);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject.has("isSuccess")){
                            String isSuccess = jsonObject.optString("isSuccess");
                            if("1".equals(isSuccess) && jsonObject.has("data")){
                                String dataStr = jsonObject.getString("data");
                                MainBannerVo[] mainBannerVos = gson.fromJson(dataStr,MainBannerVo[].class);
                                if(mainBannerVos!= null && mainBannerVos.length > 0){
                                    // The list is replaced only for a non-empty array.
                                    mainBannerVoList = ArrayUtils.arrayToList(mainBannerVos);
                                }
                            }
                        }
                        // The banner is rebuilt even when the response carried no usable data,
                        // using whatever list was stored before.
                        initBannerView();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    /*
    * 获取弹出框
    * */
    private void getPopupWindow(){
        // The first call creates the popup; later calls dismiss the existing one and return, and
        // the caller then shows that same instance again.
        if (popupWindow != null) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }
    /*
   *初始化弹出框
   */
    protected void initPopuptWindow() {
        // 获取服务器异常提示布局的视图
        View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.alert_server_down, null,
                false);

        Uri uri = Uri.parse("res://drawable/2130837556");
        SimpleDraweeView alertImg = (SimpleDraweeView)popupWindow_view.findViewById(R.id.img_alert);
        alertImg.setImageURI(uri);
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                true);
    }
    /*
     * 初始化轮播控件的容器，以及填入
     * */
    private void initBannerView(){
        //调整第二轮播图的大小，以适应不同分辨率的手机
        LinearLayout.LayoutParams secParams = new LinearLayout.LayoutParams(width, width * 162 /375);
        // Heights follow fixed ratios of the screen width: at 1080 px the second block is
        // 1080*162/375 = 466 px (integer division drops the .56) and the main banner is
        // 1080*132/375 = 380 px.
        secBannerContainer.setLayoutParams(secParams);
        //调整轮播图的大小，以适应不同的分辨率的手机
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 132 /375);
        convenientBanner.setLayoutParams(params);

        // Each page holder gets a callback that forwards the clicked entry to goNextByType, so
        // main-banner clicks use the same routing as the second-block images.
        CBViewHolderCreator<NetworkImageHolderView> cbViewHolderCreator = new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView(new BannerClickCallback() {
                    @Override
                    public void click(MainBannerVo mainBannerVo) {
                        goNextByType(mainBannerVo);
                    }
                });
            }
        };
        // Receives the current mainBannerVoList each time banner data arrives.
        convenientBanner.setPages(cbViewHolderCreator
                , mainBannerVoList)
                .setPageIndicator(new int[]{R.drawable.shape_trans, R.drawable.shape_red})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        //设置翻页的效果，不需要翻页效果可用不设
    }
    /*
    * 根据banner的类型，跳转到不同的界面
    * */
    private void goNextByType(MainBannerVo mainBannerVo){
        // Null entries and empty types do nothing; type "1" opens a plain web page, "2" a product,
        // "4" a share web page, and any other non-empty value, for example "3", opens search
        // results for the entry's keyword.
        if(mainBannerVo != null && mainBannerVo.getType() != null
                && !StringUtils.isEmpty(mainBannerVo.getType())){  //判断得到的banner类型
            if("1".equals(mainBannerVo.getType())){ //跳转到web界面
                String url = mainBannerVo.getUrl();
                goWebActivity(url);
            }else if("2".equals(mainBannerVo.getType())){//跳转到单品
                String outProductId = mainBannerVo.getOutProductId();
                clickSku(outProductId);
            }else if("4".equals(mainBannerVo.getType())){//跳转到一个有分享的web界面，数据在后台可以设置
                String url = mainBannerVo.getUrl();
                String sharePicture = mainBannerVo.getSharePicture();
                String shareText = mainBannerVo.getShareText();
                goShareWebActivity(url,sharePicture,shareText);
            }else{//跳转到搜索结果列表
                String keyword = mainBannerVo.getKeyWord();
                Intent  intent = new Intent(getActivity(),SearchSkusActivity.class);
                intent.putExtra("keywords",keyword);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                        R.anim.aliwx_slide_left_out);
            }
        }
    }
    /*
    * 点击某个商品跳转到该商品详情页
    * */
    public void clickSku(String outProductId){
        // The product page receives only the outer product id, under the key id.
        Intent intent = new Intent(getActivity(), InterMediatePageActivity.class);
        intent.putExtra("id",outProductId);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }
    /*
    * 跳转到可以分享的web界面
    * */
    public void goShareWebActivity(String url,String sharePicture,String shareText){
        // flag true marks the share variant, and the share picture and text travel with the URL.
        Intent intent = new Intent(getActivity(),GetWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content",url);
        bundle.putString("sharePicture",sharePicture);
        bundle.putString("shareText",shareText);
        bundle.putBoolean("flag",true);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }
    /*
    * 跳转的web界面，该界面可以返回到首页
    * */
    public void goWebActivity(String url){
        // Same screen as the share variant, but with flag false and no share data.
        Intent intent = new Intent(getActivity(),GetWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content",url);
        bundle.putBoolean("flag",false);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.aliwx_slide_right_in,
                R.anim.aliwx_slide_left_out);
    }

    @Override
    public void onPause() {
        // Auto-paging runs only between onResume and onPause, so the banner does not turn while
        // the fragment is not in front.
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onResume() {
        // The 5000 ms argument is the interval between automatic page turns.
        super.onResume();
        //开始翻页
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // After a 1000 ms delay the daily list grows by 20, for example from 20 to 40, and is
        // fetched again whole; the footer indicator closes as soon as the request is issued,
        // before its response arrives.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dailyPageSize = dailyPageSize + 20;
                getDailySelections();
                pullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets all paging state and re-enables the expand button before reloading all
                // six sections, so the next expand starts again from pageSize 3.
                page = 1;
                pageSize = 3;
                dailyPageSize = 20;
                spreadMoreImg.setEnabled(true);
                spreadMoreImg.setBackgroundResource(R.drawable.spread_more);
                getData();
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }
}
