/*
 * Lets the user bind a phone number by requesting a verification code and then submitting it.
 * Tapping the get-code button disables it and calls checkPhoneNo. That method validates the
 * number, reads the stored user id and asks the server for a code. A success response stores the
 * returned ecode in code and starts a one-second Timer whose ticks go to handler, which counts
 * down on screen and re-enables the button when done. The bind button checks the number and that a
 * code was typed, then bindMobile sends the number, the typed code and the ecode; on success it
 * saves the phone and user id and finishes with result 3, while both back paths finish with result
 * 2.
 */
package com.tordero.ggl.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.ggl.R;
import com.tordero.ggl.data.UserVo;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.OkHttpClientManager;
import com.tordero.ggl.util.RegularUtils;
import com.tordero.ggl.util.StringUtils;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMobleActivity extends BaseActivity {
    private EditText phoneCodeEt;
    private EditText phoneEt;
    private Button getMessageBtn;
    private TextView secondTxt;
    private Button bindBtn;
    /**
     * Server-issued ecode from the last successful code request; bindMobile sends it back with the
     * typed code, and until such a request succeeds it is null, which the URL concatenation turns
     * into the text null.
     */
    private String code;
    /**
     * Seconds left before another code can be requested: shown and decremented on each tick while
     * it is in 1..59, and reset to 59 when it reaches 0 so the next countdown starts full.
     */
    private int count = 59;
    private String phone;
    /**
     * Countdown timer, created anew for each successful code request and cancelled by handler when
     * the countdown ends or by onDestroy.
     */
    private Timer timer;
    /**
     * Built while the activity is constructed, so it runs on the main thread and the timer's
     * background ticks (message 100) can update views here. With the first tick at once, ticks
     * show 59 down to 1; the 60th tick, about 59 seconds in, finds count at 0 and takes the else
     * branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (100 == msg.what) {
                if (count <= 59 && count > 0) {
                    getMessageBtn.setBackgroundResource(R.drawable.gray_btn_style);
                    getMessageBtn.setTextColor(getResources().getColor(R.color.white));
                    secondTxt.setText(count + "s后可重新获取");
                    count--;
                } else {
                    // Countdown finished: restore the enabled look, stop further ticks and reset
                    // count for the next request.
                    getMessageBtn.setBackgroundResource(R.drawable.order_btn_shape);
                    getMessageBtn.setTextColor(getResources().getColor(R.color.home_red_selected));
                    secondTxt.setText("重新获取");
                    timer.cancel();
                    count = 59;
                    getMessageBtn.setEnabled(true);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // Views must be looked up before initEvent attaches listeners to them.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {
        getMessageBtn = (Button) findViewById(R.id.btn_get_messages);
        secondTxt = (TextView) findViewById(R.id.txt_second);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        phoneCodeEt = (EditText) findViewById(R.id.et_phone_code);
        bindBtn = (Button) findViewById(R.id.btn_bind);
        LinearLayout backContainer = (LinearLayout) findViewById(R.id.back_container);
        backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 2 tells the caller the screen was left without binding; a successful bind
                // uses 3 instead.
                setResult(2);
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            }
        });
    }

    @Override
    protected void initEvent() {
        getMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Disabled before the request so repeated taps cannot send several code
                    // requests; it is re-enabled on an invalid number, a network error or a server
                    // refusal, and by the countdown after a successful send.
                    getMessageBtn.setEnabled(false);
                    checkPhoneNo(phoneEt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits, so the empty-code check only runs once the number passes
                // RegularUtils.checkPhone.
                if (RegularUtils.checkPhone(CheckMobleActivity.this, phoneEt.getText().toString()) && checkCode()) {
                    bindMobile();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Only checks that some code was typed; any non-empty text passes and is judged by the server
     * in bindMobile.
     */
    private boolean checkCode() {
        boolean valid = false;
        if (StringUtils.isEmpty(phoneCodeEt.getText().toString())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    public void checkPhoneNo(String phoneNo) throws Exception {
        boolean result = RegularUtils.checkPhone(this, phoneNo);
        if (result) {
            phone = phoneNo;
            // Overwrites the inherited userId field with the stored value, or an empty string if
            // none is stored; bindMobile later reuses this field.
            SharedPreferences sharedPreferences = getSharedPreferences("ggl_text", Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                userId = sharedPreferences.getString("userId", "");
            }
            String url = SettingManager.url + "/api/user/atb/get_phone_code?userId=" + userId + "&phone=" + phoneNo + "&type=0";
            OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    getMessageBtn.setEnabled(true);//验证码发送失败重新设置发送验证码按钮为可点击
                    e.printStackTrace();
                }

                @Override
                public void onResponse(String response) {
                    try {
                        if (response != null && !response.equals("")) {
                            JSONObject json = new JSONObject(response);
                            // A response lacking isSuccess, or a null or empty one, falls through
                            // with no visible change.
                            if (json.has("isSuccess")) {
                                String isSuccess = json.getString("isSuccess");
                                if ("1".equals(isSuccess)) {
                                    if (json.has("data")) {
                                        // The code is read from data.ecode; if data is not an
                                        // object or ecode is absent, getString throws and the
                                        // catch below only logs it, so no countdown starts.
                                        String ecode = new JSONObject(response).getJSONObject("data").getString("ecode");
                                        secondTxt.setVisibility(View.VISIBLE);
                                        timer = new Timer();
                                        // Zero delay and a 1000 ms period: the first tick shows 59
                                        // at once, then one tick follows each second.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(100);
                                            }
                                        }, 0, 1000);
                                        if (ecode != null) {
                                            code = ecode;
                                        } else {
                                            Toast.makeText(CheckMobleActivity.this, "验证码获取失败，请重新获取!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    // Server refused: let the user try again and show the server's
                                    // msg text; if msg is missing, the JSONException is only
                                    // logged and no toast appears.
                                    getMessageBtn.setEnabled(true);
                                    String message = json.getString("msg");
                                    Toast.makeText(CheckMobleActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            // invalid number: let the user request a code again
            getMessageBtn.setEnabled(true);
        }
    }

    private void bindMobile() {
        // Takes the number as it stands in the field now; this value is what gets saved on
        // success.
        phone = phoneEt.getText().toString();
        // userId is the value set by checkPhoneNo or inherited from the base class; verifycode is
        // the typed code and ecode the code from the earlier request.
        String url = SettingManager.url + "/api/user/atb/bund_phone?userId=" + userId + "&phone=" + phoneEt.getText().toString() + "&verifycode=" + phoneCodeEt.getText().toString() + "&ecode=" + code;
        OkHttpClientManager.getAsyn(url, new MyResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                Toast.makeText(CheckMobleActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                String message;
                try {
                    if (response != null && !response.equals("")) {
                        JSONObject json = new JSONObject(response);
                        // Success needs isSuccess equal to "1"; anything else goes to the else
                        // branch below.
                        if (json.has("isSuccess") && "1".equals(json.getString("isSuccess"))) {
                            if (json.has("data")) {
                                //保存 bindPhone UserVo
                                gglApplication.writePreferences("phone", phone);
                                // The application's UserVo is updated in place and then handed
                                // back through setUserVo, so the new phone and id are stored
                                // together.
                                UserVo userVo = gglApplication.getUserVo();
                                userVo.setBindPhone(phone);

                                JSONObject dataObj = json.getJSONObject("data");
                                if (dataObj.has("userId")) {
                                    // This local shadows the activity's userId field, so only
                                    // preferences and UserVo receive the new id.
                                    String userId = dataObj.getString("userId");
                                    // An empty returned id is skipped, so it does not replace the
                                    // stored one.
                                    if (!StringUtils.isEmpty(userId)) {
                                        gglApplication.writePreferences("userId", userId);
                                        userVo.setUserId(userId);
                                    }
                                }
                                //保存 UserVo
                                gglApplication.setUserVo(userVo);
                            }

                            //提示语
                            if (json.has("msg")) {
                                message = json.getString("msg");
                                if (!StringUtils.isEmpty(message)) {
                                    Toast.makeText(CheckMobleActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Result 3 reports a bind to the caller; it is set on any success
                            // response, even one without data.
                            setResult(3);
                            finish();
                        } else {
                            // If the failure response has no msg, getString throws and the catch
                            // shows the generic bind-failed toast instead.
                            String errMsg = json.getString("msg");
                            Toast.makeText(CheckMobleActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CheckMobleActivity.this, "手机号绑定失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics session and page timing run between onResume and onPause under the page name
        // given here.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("BindMobleActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("BindMobleActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so the timer thread no longer posts ticks once the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same exit as the back container: result 2 and the same slide-out animation.
            setResult(2);
            finish();
            overridePendingTransition(R.anim.aliwx_slide_left_in, R.anim.aliwx_slide_right_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
