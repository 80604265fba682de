/*
 * Holds app-wide constants: a root folder name and the image cache path derived from it, paging
 * defaults, sex codes, and fixed string keys for settings flags and saved login fields.
 */
package com.tordero.ggl.constants;

/**
 * 常量工具类
 * 
 */
public class Constants {
	
	public static final String APP_NAME = "Clzx";
	/**以clzx做为根目录*/
	public static final String ROOT = "clzx";
	/**
	 * Built from ROOT, so it reads "clzx/img_cache", and changing ROOT moves the cache path with
	 * it.
	 */
	public static final String CACHE_ROOT = ROOT+"/img_cache";
	public static final Short LEVEL = 0;//cis商户等级
	/**
	 * Paging starts at 1, not 0; with PAGE_NUM of 10, page 2 covers items 11 to 20.
	 */
	public static final int PAGE = 1;//分页起始页
	public static final int PAGE_NUM = 10;//每页条数
	/**
	 * Sex codes are the strings "1" and "2", so compare them with equals, not as numbers.
	 */
	public static final String SEX_BOY= "1";
	public static final String SEX_GIRL = "2";
	
	public static final String IS_FIRSHT_LOGIN="isFirstLogin";//第一次安装锁屏 设置 开启
	public static final String IS_STRANGER_NEWS="isStrangerNews";//陌生人我的消息
	public static final String IS_MARKET_UPDATE="isMarketUpdate";//市场动态
	public static final String IS_FRIEND_UPDATE="isFriendUpdate";//最近好友动态
	public static final String IS_FRIEND_NEW="isFriendNew";//新朋友
	public static final String IS_SHOUND="isSound";//声音
	public static final String IS_VIBRATION="isVibration";//震动
	public static final String IS_SHOW_TITLE="isShowTitle";//是否显示通知
	public static final String IS_HIDE="isHide";//是否隐藏
	public static final String LOGIN_USERNAME="userName";
	public static final String LOGIN_PWD="password";
	public static final String LOGIN_PHONENUMBER="phoneNumber";
}
