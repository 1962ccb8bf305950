/*
 * Presents a panel of share targets and posts the text, title, link and image received in the
 * launching Intent to the one the user taps. onCreate reads the extras, builds one image object,
 * and binds every target view to onClick, which dispatches by view id. The SMS, QQ, QZone and two
 * WeChat targets all go through one shared Umeng UMSocialService: each registers its handler, sets
 * its content, then posts and toasts on a non-200 result. The Weibo target goes through ShareSDK
 * instead, which onCreate initialises, and reports back through a listener. Tapping cancel, or any
 * touch no view consumes, closes the screen.
 */
package com.core.carp.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

public class ShareActivity extends Base2Activity implements View.OnClickListener {

	private Button cancelBtn;
	private TextView share2SmsTv, share2QQTv, share2QQZoneTv, share2WxTv,
			share2WxCircleTv, share2XinaTv;
	/**
	 * Filled from the Intent extras content, image_url, title and share_url; getStringExtra leaves
	 * a field null when its extra is absent.
	 */
	private String shareContent, shareImage, shareTitle, shareUrl;

	/**
	 * Shared by every Umeng-based target; each share method sets its media with setShareMedia
	 * immediately before postShare, so the content posted is the one built in that same call.
	 */
	UMSocialService mController = null;

	/**
	 * Built once in initData from the image URL and reused by the QQ, QZone and both WeChat
	 * targets; SMS sends no image, and Weibo passes the raw URL string instead.
	 */
	UMImage localImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ShareSDK is initialised here because share2XinaWb later asks it for the Weibo platform.
		ShareSDK.initSDK(this);

		setContentView(R.layout.activity_share);

		// initData runs first so mController and localImage exist before any click can reach a
		// share method, and views are looked up before setListener attaches to them.
		initData();
		findViewById();
		setListener();
	}

	@Override
	protected void initData() {
		mController = UMServiceFactory.getUMSocialService(UrlConfig.IP);

		Intent intent = getIntent();

		shareContent = intent.getStringExtra("content");
		shareImage = intent.getStringExtra("image_url");
		shareTitle = intent.getStringExtra("title");
		shareUrl = intent.getStringExtra("share_url");

		localImage = new UMImage(this, shareImage);
	}

	@Override
	protected void findViewById() {
		cancelBtn = (Button) findViewById(R.id.btn_shareCancel);
		share2SmsTv = (TextView) findViewById(R.id.tv_share2Sms);
		share2QQTv = (TextView) findViewById(R.id.tv_share2QQ);
		share2QQZoneTv = (TextView) findViewById(R.id.tv_share2QQZone);
		share2WxTv = (TextView) findViewById(R.id.tv_share2Wx);
		share2WxCircleTv = (TextView) findViewById(R.id.tv_share2WxCircle);
		share2XinaTv = (TextView) findViewById(R.id.tv_share2Xina);
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {
		cancelBtn.setOnClickListener(this);
		share2SmsTv.setOnClickListener(this);
		share2QQTv.setOnClickListener(this);
		share2QQZoneTv.setOnClickListener(this);
		share2WxTv.setOnClickListener(this);
		share2WxCircleTv.setOnClickListener(this);
		share2XinaTv.setOnClickListener(this);
	}

	/**
	 * An Activity gets touch events only when no view consumed them, so a tap on empty space
	 * closes the panel; the event is still handed to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	// 短信分享
	private void sharetoSms() {

		SmsHandler smsHandler = new SmsHandler();

		// The handler is registered before postShare names SHARE_MEDIA.SMS; each click creates and
		// registers a new handler.
		smsHandler.addToSocialSDK();

		SmsShareContent sms = new SmsShareContent();

		// The SMS body carries the link, appended right after the text with no separator.
		sms.setShareContent(shareContent + shareUrl);

		mController.setShareMedia(sms);

		mController.postShare(this, SHARE_MEDIA.SMS, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				// Only code 200 counts as success; any other code shows a failure toast, and
				// success shows nothing.
				if (eCode != 200) {
					ToastUtil.show(ShareActivity.this, "分享失败!");
				}

			}
		});
	}

	// QQ分享
	private void share2QQ() {
		// Uses the QQ app id and key from UrlConfig; the QZone handler below uses the same pair.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,
				UrlConfig.QQ_APPID, UrlConfig.QQ_APPKEY);

		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();

		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareImage(localImage);
		qqShareContent.setTargetUrl(shareUrl);

		mController.setShareMedia(qqShareContent);
		
		mController.postShare(this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				ToastUtil.show(ShareActivity.this, "开始分享");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				if (eCode != 200) {
					ToastUtil.show(ShareActivity.this, "分享失败!");
				}
			}
		});
	}

	// QQ空间分享
	private void share2QQzone() {
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,
				UrlConfig.QQ_APPID, UrlConfig.QQ_APPKEY);

		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享内容
		qzone.setShareContent(shareContent);
		// 设置点击消息的跳转URL
		qzone.setTargetUrl(shareUrl);
		// 设置分享标题
		qzone.setTitle(shareTitle);
		// 设置分享图片
		qzone.setShareMedia(localImage);

		mController.setShareMedia(qzone);

		mController.postShare(this, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				ToastUtil.show(ShareActivity.this, "开始分享");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				// A -101 code appends the not-authorised text, so the toast reads 分享失败没有授权; any
				// other non-200 code, say 40000, shows just 分享失败.
				if (eCode != 200) {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(ShareActivity.this, "分享失败" + eMsg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 微信分享
	private void share2Wx() {
		// Built from the same WeChat id and secret as the Circle handler; the two targets differ
		// only by setToCircle and the SHARE_MEDIA value passed to postShare.
		UMWXHandler wxHandler = new UMWXHandler(this, UrlConfig.WX_APPID,
				UrlConfig.WX_APPSECRET);

		wxHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(shareContent);
		// 设置title
		weixinContent.setTitle(shareTitle);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(shareUrl);
		// 设置分享图片

		weixinContent.setShareImage(localImage);

		mController.setShareMedia(weixinContent);

		mController.postShare(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

				if (eCode != 200) {
					Toast.makeText(ShareActivity.this, "分享失败!",
							Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	// 微信朋友圈分享
	private void share2WxCircle() {
		UMWXHandler wxCircleHandler = new UMWXHandler(this, UrlConfig.WX_APPID,
				UrlConfig.WX_APPSECRET);

		// Marked as the Circle handler before it is registered, and paired with
		// SHARE_MEDIA.WEIXIN_CIRCLE in the postShare below.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareContent);

		circleMedia.setShareImage(localImage);

		circleMedia.setTargetUrl(shareUrl);

		mController.setShareMedia(circleMedia);

		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						Toast.makeText(ShareActivity.this, "开始分享.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Same mapping as the QZone target: -101 adds the not-authorised text, and
						// every other non-200 code shows the bare failure message.
						if (eCode != 200) {
							String eMsg = "";
							if (eCode == -101) {
								eMsg = "没有授权";
							}
							Toast.makeText(ShareActivity.this, "分享失败" + eMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	// 新浪微博分享
	private void share2XinaWb() {
		Platform.ShareParams sp = new Platform.ShareParams();

		// Weibo gets the link inside the text, appended with no separator, and the image as its
		// URL string rather than localImage.
		sp.setText(shareContent + shareUrl);
		sp.setTitle(shareTitle);
		sp.setImageUrl(shareImage);
		sp.setAuthor("示例应用");

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

		// The stored Weibo account is cleared and authorization cookies are set to be removed, so
		// this share has to authorize again rather than reuse an earlier login.
		weibo.removeAccount();

		ShareSDK.removeCookieOnAuthorize(true);

		weibo.SSOSetting(false);

		// The listener is attached before share(sp) is called, and each callback posts its work
		// through runOnUiThread so the toasts and finish run on the main thread whichever thread
		// ShareSDK calls from.
		weibo.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, final Throwable throwable) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// An error closes the screen, while a successful share leaves it open.
						Toast.makeText(ShareActivity.this, "分享太多,休息一下吧", Toast.LENGTH_LONG).show();
						// Concatenating with empty strings turns a null throwable into the text
						// null instead of failing.
						Log.e("测试微博", "" + throwable + "");
						finish();
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(ShareActivity.this, "微博分享成功", Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(ShareActivity.this, "您已取消分享", Toast.LENGTH_LONG).show();
						// Cancelling closes the screen just as an error does.
						finish();
					}
				});
			}
		});

		// Starts the share; its outcome is reported only through the listener set above.
		weibo.share(sp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; an id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.tv_share2Wx:
			share2Wx();
			break;

		case R.id.tv_share2WxCircle:
			share2WxCircle();
			break;

		case R.id.tv_share2Xina:
			share2XinaWb();
			break;

		case R.id.tv_share2QQZone:
			share2QQzone();
			break;

		case R.id.tv_share2QQ:
			share2QQ();
			break;

		case R.id.tv_share2Sms:
			sharetoSms();
			break;

		case R.id.btn_shareCancel:
			finish();
			break;

		default:
			break;
		}
	}

}
