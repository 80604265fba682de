/*
 * Lets a user with a bound phone enter or edit a payout account and real name, request an SMS
 * code, and submit all three to the server. initData reads the application's UserVo to choose
 * between a bind-phone prompt and the input form, and to pre-fill saved values; it runs in
 * onCreate and again on every onResume. Requesting a code sends a GET_PHONE_CODE request through
 * HttpRun and starts a one-second Timer, whose ticks drive a countdown on the main thread through
 * handler. Both network requests share mOnHttpRunCallBack, which parses the JSON reply and posts
 * to myHandler with what 1 (error toast), 2 (keep the returned code) or 3 (success toast, then
 * finish).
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
import android.widget.EditText;
import android.widget.ImageView;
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

public class AddZhifubaoAccountActivity extends Activity implements View.OnClickListener {
    private Button getMessageBtn;
    private Button addZhifubaoBtn;
    private TextView secondTxt;
    private LinearLayout bindMobileContainer;
    private LinearLayout inputMessageContainer;
    private EditText zhifubaoAccountEt;
    private EditText zhifubaoNameEt;
    private EditText phoneCodeEt;
    private GglApplication gglApplication;
    /**
     * Holds the "ecode" value read from the code response. It stays null until such a response
     * arrives, and it is sent as the last argument of the publish request next to the code the
     * user typed.
     */
    private String code;
    private String alipayName;//支付宝真实姓名
    private String alipayAccount;//支付宝账号
    private TextView titleTxt;//标题
    private ImageView clearAccountImg;//清空支付宝账号
    private ImageView clearNameImg;//清空支付宝真实姓名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zhifubao_account);
        // The application singleton is reused across lifecycle calls, and initData bails out if it
        // or its UserVo is null.
        gglApplication = GglApplication.getInstance();
        init();
    }

    /**
     * 初始化布局
     */
    private void init() {
        // Order matters: views must be looked up before listeners are attached and before initData
        // changes their visibility and text.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        getMessageBtn = (Button) findViewById(R.id.btn_get_messages);
        addZhifubaoBtn = (Button) findViewById(R.id.btn_add_zhifubao);
        secondTxt = (TextView) findViewById(R.id.txt_second);
        bindMobileContainer = (LinearLayout) findViewById(R.id.go_bind_mobile_container);
        inputMessageContainer = (LinearLayout) findViewById(R.id.input_message_container);
        zhifubaoAccountEt = (EditText) findViewById(R.id.et_zhifubao_account);
        zhifubaoNameEt = (EditText) findViewById(R.id.et_zhifubao_name);
        phoneCodeEt = (EditText) findViewById(R.id.et_phone_code);
        titleTxt = (TextView) findViewById(R.id.txt_title);
        clearAccountImg = (ImageView) findViewById(R.id.img_clear_account);
        clearNameImg = (ImageView) findViewById(R.id.img_clear_name);
    }



    /**
     * 初始化数据
     */
    private void initData() {
        // With no user loaded, the layout stays exactly as inflated.
        if (gglApplication == null || gglApplication.getUserVo() == null) {
            return;
        }
        // A non-empty bound phone shows the input form and enables the red submit button.
        // Otherwise the bind prompt is shown and the button is gray and disabled, so a submission
        // cannot start without a phone.
        if (gglApplication.getUserVo().getBindPhone() != null && !StringUtils.isEmpty(gglApplication.getUserVo().getBindPhone())) {
            bindMobileContainer.setVisibility(View.GONE);
            inputMessageContainer.setVisibility(View.VISIBLE);
            addZhifubaoBtn.setBackgroundResource(R.drawable.red_btn_style);
            addZhifubaoBtn.setEnabled(true);
        } else {
            bindMobileContainer.setVisibility(View.VISIBLE);
            inputMessageContainer.setVisibility(View.GONE);
            addZhifubaoBtn.setBackgroundResource(R.drawable.gray_btn_style);
            addZhifubaoBtn.setEnabled(false);
        }
        // Add-mode title and button text are set first and then replaced by edit-mode text when a
        // payout account is already saved.
        titleTxt.setText("添加支付宝账号");
        addZhifubaoBtn.setText("确定添加");
        if (gglApplication.getUserVo().getPayAccount() != null && !StringUtils.isEmpty(gglApplication.getUserVo().getPayAccount())) {
            // The field is filled only when it is empty, so the onResume call does not overwrite
            // what the user has already typed.
            if (StringUtils.isEmpty(zhifubaoAccountEt.getText().toString())) {
                zhifubaoAccountEt.setText(gglApplication.getUserVo().getPayAccount());
            }
            titleTxt.setText("编辑支付宝账号");
            addZhifubaoBtn.setText("确定修改");
        }
        // The name is pre-filled whenever a saved name is non-null and the field is empty; unlike
        // the account, it does not switch the screen to edit mode.
        if (gglApplication.getUserVo().getPayName() != null && StringUtils.isEmpty(zhifubaoNameEt.getText().toString())) {
            zhifubaoNameEt.setText(gglApplication.getUserVo().getPayName());
        }

    }

    /**
     * 添加监听事件
     */
    private void initEvent() {
        getMessageBtn.setOnClickListener(this);
        addZhifubaoBtn.setOnClickListener(this);
        bindMobileContainer.setOnClickListener(this);
        clearAccountImg.setOnClickListener(this);
        clearNameImg.setOnClickListener(this);
        LinearLayout backContainer = (LinearLayout) findViewById(R.id.back_container);
        backContainer.setOnClickListener(this);
        // Shows the clear icon only while the account field has text; the name field below gets
        // the same treatment.
        zhifubaoAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(zhifubaoAccountEt.getText().toString())) {
                    clearAccountImg.setVisibility(View.VISIBLE);
                } else {
                    clearAccountImg.setVisibility(View.GONE);
                }
            }
        });
        zhifubaoNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isEmpty(zhifubaoNameEt.getText().toString())) {
                    clearNameImg.setVisibility(View.VISIBLE);
                } else {
                    clearNameImg.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_container:
                finish();
                // Leaving through the back container uses the same slide animation as the hardware
                // back key in onKeyDown.
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
                break;
            case R.id.btn_get_messages:
                // Any exception from the phone check or request setup is printed and swallowed, so
                // the tap then has no visible effect.
                try {
                    checkPhoneNo(gglApplication.getUserVo().getBindPhone());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_clear_account:
                zhifubaoAccountEt.setText("");
                break;
            case R.id.img_clear_name:
                zhifubaoNameEt.setText("");
                break;
            case R.id.go_bind_mobile_container:
                // Request code 1 is matched in onActivityResult to reveal the input form after the
                // bind screen returns.
                Intent intent = new Intent(this, BindMobleActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.aliwx_slide_right_in, R.anim.aliwx_slide_left_out);
                break;
            case R.id.btn_add_zhifubao:
                // The fields are checked in order: account, name, then code. The first empty one
                // shows a toast and returns, so no request is sent.
                if (StringUtils.isEmpty(zhifubaoAccountEt.getText().toString())) {
                    Toast.makeText(this, "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(zhifubaoNameEt.getText().toString())) {
                    Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(phoneCodeEt.getText().toString())) {
                    Toast.makeText(this, "手机验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                publishAlipayAccount();
                break;
            default:
                break;
        }
    }

    /**
     * 验证手机号码
     */
    public void checkPhoneNo(String phoneNo) throws Exception {
        // If the phone check fails, no request is sent and the countdown does not start.
        boolean result = RegularUtils.checkPhone(AddZhifubaoAccountActivity.this, phoneNo);
        if (result) {
            Protocal protocal = Protocal.getInstance(this);
            HttpRequest httpRequest = protocal.getPhoneCode(gglApplication.getUserVo().getUserId(), phoneNo, "1");
            HttpRun httpRun = new HttpRun(this, mOnHttpRunCallBack);
            httpRun.sendRequest(httpRequest);
            secondTxt.setVisibility(View.VISIBLE);
            // The schedule has a zero delay and a 1000 ms period, so the first tick comes at once.
            // Because TimerTask runs on the timer's thread, it only posts message 100 for handler
            // to process on the main thread.
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(100);

                }
            }, 0, 1000);
            // The button stays disabled until the countdown branch in handler enables it again.
            getMessageBtn.setEnabled(false);
        }

    }

    /**
     * Countdown state shared between checkPhoneNo, handler and onDestroy. Trace: the first tick
     * shows "59s后可重新获取" and drops count to 58. After 59 ticks count is 0, so the 60th tick, about
     * 59 seconds after the request, takes the reset branch.
     */
    private int count = 59;
    private Timer timer;
    /**
     * Built as an activity field on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (100 == msg.what) {
                // The reset branch restores the red button style, shows the retry text, cancels
                // the timer and puts count back to 59, ready for the next request.
                if (count > 59 || count <= 0) {
                    getMessageBtn.setBackgroundResource(R.drawable.order_btn_shape);
                    getMessageBtn.setTextColor(getResources().getColor(R.color.home_red_selected));
                    secondTxt.setText("重新获取");
                    timer.cancel();
                    count = 59;
                    getMessageBtn.setEnabled(true);
                } else {
                    getMessageBtn.setBackgroundResource(R.drawable.gray_btn_style);
                    getMessageBtn.setTextColor(getResources().getColor(R.color.white));
                    secondTxt.setText(count + "s后可重新获取");
                    count--;
                }
            }
        }
    };
    private HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {
        @Override
        public void onResponseError(HttpRequest request, int statusCode) {
            // Every HTTP error, for either request, becomes a "网络异常" toast through myHandler.
            System.out.print("错误");
            myHandler.obtainMessage(1, "网络异常").sendToTarget();
        }

        @Override
        public void onResponseSuccess(HttpRequest request, String response) {
            System.out.print(response);
            // Both requests share this callback, so the branch is chosen by the request id set by
            // Protocal.
            switch (request.getRequestId()) {
                case YangXiao.GET_PHONE_CODE://获取验证码
                    try {
                        if (response != null && !response.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            // A code reply is used only when it has no "msg" key and does have a
                            // "data" key; any other reply is dropped without feedback.
                            if (!jsonObject.has("msg")) {
                                if (jsonObject.has("data")) {
                                    // The response is parsed again here. If "data" or "ecode" is
                                    // missing, getJSONObject or getString throws JSONException,
                                    // which is caught below.
                                    String code = new JSONObject(response).getJSONObject("data").getString("ecode");
                                    Message msg = new Message();
                                    msg.what = 2;
                                    msg.obj = code;
                                    myHandler.sendMessage(msg);
                                    System.out.print(code);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case YangXiao.PUBLISH_ALIPAY_ACCOUNT://添加支付宝账号
                    try {
                        if (response != null && !response.equals("")) {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply missing "isSuccess", or with any value other than "1",
                            // counts as failure. Example: {"isSuccess":"0","msg":"x"} shows toast
                            // "x"; with no "msg" the default failure text is shown.
                            if (!jsonObject.has("isSuccess") || !"1".equals(jsonObject.getString("isSuccess"))) {
                                String msg = jsonObject.optString("msg", "支付宝账号编辑失败");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = msg;
                                myHandler.sendMessage(message);
                                return;
                            }
                            // Even when "isSuccess" is "1", nothing is saved and the screen stays
                            // open unless the reply also has "msg".
                            if (jsonObject.has("msg")) {
                                // Uses the values captured in publishAlipayAccount rather than the
                                // live field text, so edits made while the request is in flight
                                // are not stored.
                                gglApplication.writePreferences("payAccount", alipayAccount);
                                gglApplication.writePreferences("payName", alipayName);
                                UserVo userVo = gglApplication.getUserVo();
                                userVo.setPayAccount(alipayAccount);
                                userVo.setPayName(alipayName);
                                gglApplication.setUserVo(userVo);
                                String msg = jsonObject.getString("msg");
                                Message message = new Message();
                                message.what = 3;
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
        public void onResponseSuccess(HttpRequest request, InputStream is, long contentLength) {
            // Only the string form of a response is handled; the stream variant only logs.
            System.out.print("错误");
        }
    };
    /**
     * Receives the messages posted by the HTTP callback and shows the results on the main thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String error_msg = (String) msg.obj;
                    Toast.makeText(AddZhifubaoAccountActivity.this, error_msg, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    String myCode = (String) msg.obj;
                    // A null code toast asks the user to request a code again; a non-null one
                    // replaces the stored code.
                    if (myCode != null) {
                        code = myCode;
                    } else {
                        Toast.makeText(AddZhifubaoAccountActivity.this, "验证码获取失败，请重新获取!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    String success_msg = (String) msg.obj;
                    if (success_msg != null&&!StringUtils.isEmpty(success_msg)) {
                        Toast.makeText(AddZhifubaoAccountActivity.this, success_msg, Toast.LENGTH_SHORT).show();
                    }
                    // Finishes after any success reply, even when the message is empty and no
                    // toast is shown.
                    finish();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 发布支付宝账号
     */
    private void publishAlipayAccount() {
        // The local code below is the typed value, while this.code is the value returned by the
        // server; both are sent.
        String uid = gglApplication.getUserVo().getUserId();
        String code_alipay = zhifubaoAccountEt.getText().toString();
        String code_name = zhifubaoNameEt.getText().toString();
        String phone_number = gglApplication.getUserVo().getBindPhone();
        String code = phoneCodeEt.getText().toString();
        // Kept in fields so the success branch of the callback can write them to preferences and
        // to the UserVo.
        alipayAccount = code_alipay;
        alipayName = code_name;
        Protocal protocal = Protocal.getInstance(this);
        HttpRequest httpRequest = protocal.publishAlipayAccount(uid, code_alipay, code_name, phone_number, code, this.code);
        HttpRun httpRun = new HttpRun(this, mOnHttpRunCallBack);
        httpRun.sendRequest(httpRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from request 1 shows the input form, whatever the result code. onResume then
        // runs initData, which shows the bind prompt again if the UserVo still has no bound phone.
        switch (requestCode) {
            case 1:
                bindMobileContainer.setVisibility(View.GONE);
                inputMessageContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override

    public void onResume() {

        super.onResume();
        // Reports the session and this page to the analytics library; the matching end calls are
        // in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("AddZhifubaoAccountActivity");//统计页面
        // Re-reads the UserVo so that binding a phone or editing elsewhere is reflected when the
        // screen returns.
        initData();
    }

   @Override

   public void onPause() {

      super.onPause();

       MobclickAgent.onPause(this);
       MobclickAgent.onPageEnd("AddZhifubaoAccountActivity");
      

   }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if a code was never requested. Cancelling it stops ticks from posting
        // to handler after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key finishes with the slide animation directly, without calling super; handled
        // stays false in this branch, and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
