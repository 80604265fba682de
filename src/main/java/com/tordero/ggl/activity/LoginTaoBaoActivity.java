/*
 * Runs a login screen that shows a server-sent notice and capital figure, signs the user in
 * through the platform login service, then registers that user with the app server. onCreate reads
 * the optional type extra and requests the notice; the login button opens the SDK login, whose
 * success callback sets userId, userImg and userName, rebuilds the WebView cookies and calls
 * getLoginData. Both replies reach mOnHttpRunCallBack, which dispatches on request id and leaves
 * view updates and push alias registration to myHandler. The fields set in the callback must be
 * filled before getLoginData runs.
 */
package com.tordero.ggl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.callback.CallbackContext;
import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.ui.support.WebViewActivitySupport;
import com.tordero.ggl.GglApplication;
import com.tordero.ggl.R;
import com.tordero.ggl.data.UserVo;
import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.protcal.ChenNan;
import com.tordero.ggl.protcal.Protocal;
import com.tordero.ggl.util.CodeChangeTest;
import com.tgram.lib.http.HttpRun;
import com.tgram.lib.http.methods.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTaoBaoActivity extends Activity {

    /**
     * Used as the log tag and as the page name reported to the analytics agent in onResume and
     * onPause.
     */
    protected static final String TAG = LoginTaoBaoActivity.class.getSimpleName();
    
    private LinearLayout backContainer;
    private Button loginTaobaoBtn;
    private TextView loginNoticeTxt;
    private TextView loginCapitalTxt;
    private PushAgent mPushAgent;
    
    private GglApplication gglApplication;
    /**
     * Set by InternalLoginCallback.onSuccess and read both by getLoginData for the server request
     * and by the response handler, which saves userName and userImg to preferences.
     */
    private String userId;
    private String userName;
    private String userImg;
	private Toast mToast;
	
	/**
	 * Result code passed to setResult after a successful server login; stays 0 when the launching
	 * intent carries no extras.
	 */
	private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gglApplication = GglApplication.getInstance();
        mPushAgent = PushAgent.getInstance(this);
        setContentView(R.layout.activity_ggl_login);
        backContainer = (LinearLayout)findViewById(R.id.back_container);
        loginTaobaoBtn = (Button) findViewById(R.id.btn_login_taobao);
        loginNoticeTxt = (TextView) findViewById(R.id.txt_notice);
        loginCapitalTxt = (TextView) findViewById(R.id.txt_capital);
        
        
        initData();
        initEvent();
    }
    
	/**
	 * Reads the caller's type extra before sending the notice request, so type is set before any
	 * login result uses it.
	 */
	private void initData() {
		Bundle bundle=this.getIntent().getExtras();
	    if(bundle!=null)
	    {
	    	type=bundle.getInt("type");
	    }
	    
		model();
	}
	
	/**
	 * Asks the server for the login-screen message; in the callback, the
	 * YangXiao.GET_LOADING_MESSAGE branch is the one that reads notice and capital.
	 */
	private void model() {
		HttpRequest httpRequest=Protocal.getInstance(this).getLoginMessage();
		HttpRun httpRun=new HttpRun(this, mOnHttpRunCallBack);
		httpRun.sendRequest(httpRequest);
	}
	
	 /**
	  * Created while the activity is constructed on the main thread, so its messages are handled
	  * on that thread's looper. What 2 carries notice and capital in its data bundle; what 3
	  * carries the server user id in obj and starts alias registration.
	  */
	 Handler myHandler = new Handler() {
	    public void handleMessage(Message msg) {
	      switch (msg.what){
	      case 2:
	    	  Bundle bundle = msg.getData(); 
	    	  String notice=bundle.getString("notice"); // 公告
	    	  String capital=bundle.getString("capital"); // 累计保证金

	    	  // The sender puts empty strings rather than null when a key is missing, so an absent
	    	  // field clears the text view instead of leaving the old text.
	    	  if(notice!=null){
      	    	  loginNoticeTxt.setText(notice);
	    	  }
	    	  
	    	  if(capital!=null){
	    		  loginCapitalTxt.setText(capital);
	    	  }
	    	  
	        break;
	      case 3:
	    	  toast("授权成功");
	    	  // the user id is used as the alias
	    	  String aliasString=(String)msg.obj;
	          if (TextUtils.isEmpty(aliasString)) {
	              toast("请先输入Alias");
	              return;
	          }

	          // must set alias type
	          String aliasTypeString = "system_user_id";
	          if (TextUtils.isEmpty(aliasTypeString)) {
	              toast("请先输入Alias Type");
	              return;
	          }

	          // the push agent must be registered before adding an alias
	          if (!mPushAgent.isRegistered()) {
	              toast("抱歉，还未注册");
	              return;
	          }

	          // addAlias should be called in new thread
	          new AddAliasTask(aliasString, aliasTypeString).execute();
	        break;
	      default:
	        break;
	      }
	      super.handleMessage(msg);
	    }
	};

    /**
     * Runs addAlias off the calling thread and only logs the outcome; a false return and an
     * exception both end silently apart from the stack trace.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            alias = aliasString;
            aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return mPushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only when addAlias threw, so an exception counts as a failed alias.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Boolean.TRUE.equals(result)) {
                Log.i(TAG, "alias was set successfully.");
            }
        }
    }
    

    
    /**
     * Shared by the notice request from model and the login request from getLoginData;
     * onResponseSuccess tells them apart by request.getRequestId(). Both branches act only when
     * the body is non-empty JSON with a data object and no msg key.
     */
    private  HttpRun.OnHttpRunCallBack mOnHttpRunCallBack = new HttpRun.OnHttpRunCallBack() {

        // The stream variant and onResponseError only print to standard output, so a failed
        // request leaves the screen unchanged.
        @Override
        public void onResponseSuccess(HttpRequest request,
                InputStream inputStream, long contentLength) {
        	System.out.print("错误");
        }

        @Override
        public void onResponseSuccess(HttpRequest request, String content) {
        	System.out.print(content);
        	String result = content;        	
        	switch (request.getRequestId()) {    	    
            // Server login reply: fields found in data are written to preferences and merged into
            // the application's UserVo, then the activity returns type as its result and closes.
            case ChenNan.GGL:	
        	    
            	try {
            		if(result!=null&&!result.equals("")){
            			 JSONObject jsonObject = new JSONObject(result);
	                    	if(!jsonObject.has("msg")){
	                    		if(jsonObject.has("data")){	                    			
	                    			// Parsed afresh from result; if data is not an object,
	                    			// getJSONObject throws and the catch below skips every update
	                    			// and the finish.
	                    			jsonObject = new JSONObject(result).getJSONObject("data");	                    			
	                    			
	                    			UserVo userVo= new UserVo();
	                    			// Starting from the existing UserVo keeps fields the reply
	                    			// omits; for example, a phone saved earlier stays when the
	                    			// reply has no phone.
	                    			if(gglApplication.getUserVo()!=null){
	                    				userVo=gglApplication.getUserVo();
	                    			}
	                    			
	                    			String userIdStr="";
	                    			
	                    			if(jsonObject.has("userId")){
	                    				userIdStr = jsonObject.getString("userId");  
	                    				gglApplication.writePreferences("userId", userIdStr); 
	                    				// 把淘宝用户名称和头像直接放在本地
	                    				gglApplication.writePreferences("userName", userName);
	                    				gglApplication.writePreferences("userImg", userImg);
	                    				
	                    				// userName and userImg are the values
	                    				// InternalLoginCallback set just before getLoginData; they
	                    				// are stored only when the reply has a userId.
	                    				userVo.setUserId(userIdStr);
	                    				userVo.setUserName(userName);
	                    				userVo.setUserImg(userImg);
	                    				
	      	                    	    // Posted rather than handled here, so the toast and alias
	      	                    	    // registration run on the handler after this method
	      	                    	    // returns, while finish runs below.
	      	                    	    Message msg = new Message();
		    	                        msg.what = 3;
		    	                        msg.obj=userIdStr;
		    	                        myHandler.sendMessage(msg);
	                    			}
	                    			if(jsonObject.has("phone")){
	                    				String bindPhoneStr=jsonObject.getString("phone");
	                    				gglApplication.writePreferences("phone", bindPhoneStr); 
	                    				userVo.setBindPhone(bindPhoneStr);
	                    			}
	                    			if(jsonObject.has("alipayAccount")){
	                    				String payAccountStr =jsonObject.getString("alipayAccount");
	                    				gglApplication.writePreferences("payAccount", payAccountStr); 
	                    				userVo.setPayAccount(payAccountStr);
	                    			}
	                    			if(jsonObject.has("alipayRealName")){
	                    				String payNameStr =jsonObject.getString("alipayRealName");
	                    				gglApplication.writePreferences("payName",payNameStr); 
	                    				userVo.setPayName(payNameStr);
	                    			}
	                    			
	                    			gglApplication.setUserVo(userVo);
	                    			
                    			    // Reached whenever data exists, with or without userId, so the
                    			    // caller receives the type it passed in as the result code.
                    			    setResult(type);
                                    finish();
                                    overridePendingTransition(R.anim.aliwx_slide_left_in ,R.anim.aliwx_slide_right_out);
	                    		}
	                    	}
                    	}
                	} catch (JSONException e) {
                		e.printStackTrace();
                	}
            	    
            	 break;   
            // Login-screen message: a missing notice or capital becomes an empty string before the
            // pair goes to myHandler as what 2.
            case YangXiao.GET_LOADING_MESSAGE:
            	
            	try {
            		if(result!=null&&!result.equals("")){
            			JSONObject jsonObject = new JSONObject(result);
                    	if(!jsonObject.has("msg")){
                    		if(jsonObject.has("data")){
                    			
                    			jsonObject = new JSONObject(result).getJSONObject("data");
                    			String notice="";
                    			String capital="";
                    			if(jsonObject.has("notice")){
                    				notice=jsonObject.getString("notice");                       			
                    			}
                    			if(jsonObject.has("capital")){
                    				capital=jsonObject.getString("capital");
                    			}
                    			
                                Message msg = new Message();
	                            Bundle bundle = new Bundle();
	                            bundle.putString("notice", notice);
	                            bundle.putString("capital", capital);
	                            msg.setData(bundle);
	                            msg.what = 2;
	                            myHandler.sendMessage(msg); 
                    		}
                    	}
            		}
            		
            	} catch (JSONException e) {
                    e.printStackTrace();
                }
            	
            	break;
            }
        }

		@Override
		public void onResponseError(HttpRequest request, int statusCode) {
			System.out.print("错误");			
		}
    };


    /**
     * The login button does nothing when the application or its login service is null.
     */
    private void initEvent() {
    	backContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.aliwx_slide_left_in
                        ,R.anim.aliwx_slide_right_out);
            }
        });
        
        loginTaobaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gglApplication != null && gglApplication.getLoginService() != null) {
                    gglApplication.getLoginService().showLogin(LoginTaoBaoActivity.this, new InternalLoginCallback());
                }
                
            }
        });
    }
    
    /**
     * Receives the SDK login result; onSuccess builds the identity fields and triggers the server
     * login, while onFailure does nothing.
     */
    private class InternalLoginCallback implements LoginCallback {
       
        @Override
        public void onSuccess(Session session) {
            System.out.println("授权成功" + session.getUserId() + session.getUser().nick + session.isLogin() + session.getLoginTime() +  session.getUser().avatarUrl+  session.getUser());
            userId = session.getUserId();
            userImg = session.getUser().avatarUrl;
            CookieManager cookieManager = CookieManager.getInstance();
            
            // Clearing first means the WebView store afterwards holds only the cookies copied from
            // the SDK below, each set under the URL that is its map key.
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            
              // copy the SDK session cookies into the WebView cookie store
              final Map<String, String[]> cookies= WebViewActivitySupport.getInstance().getCookies();
              for(Map.Entry<String, String[]> entry : cookies.entrySet()){
                   for(String s : entry.getValue()){
                        CookieManager.getInstance().setCookie(entry.getKey(), s);
                	    System.out.println("key: " + entry.getKey() + " value: " + s);
                   }
              }
             
             CookieSyncManager.getInstance().sync();
             
        	 System.out.println("------------" + CookieManager.getInstance().getCookie("http://taobao.com"));
        	 // 获取Cookie中的userName，例如http://taobao.com获取_nk_   
        	 String cookieStr = CookieManager.getInstance().getCookie("http://taobao.com");
        	 // 用户名经过两次转码
        	 int pos = cookieStr == null ? -1 : cookieStr.indexOf("_nk_");
        	 if (pos < 0) {
        	     // 没有_nk_ Cookie时用会话中的昵称
        	     userName = session.getUser().nick;
        	 } else {
        	     // Takes the _nk_ value up to the next semicolon, or to the end of the string; pos
        	     // + 5 skips the four-letter name and its equals sign. For the cookie string "a=1;
        	     // _nk_=abc; b=2" the value is "abc".
        	     int end = cookieStr.indexOf(";", pos);
        	     String userNameStr = end < 0 ? cookieStr.substring(pos + 5) : cookieStr.substring(pos + 5, end);
        	     // Decoded with the single-argument URLDecoder.decode, which uses the platform
        	     // default charset, then passed through CodeChangeTest.decodeUnicode to get the
        	     // stored name.
        	     userNameStr=URLDecoder.decode(userNameStr);
        	     userName=CodeChangeTest.decodeUnicode(userNameStr);
        	 }
     	     // Must come after userId and userName are set, since getLoginData reads both fields.
     	     getLoginData(); 
        }

        @Override
        public void onFailure(int i, String s) {
    
        }
    }
    



    /**
     * Sends userName, userId and the fixed provider string "ALI"; in the callback, the ChenNan.GGL
     * branch is the one that saves the returned user data.
     */
    public void getLoginData() {
        Protocal gglProtocal = Protocal.getInstance(this);
        HttpRequest httpRequest = gglProtocal.login(userName, userId, "ALI");
        HttpRun httpRun = new HttpRun(this, mOnHttpRunCallBack);
        httpRun.sendRequest(httpRequest);
    }

    

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the SDK's CallbackContext, without calling super, and
        // does nothing else with it.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * 弹出吐司
     * 
     * @param text
     */
    public void toast(String text) {
		// One Toast is created lazily and reused, so a new message replaces the text of the
		// current one instead of queuing another toast.
		if (mToast == null) {
			mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}

		mToast.setText(text);
		mToast.show();
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same slide animation as the back container; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.aliwx_slide_left_in
                    ,R.anim.aliwx_slide_right_out);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
	/**
	 * Pairs with onPause: each resume starts an analytics page named TAG and each pause ends it.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(TAG);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(TAG);
	}
}
