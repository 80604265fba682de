/*
 * Defines int codes in separate ranges: message codes 100 and 101, request codes 1000 to 1006 for
 * the personal settings screens, and five-digit codes from 10101 up, one per remote action. They
 * are plain ints, so values within a range must stay distinct for any switch on them to tell the
 * cases apart.
 */
package com.tordero.ggl.constants;

/**
 * 静态常量
 * 
 */
public class KeyConstants {
	// 发送成功
	public static final int MSG_SENDCODE = 100;
	// 注册页面
	public static final int MSG_REGISTER_SENDCODE = 101;
	//个性设置  性别回调码
	public static final int REQUESTCODE_SEX = 1000;
	// 个性设置 生日回调码
	public static final int REQUESTCODE_BIRTHDAY = 1001;
	//所在地区
	public static final int REQUESTCODE_CITY = 1002;
	//个性签名
	public static final int REQUESTCODE_NATURE = 1003;
	//恋爱状态
	public static final int REQUESTCODE_LOVESTATE = 1004;
	//个人偏好
	public static final int REQUESTCODE_PREFERENCE = 1005;
	//修改头像
	public static final int REQUESTCODE_PHOTO = 1006;

	/**
	 * Five-digit codes split into a three-digit group and a two-digit sequence from 01: 101
	 * account and user info, 102 photos, 103 blacklist, 104 likes and invites, 105 contacts, 106
	 * gifts.
	 */
	public static final int URL_RC_CHECKPHONENO = 10101; // 检测手机号是否存在
	public static final int URL_RC_VALIDATIONNO = 10102; // 发送验证码
	public static final int URL_RC_LOGIN = 10103; // 登录
	public static final int URL_RC_REGISTER = 10104; // 注册
	public static final int URL_RC_GET_FRIEND = 10105; // 获取好友列表
	public static final int URL_RC_FORGET_PASSWORD = 10106; // 忘记密码
	public static final int URL_RC_RESET_PASSWORD = 10107; //重置密码
	public static final int URL_RC_LOGOUT = 10108; //退出
	public static final int URL_RC_PERSONINFO_DETAIL = 10109; // 把个人信息存储到本地

	/**
	 * The account group continues past 10109 into 10110 to 10116, so a new account code would take
	 * 10117.
	 */
	public static final int URL_RC_UPDATE_USERINFO = 10110; // 更新用户个人信息
	public static final int URL_RC_GET_USERHOME = 10111; // 获取好友或陌生人的个人信息
	public static final int URL_RC_ADOPTHER = 10112; // 赞用户
	public static final int URL_RC_COMPLAINT = 10113; // 跟用户申述
	public static final int URL_RC_UPLOAD_IMAGE = 10114;//上传图片路径
	public static final int URL_RC_SEARCH_GRID = 10115; // 商品搜索(桌面端)
	public static final int URL_RC_SEARCH_LIST = 10116;  // 商品搜索(列表端)
	/**
	 * The photo group restarts the sequence in a new hundred, 10201 to 10209, which leaves room
	 * for the account group to grow without colliding.
	 */
	public static final int URL_RC_RECENT_PHOTOS = 10201;  // 最新图片
	public static final int URL_RC_USER_HOME_PHOTOS = 10202;  // 用户的图片列表
	public static final int URL_RC_GET_ALL_PHOTOS = 10203;  // 获得所有图片
	public static final int URL_RC_REMOVE_PHOTO = 10204;  // 删除图片
	public static final int URL_RC_PUBLISH_PHOTO = 10205;  // 发布图片
	public static final int URL_RC_LIKE_PHOTO = 10206;  // 赞图片
	public static final int URL_RC__PHOTO_DETAIL = 10207;
	public static final int URL_RC_COMMENT = 10208;  // 评论
	public static final int URL_RC_CANCELLIKE_PHOTO = 10209;  // 取消赞
	/**
	 * Blacklist group: 10301 to 10303.
	 */
	public static final int URL_RC_ADD_BLACKLIST = 10301;
	public static final int URL_RC_GET_ALL_BLACKLIST = 10302;
	public static final int URL_RC_BLACKLIST_REMOVE = 10303;

	/**
	 * Likes and invites group: 10401 to 10403.
	 */
	public static final int URL_RC_LIKE_TA = 10401;
	public static final int URL_RC_UNLIKE_TA = 10402;
	public static final int URL_RC_INVITE = 10403;

	/**
	 * Contacts group: 10501 to 10505.
	 */
	public static final int URL_RC_ADDTO_CONTACTS = 10501;
	public static final int URL_RC_GET_CONTACTS = 10502;
	public static final int URL_RC_ILKIE_CONTACTS = 10503;
	public static final int URL_RC_LIKEME_CONTACTS = 10504;
	public static final int URL_RC_SEARCH_CONTACTS = 10505;
	
	/**
	 * The 106 group holds only this code, so a new one in it would take 10602.
	 */
	public static final int URL_RC_PRESEND_GIFT = 10601;
}
