/*
 * Hosts the app's three bottom tabs and runs the start-up work. On start it turns on push and
 * analytics, sends a version check, rebuilds the user object from the "ggl_text" preferences, and
 * registers for login session changes. The version-check reply comes back through
 * mOnHttpRunCallBack, which parses it into a Message for myHandler, and myHandler shows the update
 * dialog. initData must run before the session listener is registered, because initData is where
 * gglApplication is assigned. A logout clears the user's id, name and image, and the back key
 * needs two presses within two seconds to end the process.
 */
package com.tordero.ggl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tordero.ggl.activity.RecordActivity;
import com.tordero.ggl.data.UserVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.fragment.GGlFragment;
import com.tordero.ggl.fragment.HomeFragment;
import com.tordero.ggl.fragment.MyGGlFragment;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.StringUtils;
import com.taobao.tae.sdk.SessionListener;
import com.taobao.tae.sdk.model.Session;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MainActivity.java
 * @Description:首页Activity
 */
@ContentView(R.layout.ggl_homepage_view)
public class MainActivity extends FragmentActivity implements SessionListener {
    /**
     * Assigned by ViewUtils.inject in onCreate and null until then, so setupTabView must run after
     * injection.
     */
    @ViewInject(R.id.tabhost)
    private FragmentTabHost mTabHost;

    /**
     * fragmentArray, iconArray and titleArray are parallel by index: entry i of each forms tab i,
     * and the titles also serve as tab tags that onTabChanged matches against. The tab count comes
     * from fragmentArray, so the other two arrays must be at least as long.
     */
    private Class fragmentArray[] = {HomeFragment.class, GGlFragment.class,
            MyGGlFragment.class};

    private int iconArray[] = {R.drawable.icon_home, R.drawable.icon_ggl,
            R.drawable.icon_user};

    private String titleArray[] = {"主页", "购给利", "我的"};
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always takes the toast branch.
     */
    private long exitTime = 0;
    public Handler handler = new Handler();
    private PushAgent mPushAgent;
    private GglApplication gglApplication;

    /**
     * @Title: onCreate
     * @Description: 生命周期方法，主要用于开启推送，设置版本检测，创建Fragment
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the xUtils LogUtils tag prefix and turns off its info-level output.
        LogUtils.customTagPrefix = "xUtilsSample";
        LogUtils.allowI = false;
        // Applies @ContentView to set the layout and fills the @ViewInject fields such as
        // mTabHost, so it has to come before setupTabView.
        ViewUtils.inject(this);

        mPushAgent = PushAgent.getInstance(this);
        //应用开启推送服务
        mPushAgent.onAppStart();
        // Turns push on and passes the application's registration callback.
        mPushAgent.enable(GglApplication.mRegisterCallback);

        //友盟统计配置
        MobclickAgent.updateOnlineConfig(this);
        // Automatic activity duration tracking is turned off, so this activity reports its own
        // page span in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);

        updateApp();
        // initData assigns gglApplication, so it has to run before the next line uses that field.
        initData();
        // From here on, login session changes call onStateChanged.
        gglApplication.getLoginService().setSessionListener(this);
        setupTabView();
    }

    /**
     * Reads this package's version name and sends it to the server. If the package lookup fails,
     * the stack trace is printed and no check is sent.
     */
    private void updateApp() {
        try {
            String versionName = getLocalVersionName(this);
            checkVersion(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The reply arrives asynchronously in mOnHttpRunCallBack, which only parses responses whose
     * request id is YangXiao.CHECK_VERSION_CODE.
     */
    private void checkVersion(String versionName) {
        HttpRequest _HttpRequest = Protocal.getInstance(this).checkVersion(
                versionName);
        HttpRun _HttpRun = new HttpRun(this, mOnHttpRunCallBack);
        _HttpRun.sendRequest(_HttpRequest);
    }

    /**
     * Looks up this app's own PackageInfo with no extra flags and returns its versionName, the
     * version string from the manifest.
     */
    public static String getLocalVersionName(Context context)
            throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(
                context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * @Title: initData
     * @Description: 判断是否由通知中心点击进入，若是提现通知则跳转提现记录。然后从SP获取用户数据，建立用户对象
     */
    private void initData() {
        // Extras come from the launching intent, for example a tapped notification. Each extra
        // whose string value is "go_withdraw_record" starts RecordActivity, so two matching keys
        // start it twice. Non-string values read as null and are skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                String value = bundle.getString(key);
                if (value != null && value.equals("go_withdraw_record")) {
                    Intent intent = new Intent(MainActivity.this,
                            RecordActivity.class);
                    startActivity(intent);
                }
            }
        }

        // Missing keys read as "". On a first run this gives a UserVo whose fields are all empty
        // strings and whose notShow is false.
        SharedPreferences sharedPreferences = getSharedPreferences("ggl_text",
                MODE_PRIVATE);
        if (sharedPreferences != null) {
            gglApplication = (GglApplication) getApplication();
            String userId = sharedPreferences.getString("userId", "");
            String userName = sharedPreferences.getString("userName", "");
            String userImg = sharedPreferences.getString("userImg", "");
            String payAccount = sharedPreferences.getString("payAccount", "");
            String payName = sharedPreferences.getString("payName", "");
            String phone = sharedPreferences.getString("phone", "");
            String notShow = sharedPreferences.getString("notShow", "");

            UserVo userVo = new UserVo();
            userVo.setUserId(userId);
            userVo.setUserName(userName);
            userVo.setUserImg(userImg);
            userVo.setPayAccount(payAccount);
            userVo.setPayName(payName);
            userVo.setBindPhone(phone);
            // Only the exact string "1" turns notShow on; "" or any other value turns it off.
            if (notShow != null) {
                if ("1".equals(notShow)) {
                    userVo.setNotShow(true);
                } else {
                    userVo.setNotShow(false);
                }
            }
            gglApplication.setUserVo(userVo);

        }
    }

    /**
     * @Title: setupTabView
     * @Description: 设置底部导航FragmentTabHost，绑定ICON
     */
    private void setupTabView() {
        // Tab fragments are placed into the realtabcontent container through the support fragment
        // manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // 去掉分隔线
        mTabHost.getTabWidget().setDividerDrawable(null);

        // Tab i gets the spec tag titleArray[i], the indicator view from getTabItemView(i), the
        // fragment class fragmentArray[i] and a white background.
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {// 循环遍历Tab
            // 生成Tab
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
                    .setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            // 设置Tab按钮的背景
            mTabHost.getTabWidget().getChildAt(i)
                    .setBackgroundResource(R.color.white);
        }
        // The change listener below fires only on later switches, so the first tab's label is
        // colored as selected by hand here.
        TextView tvIconOne = (TextView) mTabHost.getTabWidget().getChildAt(0)
                .findViewById(R.id.tv_icon);
        tvIconOne.setTextColor(getResources().getColor(
                R.color.home_red_selected));

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Recolors every label: the one whose title equals tabId gets the selected red and
                // all others get the unselected color. For example, picking "我的" marks label 2 as
                // selected and labels 0 and 1 as unselected.
                for (int i = 0; i < titleArray.length; i++) {
                    if (tabId.equals(titleArray[i])) {
                        TextView tvIcon = (TextView) mTabHost.getTabWidget()
                                .getChildAt(i).findViewById(R.id.tv_icon);
                        tvIcon.setTextColor(getResources().getColor(
                                R.color.home_red_selected));
                    } else {
                        TextView tvIcon = (TextView) mTabHost.getTabWidget()
                                .getChildAt(i).findViewById(R.id.tv_icon);
                        tvIcon.setTextColor(getResources().getColor(
                                R.color.home_red_unselected));
                    }
                }
            }
        });

    }

    /**
     * @return View
     * @Title: getTabItemView
     * @Description: 建立Tab按钮的View，返回给setIndicator()方法绘制
     */
    private View getTabItemView(int index) {
        // Inflates tab_bottom_nav without a parent, and setIndicator attaches it later. The icon
        // and the label come from the same index of iconArray and titleArray.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_bottom_nav,
                null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        imageView.setImageResource(iconArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.tv_icon);
        textView.setText(titleArray[index]);

        return view;
    }

    /**
     * @param session
     * @Title: onStateChanged
     * @Description: 淘宝登录状态变化，未登录时清空用户信息
     */
    @Override
    public void onStateChanged(Session session) {
        // On logout, the id, name and image are cleared both in memory and in preferences. Pay
        // account, pay name, phone and notShow are left as they are. getUserVo must already return
        // an object, and initData is where it is set.
        if (!session.isLogin()) {
            gglApplication.getUserVo().setUserId("");
            gglApplication.getUserVo().setUserName("");
            gglApplication.getUserVo().setUserImg("");
            gglApplication.writePreferences("userId", "");
            gglApplication.writePreferences("userName", "");
            gglApplication.writePreferences("userImg", "");
        }

    }

    /**
     * @param keyCode
     * @param event
     * @return boolean
     * @Title: onKeyDown
     * @Description: 判定点击手机实体的返回回调该方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches the superclass: it goes to exit() and false is returned.
        // Other keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回(后退)按钮
            exit();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * @Title: exit
     * @Description: 完成点击两次手机返回按钮，退出完整程序
     */
    public void exit() {
        // The comparison is strictly greater-than, so two presses 2000 ms or less apart exit. For
        // example, a first press at t=10000 shows the toast and sets exitTime to 10000. A press at
        // 11500 is 1500 ms later, so the activity finishes and System.exit(0) ends the process. A
        // press at 12500 would show the toast again instead.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session and page-timing calls for analytics here pair with the matching calls in
        // onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainActivity");

    }

    /**
     * This Handler is created while the activity is constructed, so it runs on the main thread
     * that built the activity. The HTTP callback sends messages here so that the dialog is built
     * on that thread. Only what 2, a parsed version reply, is handled; other codes only reach the
     * base class.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Bundle bundle = msg.getData();
                    final String resultType = bundle.getString("resultType");
                    final String updateUrl = bundle.getString("updateUrl");
                    final String describe = bundle.getString("describe");
                    // A null, empty or "0" result type means no update and nothing is shown; any
                    // other value shows the dialog.
                    if (resultType == null || StringUtils.isEmpty(resultType)
                            || "0".equals(resultType)) {

                    } else {
                        // setCancelable(false) stops back presses and outside taps from closing
                        // the dialog, so the user has to press a button.
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("提示")
                                .setMessage("您有新版本需要更新")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens updateUrl with ACTION_VIEW and then finishes
                                                // this activity, whatever the update type.
                                                Intent intent = new Intent(
                                                        "android.intent.action.VIEW");
                                                Uri content_url = Uri.parse(updateUrl);
                                                intent.setData(content_url);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                )
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            // For any non-zero type other than "2" or "-1", cancel
                                            // only closes the dialog and the activity stays open.
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // resultType为2或-1时为强制更新，取消即退出
                                                if ("2".equals(resultType)
                                                        || "-1".equals(resultType)) {
                                                    finish();
                                                }
                                            }
                                        }
                                )
                                .setCancelable(false).create()
                                .show();
                    }

                    break;

            }
            super.handleMessage(msg);
        }
    };

    private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

        @Override
        public void onResponseSuccess(HttpRequest mHttpRequest, String _Resp) {
            System.out.print(_Resp);

            // Only replies to the version-check request are parsed; other request ids are ignored.
            switch (mHttpRequest.getRequestId()) {
                case YangXiao.CHECK_VERSION_CODE:
                    try {
                        // An empty body, or a body with a "msg" key, sends what 1, which myHandler
                        // does not handle, so no dialog appears. A body with neither "msg" nor
                        // "data" sends nothing.
                        if (_Resp == null || _Resp.equals("")) {
                            Message msg = new Message();
                            msg.what = 1;
                            myHandler.sendMessage(msg);
                        } else {
                            JSONObject objData = new JSONObject(_Resp);
                            if (objData.has("msg")) {
                                Message msg = new Message();
                                msg.what = 1;
                                myHandler.sendMessage(msg);
                            } else if (objData.has("data")) {
                                String resultType = "";
                                String updateUrl = "";
                                String describe = "";
                                // Each missing field stays "". For example,
                                // {"data":{"resultType":"2","updateUrl":"u"}} gives resultType
                                // "2", updateUrl "u" and describe "", and myHandler then shows the
                                // forced-update dialog.
                                JSONObject objResult = objData
                                        .getJSONObject("data");
                                if (objResult.has("resultType")) {
                                    resultType = objResult
                                            .getString("resultType");
                                }

                                if (objResult.has("updateUrl")) {
                                    updateUrl = objResult.getString("updateUrl");
                                }

                                if (objResult.has("describe")) {
                                    describe = objResult.getString("describe");
                                }
                                Message msg = new Message();
                                msg.what = 2;
                                Bundle dataBundle = new Bundle();
                                dataBundle.putString("resultType", resultType);
                                dataBundle.putString("updateUrl", updateUrl);
                                dataBundle.putString("describe", describe);
                                msg.setData(dataBundle);
                                myHandler.sendMessage(msg);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON, or a "data" value that is not an object, lands here. The
                        // stack trace is printed and no message is sent.
                        e.printStackTrace();
                    }

                    break;
                default: {
                    break;
                }
            }
        }

        @Override
        public void onResponseSuccess(HttpRequest request, InputStream in,
                                      long _TotalLength) {
        }

        @Override
        public void onResponseError(HttpRequest request, int errorCode) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
