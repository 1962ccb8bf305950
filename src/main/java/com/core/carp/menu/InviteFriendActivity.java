/*
 * Shows the invite-a-friend page and its share button. On creation it reads the stored uid and
 * requests the share data from UrlConfig.INVITE_SHARE. A reply with code 1000 fills the share
 * fields, sets isCanShare and loads the returned url into the WebView, which shows a loading
 * dialog while pages load. The share button opens ShareActivity once isCanShare is true; before
 * then, each tap re-requests the data.
 */
package com.core.carp.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 * 
 */
public class InviteFriendActivity extends Activity implements OnClickListener {
	private Button btnshare;
	/**
	 * Set only by a successful shareCode reply; until then they are null.
	 */
	private String title, desc, shareimg, share_url, uid;
	private WebView web;
	private LoadingDialog waittingDialog;
	private String web_url;
	// 判断数据是否请求成功，请求成功后为true;
	private boolean isCanShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitefriend);
		// Read once per creation; an empty uid makes the request go out without a uid parameter.
		uid = PreferencesUtils.getValueFromSPMap(InviteFriendActivity.this,
				"uid");
		waittingDialog = new LoadingDialog(this);
		btnshare = (Button) findViewById(R.id.btn_inviteShare);
		btnshare.setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center_text)).setText("邀请好友赚更多");

		web = (WebView) findViewById(R.id.my_web);
		// JavaScript and the app cache are enabled before any page loads; LOAD_DEFAULT uses cached
		// content while it is valid.
		web.getSettings().setJavaScriptEnabled(true); // 支持js
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		shareCode();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享按钮
		case R.id.btn_inviteShare:
			// Before the share data has arrived, a tap acts as a retry instead of opening an empty
			// share screen.
			if (isCanShare) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("content", desc);
				intent.putExtra("image_url", shareimg);
				intent.putExtra("share_url", share_url);
				startActivity(intent);
			} else {
				shareCode();
			}
			break;

		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void shareCode() {
		RequestParams params = new RequestParams();
		if (!StringDealUtil.isEmpty(uid)) {
			params.put("uid", uid);
		}
		MyhttpClient.get(UrlConfig.INVITE_SHARE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// Only a toast appears; isCanShare keeps its value, so the share button
						// still triggers a retry.
						ToastUtil.show(
								InviteFriendActivity.this,
								getResources().getString(
										R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String data = new String(responseBody, "UTF-8");
							data = CommonUtil.transResponse(data);
							JSONObject jsb = new JSONObject(data);
							int code = jsb.getInt("code");
							// Only 1000 is treated as success; any other code shows the server's
							// msg.
							if (code == 1000) {
								JSONObject jso = jsb.getJSONObject("data");
								title = jso.getString("title");
								desc = jso.getString("desc");
								shareimg = jso.getString("shareimg");
								// 微信朋友圈需要分享的地址
								share_url = jso.getString("weixin_url");
								// The flag is set only after all four getString calls succeed. A
								// missing key throws JSONException before this line, which is
								// caught below and leaves the flag unchanged.
								isCanShare = true;
								// The url is read after the flag is set, so a reply without it
								// enables sharing but loads no page.
								web_url = jso.getString("url");
								web.loadUrl(web_url);
								// A new client is installed on each successful reply; it shows the
								// dialog when a page starts and dismisses it when the page
								// finishes.
								web.setWebViewClient(new WebViewClient() {

									@Override
									public void onPageStarted(WebView view,
											String url, Bitmap favicon) {
										waittingDialog.show();
										super.onPageStarted(view, url, favicon);
									}

									@Override
									public void onPageFinished(WebView view,
											String url) {

										if (waittingDialog != null) {
											waittingDialog.dismiss();// 关闭dialog

										}
										super.onPageFinished(view, url);
									}

								});

							} else {
								String msg = jsb.getString("msg");
								ToastUtil.show(InviteFriendActivity.this, msg);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
