/*
 * Shows a web page inside the app and turns special links on that page into native screens.
 * onCreate reads title, path, mark and picId from the launching intent and loads path into the
 * WebView. After a 100 ms delay it calls send, whose result flows into getbankinfo and
 * initbasedata; these cache bank and password state in preferences and set the status field that
 * link handling reads. When mark is "1", the share button is shown and getShareContent fills the
 * share fields, which showShareWindow and ShareToWx then use to post to the WeChat circle and
 * request a reward. Links carrying the share prefix are intercepted and, depending on the id after
 * it, lead to income details, login, card binding, or the monthly transfer screen through
 * gettongdao.
 */
package com.core.carp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.carp.bank_card.BindCardActivity;
import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.LoginActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PopupWindowUtil;
import com.core.carp.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.Index;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Title:WebViewActivity
 * @Description:网页展示界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends Activity implements View.OnClickListener{
	/**
	 * Assigned only when both the title and path extras are non-empty; otherwise it stays null.
	 */
	private WebView web;
	
	private String path;
	/**
	 * Read again from preferences by send and getReward, so it follows the latest login.
	 */
	private String uid;
	/**
	 * Shown on every page start, including each redirect, and dismissed on page finish and in
	 * onDestroy.
	 */
	private LoadingDialog waittingDialog;
	/**
	 * Only the value "1" turns on the share button and the share content request.
	 */
	private String mark;
	private Button shareBtn;
	private PopupWindow popupwindow_share;
	/**
	 * Sent as "pic_id" to fetch the share content.
	 */
	private String picId;
	/**
	 * Button and popup title text, null until getShareContent gets a 1000 response.
	 */
	private String bt_text;
	private String url;
	private String desc;
	/**
	 * Share title from the server. The local title in onCreate is a separate variable that holds
	 * the page heading.
	 */
	private String title;
	/**
	 * Built from UrlConfig.IP followed by the logo path in the share response.
	 */
	UMImage localImage;
	UMSocialService mController = null;
	/**
	 * Bank status set by initbasedata. A share link with id 111112 reads it: 1 opens card binding,
	 * 0 calls send again, and any other value runs gettongdao. It keeps its default of 0 until the
	 * first send succeeds.
	 */
	private int status;
	/**
	 * A value of 1 stores has_deal_passwd as false; any other value stores true.
	 */
	private int pwd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		waittingDialog = new LoadingDialog(this);
		// The social service is keyed by UrlConfig.IP and is later used by ShareToWx.
		mController = UMServiceFactory.getUMSocialService(UrlConfig.IP);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		path = intent.getStringExtra("path");
		findViewById(R.id.layout_back).setOnClickListener(this);
		mark = intent.getStringExtra("mark");
		shareBtn=(Button)findViewById(R.id.btn_hdShare);
		shareBtn.setOnClickListener(this);
		picId = intent.getStringExtra("picId");
		// mark is checked for null before equals, so a missing extra just hides the button.
		if (mark!=null &&mark.equals("1") ) {
			shareBtn.setVisibility(View.VISIBLE);
			// The delayed post lets onCreate finish and the layout show before the request starts.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getShareContent();
				}
			}, 100);

		}else {
			shareBtn.setVisibility(View.GONE);
		}
		// Runs for every page, shared or not, so status and the cached preferences are refreshed
		// whenever this screen opens.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				send();			
			}
		}, 100);
			
		    
		// The page is set up only when both the title and the path are non-empty.
		if(title != null && !title.equals("")) {
			((TextView)findViewById(R.id.title_center_text)).setText(title);
			if(path != null && !path.equals("")) {
				web = (WebView) findViewById(R.id.my_web);
				web.loadUrl(path);
				web.getSettings().setJavaScriptEnabled(true); //支持js 
				web.getSettings().setAppCacheEnabled(true);
				// LOAD_DEFAULT lets the WebView use its cache as the HTTP cache headers allow.
				web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		        //系统默认会用Chrome等手机内置浏览器打开网页，设置WebViewClient后就可以使网页在当前webView中打开
				web.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						waittingDialog.show();
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						if (waittingDialog != null) {
							waittingDialog.dismiss();
						}
						super.onPageFinished(view, url);
					}
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// The id is whatever remains after every occurrence of the prefix is
						// removed. For example, a link ending in "iosaction::Share:111112" gives
						// "111112" only if nothing comes before the prefix. Any leading text stays
						// in the id, which then matches no branch.
						String preStr = "iosaction::Share:";
						if (url != null && url.contains(preStr)) {
							// 需要分享
							String id = url.replace(preStr, "");
							// Any id that matches none of the branches is ignored.
							if (id.equals("111111")) {
								Intent intent = new Intent(
										WebViewActivity.this,
										DetailInComeActivity.class);
								intent.putExtra("MARK", 0);
								startActivity(intent);
								finish();
							}else if (id.equals("111112")) {
								// Stops the current load before any navigation or network call
								// starts.
								web.stopLoading();
								boolean isLogin = Check.is_login(WebViewActivity.this);
								if (isLogin) {
									// If send has not finished yet, status is still 0, so the tap
									// only refreshes data and leaves the user on this page.
									if (1 == status) {
										Intent intel = new Intent(
												WebViewActivity.this,
												BindCardActivity.class);
										intel.putExtra("isFromMainHqTurnOut",
												false);
										intel.putExtra("isMonthDetailTrunIn",
												true);
										intel.putExtra("opencity", "nocity");
										startActivity(intel);
										finish();
									} else if (status==0) {
										// send updates status but starts no screen, so a second
										// tap is needed to move on.
										send();
									} else {
										gettongdao();
									}

								} else {// 未登录
									Intent intel = new Intent(
											WebViewActivity.this,
											LoginActivity.class);
									startActivity(intel);
									finish();
								}
							}else if(id.equals("111113")){
								// A logged-in user simply stays on the page for this id.
								boolean isLogin = Check.is_login(WebViewActivity.this);
								if (!isLogin) {
									Intent loginIntent = new Intent(
											WebViewActivity.this,
											LoginActivity.class);
									startActivity(loginIntent);
									finish();
								}
							}
							// An app link is never loaded as a page.
							return true;
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * 获取绑卡/绑微信 通道的判断
	 */
	public void gettongdao() {
		// Reads uid from preferences into a local that shadows the field.
		String uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.BINDWEY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject js = new JSONObject(response);
							// Only code 1000 leads anywhere. Any other code, and any failure,
							// leaves the user on the page with no message.
							if (js.getInt("code") == 1000) {
								JSONObject data = js.getJSONObject("data");
								String one_money = data.getString("one_money");
								String max_money = data.getString("max_money");
								String pay_way = data.getString("new_pay_way");
								// Reads the value that send cached under key "0.2" from the index
								// data's hq_money. If send has not succeeded yet, this may be
								// whatever was cached earlier.
								String hq_money = PreferencesUtils
										.getValueFromSPMap(WebViewActivity.this,
												"0.2");
								Intent intent = new Intent(
										WebViewActivity.this,
										MonthZRActivity.class);
								intent.putExtra("one_money", one_money);
								intent.putExtra("max_money", max_money);
								intent.putExtra("pay_way", pay_way);
								intent.putExtra("hq_money", hq_money);
								startActivity(intent);
								finish();

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 一进界面请求数据
	 */
	public void send() {
		// uid is added only when non-empty, so a logged-out user still gets the index data for
		// type 1.
		uid = PreferencesUtils.getValueFromSPMap(WebViewActivity.this, "uid");		
		RequestParams params = new RequestParams();
		params.put("type", "1");
		if(uid != null && !uid.equals("")) {
			params.put("uid", uid);
		}
		MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					// The TypeToken keeps the generic type Index, so getData returns an Index and
					// not a map.
					BaseModel<Index> result = new Gson().fromJson(response,
							new TypeToken<BaseModel<Index>>() {
							}.getType());
					if (result.isSuccess()) {
						Index mdata = result.getData();
						// getbankinfo reads uid from preferences itself and ignores the argument
						// value for its request.
						getbankinfo(uid);
						// 緩存利率信息
						PreferencesUtils.putValueToSPMap(WebViewActivity.this, "0.2", mdata.getHq_money());
						PreferencesUtils.putValueToSPMap(WebViewActivity.this, "0.3", mdata.getMon_money());
						initbasedata(mdata);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获得银行卡信息
	 * 
	 * @param uid
	 */
	public void getbankinfo(String uid) {
		String valueFromSPMap = PreferencesUtils.getValueFromSPMap(this, "uid");
		RequestParams params = new RequestParams();
		params.put("uid", valueFromSPMap);
		MyhttpClient.get(UrlConfig.BANK_INFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String fanhui = new String(responseBody, "UTF-8");
							fanhui = CommonUtil.transResponse(fanhui);
							JSONObject js = new JSONObject(fanhui);
							// All five getString calls come before the first put, so a missing key
							// throws JSONException before any preference is written.
							if (js.getInt("code") == 1000) {
								JSONObject data = js.getJSONObject("data");

								String bank_id = data.getString("bank_id");// 银行卡的id
								String bank_img = data.getString("bank_img");
								String bank_name = data.getString("bank_name");
								String bank_num = data.getString("bank_num");
								String binding_tel = data
										.getString("binding_tel");
								PreferencesUtils.putValueToSPMap(
										WebViewActivity.this, "pic_bank_card",
										bank_img);
								PreferencesUtils.putValueToSPMap(
										WebViewActivity.this, "bank_card_id",
										bank_id);
								PreferencesUtils.putValueToSPMap(
										WebViewActivity.this,
										"bank_card_tail_num", bank_num);
								PreferencesUtils.putValueToSPMap(
										WebViewActivity.this, "bank_name",
										bank_name);

								// The binding phone number is stored under key "0".
								PreferencesUtils.putValueToSPMap(
										WebViewActivity.this, "0", binding_tel);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/***
	 * 获取分享微信圈的信息
	 */
	private void getShareContent() {
		RequestParams params = new RequestParams();
		params.put("pic_id", picId);
		MyhttpClient.get(UrlConfig.NEWACT_SHARE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String fanhui = new String(responseBody, "UTF-8");
							fanhui = CommonUtil.transResponse(fanhui);
							JSONObject js = new JSONObject(fanhui);

							// On code 1000 the button text and share fields are set. Until then
							// ShareToWx would pass nulls to the share content.
							if (js.getInt("code") == 1000) {
								JSONObject data = js.getJSONObject("data");
								bt_text = data.getString("bt_text");
								shareBtn.setText(bt_text);
								url = data.getString("url");
								String logo = data.getString("logo");
								desc = data.getString("desc");
								title = data.getString("title");
								localImage = new UMImage(WebViewActivity.this,UrlConfig.IP + logo);
								
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	/**
	 * 显示窗口 (分享)
	 * @param v
	 */
	@SuppressWarnings("deprecation")
	public void showShareWindow(View v) {
		// The popup is built once and reused. Its title takes bt_text at that moment, so a later
		// change to bt_text does not reach it.
		if(popupwindow_share == null){
			View view = getLayoutInflater().inflate(
					R.layout.pop_weekshare_setting, null);
			// The share item routes to this activity's onClick, which calls ShareToWx.
			view.findViewById(R.id.tv_weekshare_friendzon).setOnClickListener(this);
			view.findViewById(R.id.tv_show).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.tv_title)).setText(bt_text);
			popupwindow_share = PopupWindowUtil.getPopupWindow(this, view);
			
			// A tap anywhere on the popup content closes it.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(popupwindow_share.isShowing()){
						popupwindow_share.dismiss();
					}
				}
			});
			
			// Giving the popup a background drawable makes outside touches and the back key close
			// it on older platform versions.
			popupwindow_share.setBackgroundDrawable(new BitmapDrawable());
			popupwindow_share.setFocusable(true);
			popupwindow_share.setOutsideTouchable(true);
			
			popupwindow_share.setTouchInterceptor(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A touch outside the popup closes it and is consumed; all other touches pass
					// through.
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupwindow_share.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		popupwindow_share.update();
		// Anchored at the bottom of the window that holds v, with no offset.
		popupwindow_share.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Posts the uid to the share reward endpoint. The response is not read on success or failure.
	 */
	private void getReward(){
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.post(UrlConfig.SHARE_HB, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
			}
		});
	}
	
	/**
	 * A new WeChat circle handler is registered on each call, and the content comes from the
	 * fields that getShareContent filled.
	 */
	private void ShareToWx(){
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,UrlConfig.WX_APPID,UrlConfig.WX_APPSECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);
		circleMedia.setShareContent(desc);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
		mController.postShare(WebViewActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				
			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				// Only a 200 result closes the popup and, 100 ms later, requests the reward. Any
				// other code leaves the popup open.
				if (eCode == 200) {
					popupwindow_share.dismiss();
					//延时调用红包接口
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getReward();
						}
					}, 100);					
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			// After a launch from the start ad, MainActivity is opened before finishing, so the
			// user does not leave the app.
			boolean isFromStartAd=getIntent().getBooleanExtra("isFromStartAd", false);
			if(isFromStartAd){
				Intent it=new Intent(this,MainActivity.class);
				startActivity(it);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.btn_hdShare:
			// A logged-out user is sent to login while this activity stays open, unlike the link
			// path, which finishes it.
			boolean isLogin = Check.is_login(this);
			if (isLogin) {
				showShareWindow(v);
			}else {
				Intent intent  = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_weekshare_friendzon:
			// 添加微信朋友圈
			ShareToWx();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog from outliving the activity's window.
		waittingDialog.dismiss();
		super.onDestroy();
	}
	 protected void initbasedata(Index mdata) {
			pwd = mdata.getPwd();
			if (pwd == 1) {
				PreferencesUtils.putBooleanToSPMap(this, "has_deal_passwd",
						false);
			} else {
				PreferencesUtils.putBooleanToSPMap(this, "has_deal_passwd",
						true);
			}

			String bankid = mdata.getBank_id();
			// With no bank id, the status is stored; with an id, only the card id is stored at
			// this step.
			if (bankid == null) {
				int status = mdata.getBank_status();
				PreferencesUtils.putIntToSPMap(this, "bank_status", status);
			} else {
				PreferencesUtils.putValueToSPMap(this, "bank_card_id", bankid);
			}
			// Example: a bank id with status 0 stores the card id, sets the field to 0 and writes
			// no bank_status. Status 0 is written only through the null bank id branch.
			status = mdata.getBank_status();
			if (status != 0) {
				PreferencesUtils.putIntToSPMap(this, "bank_status", status);
			}
		}
}
