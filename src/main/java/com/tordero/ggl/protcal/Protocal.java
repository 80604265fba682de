/*
 * Builds the HttpRequest objects for the app's server calls, one method per endpoint. Each method
 * joins SettingManager.url, a fixed path and a hand-built query string, then passes it to
 * createGetHttpRequest in ProtocalBase along with a message id from ChenNan or YangXiao, which
 * travels with the request. The Hashtable handed over is left empty in every method here, so
 * ProtocalBase appends nothing and the URL goes out exactly as built. Callers use the shared
 * instance from getInstance.
 */
package com.tordero.ggl.protcal;

import android.content.Context;

import com.tordero.ggl.data.YangXiao;
import com.tordero.ggl.setting.SettingManager;
import com.tordero.ggl.util.StringUtils;
import com.tgram.lib.http.methods.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * 将请求的地址维护在此类，方便管理
 */
public class Protocal extends ProtocalBase {
	private static final String TAG = Protocal.class.getName();

	/**
	 * Holds the shared instance; it is public and non-final, and getInstance only creates a new
	 * one while it is null.
	 */
	public static Protocal mInstance;

	/**
	 * Creates the instance lazily on the first call, running initUrls with that call's ctx first;
	 * later calls ignore ctx and return the same object.
	 */
	public static Protocal getInstance(Context ctx) {
		if (mInstance == null) {
			initUrls(ctx);
			mInstance = new Protocal();
		}
		return mInstance;
	}

	private static void initUrls(Context ctx) {

	}

	/**
	 * URL-encodes a query value as UTF-8, so "a b&c" becomes "a+b%26c". String.valueOf turns a
	 * null argument into the text "null", which is then sent literally. If the charset lookup
	 * throws, the raw text is returned unencoded.
	 */
	private static String encodeValue(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return text;
		}
	}

	/**
	 * 首页数据
	 * 
	 * @param url
	 * @return
	 */
	public HttpRequest IndexData(String url) {

		// Here the caller supplies the whole URL, and the msgId is the literal 1, the same number
		// as ChenNan.ORDER.
		Hashtable<String, Object> param = new Hashtable<String, Object>();

		return createGetHttpRequest(url, 1, param);
	}
    /**
     * 获取用户的订单信息
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
	public HttpRequest GetUserOrders(String userId,int page,int pageSize) {

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// userId, page and pageSize go in unencoded, so userId must not contain &, = or #. For
		// example, userId "u1", page 2 and pageSize 20 give
		// .../api/tradeDetail?userId=u1&page=2&pageSize=20.
		String id = SettingManager.url+"/api/tradeDetail?userId="+userId+"&page="+page+"&pageSize="+pageSize;
		return createGetHttpRequest(id, ChenNan.ORDER, param);
	}
	
	/**
	 * 个歌猫信息
	 * @param userId
	 * @return
	 */
	public HttpRequest GetGGL(String userId) {

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// userId is concatenated raw, whereas login and getAccount pass it through encodeValue.
		String id = SettingManager.url+"/api/ggl/ggldata?userId="+userId;
		
		return createGetHttpRequest(id, ChenNan.GGL, param);
	}
    /**
     * 首页数据
     * @param userId
     * @return
     */
	public HttpRequest getHomeData(String userId) {

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id=null;
		// With an empty userId the URL ends in a bare "?" with no parameters; otherwise it carries
		// userId unencoded.
		if (!StringUtils.isEmpty(userId)) {
			 id = SettingManager.url+"/api/ggl/home?"+"userId="+userId;
		}else {
			id = SettingManager.url+"/api/ggl/home?";
		}
		return createGetHttpRequest(id, YangXiao.HOME_DATA, param);
	}
	/**
	 * 今日所得
	 * @param page
	 * @return
	 */
	public HttpRequest getTodayComing(int page) {

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id = SettingManager.url+"/api/home/todayComing?page="+page;
		return createGetHttpRequest(id, YangXiao.TODAY_COME, param);
	}
	/**
	 * 根据pagesize 获取个数
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public HttpRequest getTodayComingBySize(int page,int pageSize) {

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// Uses the same endpoint as getTodayComing with an extra pageSize, but under a different
		// message id.
		String id = SettingManager.url+"/api/home/todayComing?page="+page+"&pageSize="+pageSize;
		return createGetHttpRequest(id, YangXiao.TODAY_COME_SIZE, param);
	}
	/**
	 * 登陆
	 * @param userName
	 * @param userId
	 * @param userType
	 * @return
	 */
	public HttpRequest login(String userName,String userId,String userType) {

		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// All three values go through encodeValue. The message id is ChenNan.GGL, the same one
		// GetGGL uses, so responses to the two calls carry the same id.
		String id=SettingManager.url+"/api/ggl/login?"+"userName="+encodeValue(userName)+"&userId="+encodeValue(userId)+"&userType="+encodeValue(userType);
		return createGetHttpRequest(id,ChenNan.GGL, param);
	}
	
	/**
	 * 搜索接口
	 * 
	 * @return
	 */
	public HttpRequest search(String keyWords, String q, String sort,
			int page, int pageSize) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// The base already holds page and pageSize after "?", so each optional parameter below is
		// appended with "&". Null or empty arguments are left out entirely.
		String id = SettingManager.url+ "/api/search/?"+"page="+page+"&pageSize="+pageSize;
		if (keyWords != null && !"".equals(keyWords)) {
			// Strips double quotes, angle brackets, spaces, "+", "-" and "|" before encoding, so
			// "red shoe-2" becomes "redshoe2". replaceAll takes a regex, but these three
			// characters have no special meaning there and are removed literally.
			String keyWords_ = keyWords.replaceAll("\"", "")
					.replaceAll(">", "").replaceAll("<", "").replace(" ", "")
					.replace("+", "").replace("-", "").replace("|", "");

			id += "&keyWords=" + encodeValue(keyWords_);
		}
		if (q != null && !"".equals(q)) {
			String q_ = q.replaceAll("\"", "").replaceAll(">", "")
					.replaceAll("<", "").replace(" ", "").replace("+", "")
					.replace("-", "").replace("|", "");
			id += "&q=" + encodeValue(q_);
		}
		if (sort != null && !"".equals(sort)) {
			// sort is appended without stripping or encoding, so it must already be URL-safe.
			id += "&sort=" + sort;
		}
		// The literal 3 equals ChenNan.EXTRACTION, the id getAccount also uses.
		return createGetHttpRequest(id, 3, param);
	}
	/**
	 * 获取提交账户信息 
	 * @param userId
	 * @return
	 */
	public HttpRequest getAccount(String userId) {
		
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id=SettingManager.url+"/api/ggl/commission/account?"+"userId="+encodeValue(userId);
		return createGetHttpRequest(id,ChenNan.EXTRACTION, param);
	}
	/**
	 * 提交账户信息
	 */
	public HttpRequest commitAccount(String userId,String payAccount,String payName) {
		
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// The account number and name are sent as encoded GET query parameters; non-ASCII
		// characters become %XX UTF-8 bytes.
		String id=SettingManager.url+"/api/ggl/commission/withdraw?"+"userId="+encodeValue(userId)+"&payAccount="+encodeValue(payAccount)+"&payName="+encodeValue(payName);
		return createGetHttpRequest(id, ChenNan.COMMIT, param);
	}
	/**
	 * 获取已支付，审核中，已提现列表
	 */
	public HttpRequest listCommission(String userid,int page,int pageSize) {
		
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id=SettingManager.url+"/api/ggl/commission/list?"+"userId="+encodeValue(userid)+"&page="+page+"&pageSize="+pageSize;
		return createGetHttpRequest(id, ChenNan.List, param);
	}
	
	/**
	 * 备案
	 * @param userId
	 * @param orderNums
	 * @return
	 */
	public HttpRequest recordTrade(String userId,String orderNums) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// orderNums is encoded as one value, so any separator inside it is escaped; for example,
		// "1,2" becomes "1%2C2". The message id ChenNan.COMMIT is shared with commitAccount.
		String id=SettingManager.url+"/api/recordTrade?userId="+encodeValue(userId)+"&orderNums="+encodeValue(orderNums);
		return createGetHttpRequest(id, ChenNan.COMMIT, param);
	}
	/**
	 * 判断版本更新
	 * @return
	 */
	public HttpRequest checkVersion(String versionName) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// appType is fixed at 1, and versionName is added unencoded.
		String id=SettingManager.url+"/app/checkVersion?appType=1"+"&appVersion="+versionName;
		return createGetHttpRequest(id, YangXiao.CHECK_VERSION_CODE, param);
	}
	/**
	 * 根据商品outproductId查找商品详情
	 * 
	 * @param outProductId
	 * @return
	 */
	public HttpRequest checkDetail(String outProductId) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id = SettingManager.url+"/api/sku/detail?outProductId=" + outProductId;
		return createGetHttpRequest(id, YangXiao.CHECK_DETAIL, param);
	}
    /**
     * 获取登陆显示信息
     * @return
     */
	public HttpRequest getLoginMessage() {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// This method and the next two take no arguments and request fixed paths, each under its
		// own YangXiao message id.
		String id = SettingManager.url+"/api/ggl/landing_page_infoMess";
		return createGetHttpRequest(id, YangXiao.GET_LOADING_MESSAGE, param);
	}
    /**
     * 获取个歌猫显示信息
     * @return
     */
	public HttpRequest getGglMessage() {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id = SettingManager.url+"/api/ggl/regular_page_infoMess";
		return createGetHttpRequest(id, YangXiao.GET_ABOUT_GGL_MESSAGE, param);
	}
    /**
     * 个歌猫获取记录显示信息
     * @return
     */
	public HttpRequest getRecordMessage() {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id = SettingManager.url+"/api/ggl/commission/infoMessage";
		return createGetHttpRequest(id, YangXiao.GET_RECORD_MESSAGE, param);
	}
	/**
	 * 获取手机验证码
	 * @return
	 */
	public HttpRequest getPhoneCode(String userId,String phoneNo,String type) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id = SettingManager.url+"/api/user/get_phone_code?userId="+encodeValue(userId)+"&phone="+encodeValue(phoneNo)+"&type="+encodeValue(type);
		return createGetHttpRequest(id, YangXiao.GET_PHONE_CODE, param);
	}
	
	/**
	 * 绑定手机
	 * @param userId
	 * @param phoneNo
	 * @param verifycode
	 * @param ecode
	 * @return
	 */
	public HttpRequest bindPhone(String userId,String phoneNo,String verifycode,String ecode) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id = SettingManager.url+"/api/user/bund_phone?userId="+encodeValue(userId)+"&phone="+encodeValue(phoneNo)+"&verifycode="+encodeValue(verifycode)+"&ecode="+encodeValue(ecode);
		return createGetHttpRequest(id, YangXiao.BIND_PHONE, param);
	}
	/**
	 * 绑定支付宝
	 * @param userId
	 * @param alipayAccount
	 * @param alipayRealName
	 * @param phone
	 * @param verifycode
	 * @param ecode
	 * @return
	 */
	public HttpRequest publishAlipayAccount(String userId,String alipayAccount,String alipayRealName,String phone,String verifycode,String ecode) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// All six values are encoded; the phone, verifycode and ecode fields match those bindPhone
		// sends.
		String id =SettingManager.url+"/api/user/publish_alipay_account?userId="+encodeValue(userId)+"&alipayAccount="+encodeValue(alipayAccount)+"&alipayRealName="+encodeValue(alipayRealName)+"&phone="+encodeValue(phone)+"&verifycode="+encodeValue(verifycode)+"&ecode="+encodeValue(ecode);
		return createGetHttpRequest(id, YangXiao.PUBLISH_ALIPAY_ACCOUNT, param);
	}
	
	/**
	 * 未登录界面数据
	 * @return
	 */
	public HttpRequest getUnLoginData() {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		String id=SettingManager.url+"/api/ggl/unlongin_ggldata";
		return createGetHttpRequest(id, YangXiao.GET_UNLOGIN_DATA, param);
	}
	/**
	 * 获取商品列表
	 * @param shopId
	 * @param page
	 * @return
	 */
	public HttpRequest listShopSkus(String shopId,int page) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// shopId is concatenated without encoding.
		String id=SettingManager.url+"/api/sku/list?shopId="+shopId+"&page="+page+"&page="+page;
		return createGetHttpRequest(id, YangXiao.GET_SHOP_SKUS, param);
	}
	/**
	 * 获取零钱
	 * @param userId
	 * @return
	 */
	public HttpRequest getCommission(String userId) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		// userId is added unencoded, and this call sits under /api/home rather than /api/ggl.
		String id=SettingManager.url+"/api/home/commission?userId="+userId;
		return createGetHttpRequest(id, YangXiao.GET_COMMISSION, param);
	}
}
