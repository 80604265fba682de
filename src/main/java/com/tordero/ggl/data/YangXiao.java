/*
 * Mixes two kinds of codes: int codes 1 to 18, plus 10015, that tag messages or actions, and
 * String codes "2", "4", "6", "7" and "8" for order and product status actions.
 */
package com.tordero.ggl.data;

public class YangXiao {

	/**
	 * Int codes run in sequence from 1 to 18, so a new one would take 19; LOG_OUT stands apart at
	 * 10015.
	 */
	public final static int GO_HOME = 1;// 去首页
	public final static int GO_GGL = 2;// 去网关乐
	public static final int GGL_REFRESH = 3;// 网关乐主页刷新
	public static final int COMMIT_ORDER_NUM = 4;// 提交订单号
	public static final int CHECK_VERSION_CODE = 5;// 检查版本号
	public static final int TODAY_COME = 6;// 今日来客的消息
	public static final int HOME_DATA = 7;// 更新首页数据
	public static final int TODAY_COME_SIZE = 8;// 今日来客的size
	public static final int CHECK_DETAIL = 9;// 查看用户资料
	public static final int GET_LOADING_MESSAGE = 10;// 引导页获取精选好货信息
	public static final int GET_ABOUT_GGL_MESSAGE = 11;// 获取关于网关乐信息
	public static final int GET_RECORD_MESSAGE = 12;// 获取独家贡献记录信息
	public static final int GET_PHONE_CODE = 13;// 获取手机验证码
	public static final int BIND_PHONE = 14;// 绑定手机号
	public static final int PUBLISH_ALIPAY_ACCOUNT = 15;//发布支付宝账户
	public static final int GET_UNLOGIN_DATA = 16;//获取首页数据
	public static final int GET_SHOP_SKUS= 17;//根据handlerUuids获取coupon商品信息
	public static final int GET_COMMISSION = 18;//根据店主id获取店主的官网提成率
	/**
	 * These are Strings, not ints, so compare them with equals; their values do not follow the
	 * order they are declared in: BUILD_ORDER is "7" and HAVE_PAY is "2".
	 */
	public static final String BUILD_ORDER = "7";// 今日来客--火速成交
	public static final String MAKE_SURE_RECIVE = "6";// 今日来客--确认收货
	public static final String CANCEL_ORDER = "8";// 今日来客--撤销订单
	public static final String HAVE_PAY = "2";// 今日来客--确认已付款
	public static final String CANCEL_PRODUCT = "4";//今日推荐--撤销商品
	public static final int LOG_OUT = 10015;//退出登录
}
