/*
 * Shows earnings for a privilege program. It reads an InviteCodeModel from the launching intent,
 * draws current earnings against the limit on a custom seek bar, and loads earning records for the
 * stored uid into a ListView through InviteAdapter. onCreate runs initData before the view setup
 * and the request, because the view setup reads model and send reads uid. A separate path asks the
 * server for share content and opens ShareActivity with it. showShareWindow and wechatShare offer
 * a popup that posts a webpage message through the WeChat API, either to a chat or to the
 * timeline.
 */
package com.core.carp.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.DensityUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.NetImgFile;
import com.core.carp.utils.PopupWindowUtil;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.core.carp.utils.WXUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import model.BaseModel;
import model.InviteCodeModel;
import model.TQInfo;
import model.TQlistinfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list rows and the share popup are inflated with a null parent, which this annotation
 * suppresses the lint warning for.
 */
@SuppressLint("InflateParams")
public class TqSyActivity extends Base2Activity implements OnClickListener {

	private ListView mlist;
	private com.core.carp.ui.MySeekBar my_seekbar;
	/**
	 * Set in initData from the intent extra; findViewById dereferences it at once, so the activity
	 * must be started with this extra.
	 */
	private InviteCodeModel model;
	private String uid;
	private String invite_code;//邀请码
	private TextView noData;
	/**
	 * Stays null until showShareWindow first builds it; every later call reuses the same instance.
	 */
	private PopupWindow popupwindow;
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call
		// cannot move below it.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tqsy);

		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		model = (InviteCodeModel) getIntent().getSerializableExtra("InviteCodeModel");
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		// The app is registered here, once per activity, so that wechatShare can call sendReq
		// later.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		mlist = (ListView)findViewById(R.id.listView1);
		// The invite code comes from shared preferences under a fixed key and is only displayed in
		// the share popup.
		invite_code = PreferencesUtils.getValueFromSPMap(this,"59477042");
	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.title_center_two)).setText("特权收益");
		findViewById(R.id.tv_title_two).setVisibility(View.INVISIBLE);
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		findViewById(R.id.tv_title_two).setOnClickListener(this);
		TextView tv_teq_limit = (TextView) findViewById(R.id.tv_teq_limit);
		my_seekbar = (com.core.carp.ui.MySeekBar) findViewById(R.id.mySeekBar1);
		String teq_shouyi = model.getTeq_shouyi();
		String teq_limit = model.getTeq_limit();
		// Both strings must be numeric: null throws NullPointerException and other text throws
		// NumberFormatException, either of which ends onCreate.
		double shouyi = Double.parseDouble(teq_shouyi);
		double limit  = Double.parseDouble(teq_limit);
		int screenWidth = DensityUtil.getScreenWidth(this);
		int dp2px = DensityUtil.dip2px(this,60);
		// Scales the earnings to the usable bar width. With a 1080 px screen, 60 dp of 180 px,
		// shouyi 2 and limit 8, the result is (900 * 2) / 8 = 225. A limit of 0 gives Infinity or
		// NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		int w = (int) (((screenWidth-dp2px) * shouyi)/limit);
		// The second position sits 10 px past the first, and the raw earnings string is passed as
		// the label.
		my_seekbar.setData(w, w+10, model.getTeq_shouyi());
		tv_teq_limit.setText(teq_limit+"%");
		mlist = (ListView) findViewById(R.id.listView1);
		noData = (TextView) findViewById(R.id.tv_tqsyNodata);
		TextView tvt = (TextView) findViewById(R.id.textView3);
		tvt.setText("温馨提示 : 关注微信公众号 “示例金融” 获取更多特权");

	}

	@Override
	protected void initUI() {
		send();
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_two:
			finish();
			break;

		case R.id.ly_all_share:
			// This view lives in the popup layout, so its click can only arrive after
			// showShareWindow has inflated it.
			popupwindow.dismiss();
			break;
		case R.id.tv_title_two://操作说明
			String path = UrlConfig.IP+"/m/Tequan/rule?type=app";
			Intent intent = new Intent(this,InviteFriendActivity.class);
			intent.putExtra("title", "特权收益");
			intent.putExtra("path", path);
			startActivity(intent);

			break;
		default:
			break;
		}

	}

	public void send(){
		// Each callback below closes this dialog, on both success and failure.
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.TEQUAN_LIST, params, new AsyncHttpResponseHandler(){
			// The adapter belongs to this handler instance, so it starts out null for every call
			// to send.
			private InviteAdapter ivt;
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissDialog();
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissDialog();
				try {
					// The body is decoded as UTF-8 and passed through CommonUtil.transResponse
					// before Gson parses it.
					String response = new String(responseBody,"UTF-8");
					response = CommonUtil.transResponse(response);
					Log.e("打印的日志", response);
					// Only a successful BaseModel is used. A failed model is skipped; a body that
					// does not parse, or null data or list, is caught below.
					BaseModel<TQlistinfo> result = new Gson().fromJson(response,new TypeToken<BaseModel<TQlistinfo>>(){}.getType());
					if(result.isSuccess()){
						TQlistinfo data = result.getData();
						ArrayList<TQInfo> list = data.getList();
						if(ivt==null){
							// An empty list hides the ListView and shows the no-data text in its
							// place, so the screen shows only one of the two views.
							if(list.size()>0){
								mlist.setVisibility(View.VISIBLE);
								noData.setVisibility(View.GONE);
								ivt = new InviteAdapter(list);
								mlist.setAdapter(ivt);
							}else{
								mlist.setVisibility(View.GONE);
								noData.setVisibility(View.VISIBLE);
							}
						}else{
							ivt.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onSuccess(statusCode, headers, responseBody);
			}
			
		});

	}
	/**
	 * Binds each TQInfo to a row: the source text, the end time and the added earnings.
	 */
	class InviteAdapter extends BaseAdapter{

		ArrayList<TQInfo> list;
		public InviteAdapter(ArrayList<TQInfo> list) {
			this.list = list;
		}

		public class ViewHolder{
			
			TextView tv_source;
			TextView tv_time;
			TextView tv_addTq;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the TQInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so findViewById runs only
			// for newly inflated rows.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.adapter_tqsy,null);
				holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_overTime);
				holder.tv_addTq = (TextView) convertView.findViewById(R.id.tv_addTq);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			TQInfo data = list.get(position);
			holder.tv_source.setText(data.getInvite_lang());
			holder.tv_time.setText(data.getE_time());
			holder.tv_addTq.setText(data.getShouyi());
			return convertView;
		}

	}
	/**
	 * Requests share content for the uid. On success, it passes the title, content, image URL and
	 * share URL as extras to ShareActivity.
	 */
	protected void sendshare() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.INVITE_SHARE, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				ToastUtil.show(TqSyActivity.this, getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					dismissDialog();
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					JSONObject jsb = new JSONObject(response);
					// Only code 1000 opens ShareActivity. A missing key in data throws
					// JSONException, which is caught below, and no screen opens.
					if(jsb.getInt("code") == 1000){
						JSONObject jso = jsb.getJSONObject("data");
						String title = jso.getString("title");
						String content  = jso.getString("content");
						String image_url = jso.getString("image_url");
						String share_url = jso.getString("share_url");
						Intent intent = new Intent(TqSyActivity.this,ShareActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("content", content);
						intent.putExtra("image_url", image_url);
						intent.putExtra("share_url", share_url);

						startActivity(intent);
					}else{
						jsb.getString("msg");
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
	 * Shows a centered popup with the invite code and two share buttons, each of which calls
	 * wechatShare and then dismisses the popup.
	 */
	public void showShareWindow(final View v, final String title, final String content, final String image_url, final String share_url) {
		// The listeners capture the share arguments only on the first call. Later calls show the
		// same popup and share what the first call passed.
		if (popupwindow == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_share_setting, null);
			view.findViewById(R.id.tv_title).setVisibility(View.GONE);
			view.findViewById(R.id.invite_layout).setVisibility(View.VISIBLE);
			TextView tv_invite = (TextView) view.findViewById(R.id.tv_invitecode);
			tv_invite.setText(invite_code);
			view.findViewById(R.id.ly_all_share).setOnClickListener(this);
			view.findViewById(R.id.tv_share_1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Flag 0 selects a chat session in wechatShare; flag 1 selects the
						// timeline.
						wechatShare(0, title, content, image_url, share_url);
						TqSyActivity.this.popupwindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			view.findViewById(R.id.tv_share_2).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						wechatShare(1, title, content, image_url, share_url);
						TqSyActivity.this.popupwindow.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// PopupWindowUtil builds the window from the application context around the inflated
			// view.
			popupwindow = PopupWindowUtil.getPopupWindow(getApplicationContext(), view);
			popupwindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			// A touch reported as outside the popup dismisses it and is consumed; every other
			// touch is passed through.
			popupwindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						TqSyActivity.this.popupwindow.dismiss();
						return true;
					}
					return false;
				}
			});
			popupwindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
		// The window is refreshed before each show, because the instance is reused across calls.
		popupwindow.update();
		popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);		

	}
	// 微信分享
		private void wechatShare(final int flag,final String title, final String content, final String image_url, final String share_url ) throws Exception {
			// The image is downloaded on a background thread so the UI thread never blocks on
			// network. Any failure is only logged.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//初始化WXWebpageObject
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = share_url;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = title;
						msg.description = content;
						Bitmap bmpSrc =BitmapFactory.decodeStream(NetImgFile.getImageStream(image_url));//把图片的url变成Bitmap;
						// The thumbnail is scaled to 150x150 before it is turned into bytes for
						// thumbData. Without an image the page is shared without a thumbnail.
						if (bmpSrc != null) {
							Bitmap bmpScale = Bitmap.createScaledBitmap(bmpSrc, 150, 150, true);
							msg.thumbData = WXUtil.bmpToByteArray(bmpScale, true);
						}
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The current time in milliseconds serves as the transaction id for this
						// request.
						req.transaction = String.valueOf(System.currentTimeMillis());
						req.message = msg;
						// Any flag other than 0 posts to the timeline.
						req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
						wxApi.sendReq(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
					).start();

		}
}
