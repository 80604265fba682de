/*
 * Configures the Umeng social service for one share. The constructor registers Sina Weibo, QQ,
 * QZone, WeChat and WeChat moments handlers, then builds per-platform content from the given URL,
 * text and image. The controller is a static field, so every instance and the static
 * onActivityResult use the same service, and a new instance overwrites the share content set by an
 * earlier one. showMoreWindow builds a single MoreWindow lazily and shows it. The context must be
 * an Activity, because it is cast to Activity for the QQ handlers and for MoreWindow, and any
 * other context throws ClassCastException.
 */
package com.tordero.ggl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tordero.ggl.R;
import com.tordero.ggl.Ui.MoreWindow;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class GglShareUtil {
    /**
     * Created once when the class loads and shared by all instances and by the static
     * onActivityResult.
     */
    private static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private String shareTxt;
    private String shareImg;
    private String shareUrl;

    private MoreWindow mMoreWindow;
    private Context context;

    /**
     * All handler registration and content setup happen here and there are no setters, so sharing
     * different content requires a new instance.
     */
    public GglShareUtil(Context context, String shareUrl, String shareTxt, String shareImg) {
        this.context = context;
        this.shareUrl = shareUrl;
        this.shareTxt = shareTxt;
        this.shareImg = shareImg;
        addSinaPlatform();
        addQQQZonePlatform();
        addWXPlatform();
        setShareContent();
    }

    /**
     * The Sina SSO handler is stored in the controller's config, where onActivityResult later
     * finds it by request code.
     */
    private void addSinaPlatform() {
        //新浪微博登录
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
    }

    /**
     * Finds the SSO handler registered for this request code; results with unrelated request codes
     * find none and are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public void showMoreWindow(View parent) {
        // The window is created and initialised only on the first call and reused afterwards; the
        // value 100 is passed through unchanged.
        if (mMoreWindow == null) {
            mMoreWindow = new MoreWindow((Activity) context);
            mMoreWindow.init();
        }
        mMoreWindow.showMoreWindow(parent, 100);
    }


    /**
     * 添加微信平台分享
     */
    private void addWXPlatform() {
        String appId = "YOUR_WX_APP_ID";
        String appSecret = "YOUR_WX_APP_SECRET";
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, appId, appSecret);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, appId, appSecret);
        // A second WeChat handler, marked for the circle, is registered so that moments sharing
        // exists alongside chat sharing.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 添加QQ平台
     */
    private void addQQQZonePlatform() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        // 添加QQ支持, 并且设置QQ分享内容的target url
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, appId, appKey);
        // Only the QQ handler is given the target URL here; the QZone URL comes from its content
        // object in setShareContent.
        qqSsoHandler.setTargetUrl(shareUrl);
        qqSsoHandler.addToSocialSDK();

        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 根据不同的平台设置不同的分享内容</br>
     */
    private void setShareContent() {
        String appId = "YOUR_QQ_APP_ID";
        String appKey = "YOUR_QQ_APP_KEY";
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();

        // 设置分享内容
        mController.setShareContent(shareTxt);

        // 获取分享图片
        UMImage localImage = new UMImage(context, R.drawable.ggl_icon);
        // urlImage wraps the shareImg string and is the media attached to the content for each
        // platform below.
        UMImage urlImage = new UMImage(context, shareImg);

        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareTxt);
        weixinContent.setTitle(shareTxt);
        weixinContent.setTargetUrl(shareUrl);
        weixinContent.setShareMedia(urlImage);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(shareTxt);
        circleMedia.setTitle(shareTxt);
        circleMedia.setShareMedia(urlImage);
        circleMedia.setTargetUrl(shareUrl);
        mController.setShareMedia(circleMedia);

        UMImage qzoneImage = new UMImage(context, shareImg);
        qzoneImage.setTargetUrl(shareImg);
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareTxt);
        qzone.setTargetUrl(shareUrl);
        qzone.setTitle(shareTxt);
        qzone.setShareMedia(urlImage);
        mController.setShareMedia(qzone);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareTxt);
        qqShareContent.setTitle(shareTxt);
        qqShareContent.setShareMedia(urlImage);
        qqShareContent.setTargetUrl(shareUrl);
        mController.setShareMedia(qqShareContent);

        SinaShareContent sinaContent = new SinaShareContent();
        // Sina's text has the URL appended with no separator; for example, text "Join" and URL "u"
        // give "Joinu".
        sinaContent.setShareContent(shareTxt + shareUrl);
        sinaContent.setTargetUrl(shareUrl);
        sinaContent.setShareMedia(urlImage);
        mController.setShareMedia(sinaContent);
    }
}
