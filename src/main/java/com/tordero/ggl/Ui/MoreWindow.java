/*
 * A full-screen popup that offers share targets and sends the chosen content through a social
 * sharing library. init measures the display and the status bar and has to run before
 * showMoreWindow, which inflates the share layout, wires the five target containers and the close
 * icon, staggers the entry animation of the layout's children, and shows the window at the bottom.
 * A tap on a target reaches onClick, which picks a SHARE_MEDIA value and hands it to performShare
 * or performQqShare; both dismiss the popup as the post starts. The close icon runs
 * closeAnimation, which slides the children out in reverse order and dismisses the window
 * afterwards.
 */
package com.tordero.ggl.Ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tordero.ggl.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.OauthHelper;

public class MoreWindow extends PopupWindow implements View.OnClickListener {

	private int mWidth;
	private int mHeight;
	/**
	 * Service keyed by "com.umeng.share"; every post started from onClick goes through this
	 * instance.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * A separate service keyed by "com.umeng.login", used only by checkSign for the SINA
	 * authorization and its direct share.
	 */
	private UMSocialService controller = UMServiceFactory
			.getUMSocialService("com.umeng.login");
	/**
	 * Top of the visible display frame as measured in init and passed as the y offset to
	 * showAtLocation; it stays 0 until init runs.
	 */
	private int statusBarHeight;
	private String TAG = MoreWindow.class.getSimpleName();

	Activity mContext;
	private Bitmap mBitmap = null;
	private Bitmap overlay = null;

	/**
	 * Only stores the activity, so the window size and status bar height stay unset until init is
	 * called.
	 */
	public MoreWindow(Activity context) {
		mContext = context;
	}

	public void init() {
		// Sizes the window to the full display in pixels, so a 1080×1920 display gives a 1080×1920
		// popup.
		Rect frame = new Rect();
		// 获取状态栏高度
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// frame.top is the first visible row below the status bar, and it is taken as that bar's
		// height.
		statusBarHeight = frame.top;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;

		setWidth(mWidth);
		setHeight(mHeight);
	}

	/**
	 * Builds a combined drop: start to end over 300 ms, plus a -10 to 2 pixel nudge that starts at
	 * 250 ms and lasts 100 ms. The nudge therefore overlaps the last 50 ms of the main move, and
	 * the whole set ends at 350 ms. The set shares one interpolator (constructor argument true),
	 * and its listener does nothing.
	 */
	private Animation showAnimation1(View mPopView, int start, int end) {
		AnimationSet animationSet = new AnimationSet(true);

		// 父容器向下平移动画
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, start,
				end);
		translateAnim.setDuration(300);

		// 父容器向上平移回弹动画
		TranslateAnimation translateAnim2 = new TranslateAnimation(0, 0, -10, 2);
		translateAnim2.setDuration(100);
		translateAnim2.setStartOffset(250);

		animationSet.addAnimation(translateAnim2);
		animationSet.addAnimation(translateAnim);

		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return animationSet;
	}

	/**
	 * Must follow init. Each call inflates a new layout and sets it as the content, so every show
	 * rebuilds the views and their listeners.
	 */
	public void showMoreWindow(View view, int margin) {
		final LinearLayout layout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.activity_share_page, null);
		setContentView(layout);

		ImageView close = (ImageView) layout
				.findViewById(R.id.img_share_close);
		LinearLayout weiweixin = (LinearLayout) layout
				.findViewById(R.id.wx_friend_container);
		LinearLayout pengyouquan = (LinearLayout) layout
				.findViewById(R.id.friend_cycles_container);
		LinearLayout weibo = (LinearLayout) layout
				.findViewById(R.id.sina_weibo_container);
		LinearLayout qqqqClub = (LinearLayout) layout
				.findViewById(R.id.qq_zone_container);
		LinearLayout qqfrent = (LinearLayout) layout
				.findViewById(R.id.qq_friend_container);

		// The close tap only animates while the window is showing; closeAnimation schedules the
		// dismiss itself.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowing()) {
					closeAnimation(layout);
				}
			}
		});

		weiweixin.setOnClickListener(this);
		pengyouquan.setOnClickListener(this);
		weibo.setOnClickListener(this);
		qqqqClub.setOnClickListener(this);
		qqfrent.setOnClickListener(this);
		// showAnimation hides the children before showAtLocation runs, so each child appears only
		// when its delayed slide starts.
		showAnimation(layout);

		setOutsideTouchable(true);
		setFocusable(true);
		showAtLocation(view, Gravity.BOTTOM, 0, statusBarHeight);
	}

	/**
	 * Created with the constructing thread's looper. The animation runnables run there in order of
	 * their delays, and nothing removes them when the window is dismissed.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Walks the direct children only and skips the close icon. Child i starts after i × 50 ms, so
	 * with four children the slides begin at 0, 50, 100 and 150 ms, and a skipped index still
	 * counts, leaving a gap. Each child rises 600 px to its place over 300 ms with a
	 * KickBackAnimator as evaluator, whose own duration is set to 150.
	 */
	private void showAnimation(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if (child.getId() == R.id.img_share_close) {
				continue;
			}
			// Every animated child gets this window as its click listener; onClick falls to
			// default for any id it does not map.
			child.setOnClickListener(this);
			child.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator translate = ObjectAnimator.ofFloat(child,
							"translationY", 600, 0f);
					translate.setDuration(300L);
					// 回弹效果
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(150);
					translate.setEvaluator(kickAnimator);
					translate.start();
				}
			}, i * 50);
		}
	}

	/**
	 * Reverses the entry. Child i waits (count − i − 1) × 30 ms, so with four children i = 3 moves
	 * at 0 ms and i = 0 at 90 ms. Each child slides from 0 to 600 px in 200 ms and is set
	 * INVISIBLE when its animator ends.
	 */
	private void closeAnimation(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			final View child = layout.getChildAt(i);
			if (child.getId() == R.id.img_share_close) {
				continue;
			}
			child.setOnClickListener(this);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(View.VISIBLE);
					ValueAnimator translate = ObjectAnimator.ofFloat(child,
							"translationY", 0, 600);
					translate.setDuration(200L);
					KickBackAnimator kickAnimator = new KickBackAnimator();
					kickAnimator.setDuration(100);
					translate.setEvaluator(kickAnimator);
					translate.start();
					// Adding the listener right after start still catches the end, which arrives
					// on a later frame.
					translate.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {
						}

						@Override
						public void onAnimationEnd(Animator animator) {
							child.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onAnimationCancel(Animator animator) {

						}

						@Override
						public void onAnimationRepeat(Animator animator) {

						}
					});
				}
			}, (layout.getChildCount() - i - 1) * 30);
			// Only the child with id txt_title schedules dismiss, at (count − i) × 30 + 80 ms.
			// With four children and the title at i = 0, that is 200 ms, while its slide runs from
			// 90 to 290 ms. If no child has this id, the window stays open.
			if (child.getId() == R.id.txt_title) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, (layout.getChildCount() - i) * 30 + 80);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Target ids map to SHARE_MEDIA values. QZONE and QQ go through performQqShare, the others
		// through performShare, and any other id falls to default.
		switch (v.getId()) {
		case R.id.friend_cycles_container:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.wx_friend_container:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.sina_weibo_container:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.qq_zone_container:
			performQqShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.qq_friend_container:
			performQqShare(SHARE_MEDIA.QQ);
			break;
		default:
			break;
		}
	}

	/**
	 * @功能描述 : 新浪微博授权验证
	 * @return void
	 */
	private void checkSign() {
		// A saved SINA authorization skips verification and only shows a toast.
		if (OauthHelper.isAuthenticated(mContext, SHARE_MEDIA.SINA)) {
			Toast.makeText(mContext, "已授权", Toast.LENGTH_SHORT).show();
		} else {
			controller.doOauthVerify(mContext, SHARE_MEDIA.SINA,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							Toast.makeText(mContext, "授权开始",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							Toast.makeText(mContext, "授权错误",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							Toast.makeText(mContext, "授权完成",
									Toast.LENGTH_SHORT).show();
							String uid = value.getString("uid"); // 用于区分不同账号的授权状况
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							Toast.makeText(mContext, "授权取消",
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		// Runs in both branches, straight after doOauthVerify is started rather than from its
		// onComplete. It sets the text and the ggl_icon image on the login service and posts
		// directly to SINA; eCode 200 counts as success and any other code as failure.
		UMImage localImage = new UMImage(mContext, R.drawable.ggl_icon);
		controller
				.setShareContent("友盟社会化组件（SDK）让移动应用快速整合社交分享功能，http://www.sample-shop.example");
		controller.setShareMedia(localImage);
		controller.directShare(mContext, SHARE_MEDIA.SINA,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(mContext, "分享开始", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						if (eCode == 200) {
							Toast.makeText(mContext, "分享成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "分享失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * @功能描述 : QQ空间和qq好友分享
	 * @return void
	 */
	private void performQqShare(SHARE_MEDIA type) {
		// As soon as the post starts, the library's toast is closed and the popup dismissed.
		// onComplete is empty, so QZONE and QQ posts show no result message here.
		mController.postShare(mContext, type, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				mController.getConfig().closeToast();
				dismiss();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
			}
		});
	}

	/**
	 * @功能描述 : 微信 / 微信朋友圈 / 新浪微博 分享
	 * @return void
	 */
	private void performShare(SHARE_MEDIA platform) {
		// Dismisses on start like performQqShare, then reports the outcome with a toast: eCode 200
		// is success, and anything else is failure.
		mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				dismiss();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText;
				if (eCode == 200) {
					showText = "分享成功";
				} else {
					showText = "分享失败";
				}
				Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Each bitmap is recycled and cleared only if it is set, so a second call does nothing;
	 * System.gc runs after each release.
	 */
	public void destroy() {
		if (overlay != null) {
			overlay.recycle();
			overlay = null;
			System.gc();
		}

		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}
	}
}
