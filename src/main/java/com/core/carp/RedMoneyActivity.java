/*
 * Shows the user's trial-money (体验金) red-packet records in a list with pull-to-refresh and paged
 * loading, and runs a weekly WeChat share that earns a reward. onCreate reads the uid, wires the
 * views, shows the base class dialog and fetches page 1. getRedList appends each page's HbDetail
 * items to mList, which backs the adapter, and refreshes the header totals and count. The footer
 * load increments page until the count runs out, and the header refresh resets it to 1. The share
 * button fetches share text from the server into the title, logo, shareContent and url fields,
 * then opens a popup; a successful Moments share claims the reward and reloads from page 1.
 */
package com.core.carp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.core.carp.asset.RedMoneyAdapter;
import com.core.carp.autolistview.AbPullToRefreshView;
import com.core.carp.autolistview.AbPullToRefreshView.OnFooterLoadListener;
import com.core.carp.autolistview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PopupWindowUtil;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import model.BaseModel;
import model.HBInfo;
import model.HbDetail;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RedMoneyActivity extends Base2Activity implements OnClickListener,
		OnHeaderRefreshListener, OnFooterLoadListener {

	private ListView mListView;
	private TextView nodataTv;
	private View headView;
	private TextView currentHbTv;
	// 累计收益红包
	private TextView ljsyTv;
	private Button weekShareBtn;
	private AbPullToRefreshView mAbPullToRefreshView;
	/**
	 * Kept as a string and parsed to int in onFooterLoad and in the failure handler; "1" is the
	 * first page.
	 */
	private String page = "1";
	private String userId;
	/**
	 * The adapter is built once on this same list, so it is cleared and appended in place and
	 * notifyDataSetChanged picks up the changes.
	 */
	private List<HbDetail> mList = new ArrayList<HbDetail>();
	private RedMoneyAdapter redMoneyAdapter;
	private HBInfo hbInfo;
	/**
	 * Total record count from the server; while it is "0" the first footer load computes 20, which
	 * is not below 0 + 10, so nothing more is fetched.
	 */
	private String count = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before getRedList because userId is sent with the request, and
		// findViewById must run first because the callbacks write to the views.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_red_money);
		initData();
		findViewById();
		showDialog();
		getRedList();
	}

	@Override
	protected void initData() {
		userId = PreferencesUtils.getValueFromSPMap(this, "uid");
		// Both share methods post through mController, so sharing relies on initData having run.
		mController = UMServiceFactory.getUMSocialService(UrlConfig.IP);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_two)).setText("体验金");
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		findViewById(R.id.title_img).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listview_hbmoney);
		nodataTv = (TextView) findViewById(R.id.tv_emptydata);
		mListView.setDividerHeight(0);
		headView = LayoutInflater.from(this).inflate(R.layout.redmoney_headview, null);
		currentHbTv = (TextView) headView.findViewById(R.id.tv_currenthb);
		ljsyTv = (TextView) headView.findViewById(R.id.tv_ljhbsy);
		// The header is added here, before any adapter exists; setAdapter happens only in
		// getRedList.
		mListView.addHeaderView(headView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		weekShareBtn = (Button) findViewById(R.id.btn_shareWeek);
		weekShareBtn.setOnClickListener(this);
		findViewById(R.id.title_img).setOnClickListener(this);
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Registers the WeChat friend handler and posts content from the fields filled by
	 * redShareWeek; on success it neither dismisses the popup nor claims the reward, and only a
	 * non-200 code shows a toast.
	 */
	private void share2Wx() {
		UMWXHandler wxHandler = new UMWXHandler(this, UrlConfig.WX_APPID, UrlConfig.WX_APPSECRET);
		wxHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(localImage);
		mController.setShareMedia(weixinContent);
		mController.postShare(this, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (eCode != 200) {
					Toast.makeText(RedMoneyActivity.this, "分享失败!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void share2WxCircle() {
		// Same WeChat handler, switched to Moments by setToCircle(true) before it is added to the
		// SDK.
		UMWXHandler wxCircleHandler = new UMWXHandler(this, UrlConfig.WX_APPID, UrlConfig.WX_APPSECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(title);// 朋友圈分享 显示标题
		circleMedia.setShareContent(shareContent);
		circleMedia.setShareImage(localImage);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// A Moments share is the only path that calls getShareReward; code -101 adds the
				// no-authorization text to the failure toast.
				if (eCode == 200) {
					popupwindow_share.dismiss();
					getShareReward();
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					Toast.makeText(RedMoneyActivity.this, "分享失败" + eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 朋友圈分享成功后领取周分享奖励，成功后刷新列表
	 */
	private void getShareReward() {
		// Status "1" is sent with the weekly share key; on code 1000 the list is reset to page 1
		// and reloaded so the header totals include the reward, and on failure nothing but the
		// base handler runs.
		RequestParams params = new RequestParams();
		params.put("key", "ACTIVITY_TYPE_WEEK_SHARE");
		params.put("uid", userId);
		params.put("status", "1");
		MyhttpClient.post(UrlConfig.HD_WEEK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("code") == 1000) {
						Log.i("请求成功", "" + response);
						page = "1";
						mList.clear();
						if (redMoneyAdapter != null) {
							redMoneyAdapter.notifyDataSetChanged();
						}
						getRedList();
					} else {
						Log.i("请求失败", "" + obj.getString("msg"));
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
	 * Sends the current page and uid; both callbacks end the footer and header animations and
	 * dismiss the dialog, whichever gesture started the request.
	 */
	private void getRedList() {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("uid", userId);
		MyhttpClient.get(UrlConfig.MONACC_HB_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				dismissDialog();
				// The page that failed is put back, so the next footer load asks for it again.
				page = String.valueOf(Integer.parseInt(page) - 1);
				ToastUtil.show(RedMoneyActivity.this, "请求失败,请检查网络连接哦!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				dismissDialog();
				try {
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					// The anonymous TypeToken keeps the generic argument so Gson can fill
					// BaseModel's data as an HBInfo.
					Type type = new TypeToken<BaseModel<HBInfo>>() {
					}.getType();
					BaseModel<HBInfo> result = gson.fromJson(response, type);
					if (result.isSuccess()) {
						hbInfo = result.getData();
						// Totals and count are overwritten by every page, so the latest response
						// wins.
						currentHbTv.setText(hbInfo.getHb_sum_money());
						count = hbInfo.getCount();
						ljsyTv.setText(hbInfo.getHb_sum_sy());
						List<HbDetail> list = hbInfo.getList();
						// An empty page only sets the empty view; rows already loaded stay in
						// mList.
						if (list.size() > 0) {
							mList.addAll(list);
							// The adapter is created on the first non-empty page; later pages only
							// notify it.
							if (redMoneyAdapter == null) {
								redMoneyAdapter = new RedMoneyAdapter(RedMoneyActivity.this, mList);
								mListView.setAdapter(redMoneyAdapter);
							} else {
								redMoneyAdapter.notifyDataSetChanged();
							}
						} else {
							mListView.setEmptyView(nodataTv);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(RedMoneyActivity.this, "请求失败,请检查网络连接哦!");
				}
			}
		});
	}

	/**
	 * 分享获得体验金
	 */
	private void redShareWeek() {
		// Asks the server for this week's share text; on code 1000 it copies the fields and opens
		// the popup, otherwise it toasts the server's msg.
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		params.put("key", "ACTIVITY_TYPE_WEEK_SHARE");
		MyhttpClient.get(UrlConfig.AD_SHARE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(RedMoneyActivity.this, "网络错误,请检查网络");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					JSONObject obj = new JSONObject(response);
					if (obj.getInt("code") == 1000) {
						String data = obj.getString("data");
						JSONObject object = new JSONObject(data);
						title = object.getString("title");
						logo = object.getString("logo");
						shareContent = object.getString("desc");
						url = object.getString("url");
						// getInt throws JSONException when a key is absent, so a partial response
						// leaves the popup unshown.
						is_share = object.getInt("is_share");
						week_moneys = object.getInt("week_money");

						showShareWindow(weekShareBtn);
						// The image is built right after the popup opens, before the user can pick
						// a target.
						localImage = new UMImage(RedMoneyActivity.this, logo);
					} else {
						String msg = obj.getString("msg");
						ToastUtil.show(RedMoneyActivity.this, msg);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private String title;
	private String logo;
	private String shareContent;
	private String url;
	private int is_share;
	/**
	 * Overwritten by every successful redShareWeek before the popup is shown.
	 */
	private int week_moneys = 1000;

	@SuppressWarnings("deprecation")
	PopupWindow popupwindow_share;
	private TextView display_text;
	private TextView tv_title;

	/**
	 * Builds the popup once and reuses it; each call refreshes its title and hint from the current
	 * week_moneys and is_share, then shows it.
	 */
	public void showShareWindow(View v) {
		// The popup is built only on the first call. Its title and hint are set on every call, so
		// they follow the latest week_moneys and is_share.
		if (popupwindow_share == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_weekshare_setting, null);
			view.findViewById(R.id.ly_all_weekshare).setOnClickListener(this);
			view.findViewById(R.id.tv_weekshare_friendzon).setOnClickListener(this);
			view.findViewById(R.id.tv_weekshare_friend).setOnClickListener(this);
			display_text = (TextView) view.findViewById(R.id.tv_show);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			popupwindow_share = PopupWindowUtil.getPopupWindow(this, view);
			// Tapping anywhere on the popup's root view dismisses it; the two share rows have
			// their own listeners.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupwindow_share.isShowing()) {
						popupwindow_share.dismiss();
					}
				}
			});
			// A non-null background together with focusable and outside-touchable lets back
			// presses and outside taps close the popup.
			popupwindow_share.setBackgroundDrawable(new BitmapDrawable());
			popupwindow_share.setFocusable(true);
			popupwindow_share.setOutsideTouchable(true);
			popupwindow_share.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			popupwindow_share.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Outside touches are consumed after dismissing; all other events pass
					// through.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						popupwindow_share.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		tv_title.setText(week_moneys + "元分享体验金,周周送不停");
		// is_share 1 hides the hint; any other value shows it.
		if (is_share == 1) {
			display_text.setVisibility(View.GONE);
		} else {
			display_text.setVisibility(View.VISIBLE);
		}
		popupwindow_share.update();
		// Anchored to the bottom of the window that holds v, with no offset.
		popupwindow_share.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the title bar, the share button and the popup rows; ly_all_weekshare
		// has no case and falls to default.
		switch (v.getId()) {
		case R.id.layout_back_two:
			finish();
			break;
		case R.id.btn_shareWeek:
			redShareWeek();
			break;
		case R.id.tv_weekshare_friend:// 微信好友
			share2Wx();
			break;
		case R.id.tv_weekshare_friendzon:// 微信朋友圈
			share2WxCircle();
			break;
		case R.id.title_img:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title","体验金说明");
			// The help page is opened in WebViewActivity under the server base address.
			intent.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=35");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The page is incremented before the check, and each page is treated as 10 records; ceil
		// of an int product changes nothing. With count 25: page 2 gives 20 < 35 and loads, page 3
		// gives 30 < 35 and loads, page 4 gives 40 and stops.
		page = String.valueOf((Integer.parseInt(page) + 1));
		double pages = Math.ceil(Integer.parseInt(page) * 10);
		if (pages < Integer.parseInt(count) + 10) {
			getRedList();
		} else {
			// When the check stops, page stays incremented; only a header refresh or a reward
			// reload sets it back to 1.
			mAbPullToRefreshView.onFooterLoadFinish();
			ToastUtil.show(this, "已加载完所有数据！");
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The list is cleared and the adapter notified before the request so old rows disappear at
		// once; if the request fails, page drops to "0", and the next footer load asks for page 1
		// again.
		page = "1";
		mList.clear();
		if (redMoneyAdapter != null) {
			redMoneyAdapter.notifyDataSetChanged();
		}
		getRedList();
	}

	/**
	 * Set in initData and shared by share2Wx and share2WxCircle.
	 */
	UMSocialService mController = null;
	/**
	 * Set by redShareWeek from the logo address and used by both share methods.
	 */
	UMImage localImage;
}
