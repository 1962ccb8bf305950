/*
 * Builds a "more" menu screen that shows whether the user is signed in, a masked name and phone
 * number and an avatar, and sends each tap to another screen, a customer-service call dialog or a
 * bank-card flow. onCreate builds the image options, reads the service number and wires the views,
 * but the labels are filled only by onResume, which reloads the stored profile values from
 * preferences, masks them and then calls initUI. For the bank-card tap, the stored bank_status
 * picks a bind prompt, a review screen or a server lookup that opens the card details and caches
 * them in preferences.
 */
package com.core.carp.security;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.bank_card.BindCardActivity;
import com.core.carp.bank_card.BindCardSelect2Activity;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.LoginActivity;
import com.core.carp.menu.GongGaoActivity;
import com.core.carp.menu.InviteFriendActivity;
import com.core.carp.personal.AboutcarpActivity;
import com.core.carp.personal.CommonProblmActivity;
import com.core.carp.personal.MyBankActivity;
import com.core.carp.ui.CustomIMGDialog;
import com.core.carp.ui.Custom_call_Dialog;
import com.core.carp.ui.RoundImageView;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends Base2Activity implements
		android.view.View.OnClickListener {
	private TextView tv_phone, tv_name;
	/**
	 * phoneNumber holds the masked form of bind_mobile, and real_name is overwritten with its
	 * masked or placeholder form, so onResume rereads both from preferences before masking again.
	 */
	private String real_name,phoneNumber,bind_mobile,user_id,headImage;
	private RoundImageView rImage;
	private DisplayImageOptions options;
	private String service_phoneNum;
	/**
	 * Kept as a field so the dialog's own button listener can reach it and dismiss it.
	 */
	private CustomIMGDialog csd;
	/**
	 * Bank-card state read from the bank_status preference in onResume: 1 shows the bind prompt, 2
	 * opens the review screen, and any other value triggers a server lookup.
	 */
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal);
		AppManager.getAppManager().addActivity(this);
		// initUI is not called here; it is left to onResume so it sees the freshly loaded and
		// masked name and phone.
		initData();
		findViewById();

	}

	@Override
	protected void initData() {
		
		// These options are used only when the avatar is downloaded in onResume; a file already in
		// the disc cache is decoded directly and bypasses them.
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 缓存图片到内存缓存中
				.cacheOnDisc(true) // 缓存图片到磁盘缓存中
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片色彩模式，RGB_565模式为了节省内存
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(false) // 是否考虑JPEG的exif参数（旋转，翻转）
				.build();

		// Read once at creation, so a service number changed in preferences later is not seen
		// until the activity is recreated.
		service_phoneNum = PreferencesUtils.getOtherValueFromSPMap(this,
				"service_tel");

	}

	@Override
	protected void findViewById() {
		findViewById(R.id.layout_about_carp).setOnClickListener(this);
		findViewById(R.id.layout_question).setOnClickListener(this);
		findViewById(R.id.layout_servicephone).setOnClickListener(this);
		findViewById(R.id.img_person_phone).setOnClickListener(this);
		findViewById(R.id.layout_invite).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		findViewById(R.id.layout_personinf).setOnClickListener(this);
		findViewById(R.id.layout_gonggao).setOnClickListener(this);
		LinearLayout layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		TextView title_center_text =(TextView) findViewById(R.id.title_center_text); 
		title_center_text.setText("更多");
		rImage = (RoundImageView) findViewById(R.id.my_headpic);

	}

	@Override
	protected void initUI() {
		if (Check.is_login(this)) {
			tv_name.setText(real_name);
			tv_phone.setVisibility(View.VISIBLE);
			tv_phone.setText(phoneNumber);
		} else {
			tv_name.setText("登录 / 注册");
			tv_phone.setVisibility(View.GONE);
		}

		
	}

	@Override
	protected void setListener() {
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_personinf:// 个人信息
			if (Check.is_login(this)) {
				startActivity(new Intent(this, SecurityActivity.class));
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.layout_question:// 常见问题
			startActivity(new Intent(this, CommonProblmActivity.class));
			break;
		case R.id.layout_gonggao:// 公告
			startActivity(new Intent(this,GongGaoActivity.class));
			break;
		case R.id.layout_about_carp:// 关于小鲤鱼
			startActivity(new Intent(this, AboutcarpActivity.class));
			break;
		case R.id.layout_invite:// 邀请好友
		Intent intent = new Intent(this, InviteFriendActivity.class);
		startActivity(intent);
			break;
		case R.id.layout_servicephone:
		case R.id.img_person_phone:
			// The service row and the phone icon open the same dialog, which shows the number read
			// in initData.
			final Custom_call_Dialog call_dialog = new Custom_call_Dialog(
					this, "呼叫客服", service_phoneNum);
			call_dialog.btn_custom_dialog_sure.setText("呼叫");
			call_dialog.btn_custom_dialog_cancel.setText("取消");
			call_dialog.btn_custom_dialog_sure
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// ACTION_CALL dials at once instead of opening the dialer, which
							// Android allows only when the app holds the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + service_phoneNum));
							startActivity(intent);
							call_dialog.dismiss();
						}
					});
			call_dialog.btn_custom_dialog_cancel
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							call_dialog.dismiss();

						}
					});
			call_dialog.show();
			break;
		case R.id.bank_layout:
		
			// status comes from the last onResume, so it reflects the stored bank_status, not a
			// live server check.
			if (status == 1) {
				// 跳转绑卡页面
				csd = new CustomIMGDialog(this, "您尚未绑定银行卡",
						"提供支付密码保障");
				csd.btn_custom_dialog_sure.setText("立即绑卡");
				csd.btn_custom_dialog_sure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(PersonalActivity.this,
								BindCardActivity.class));
						csd.dismiss();
					}
				});
				csd.show();
			} else if (status == 2) {// 审核中
				// Under review opens the card selection screen with type "1"; the return leaves
				// onClick just as break would.
				Intent intel = new Intent(this, BindCardSelect2Activity.class);
				intel.putExtra("type", "1");
				startActivity(intel);
				return;
			} else {
				// Any status other than 1 or 2, including 0, asks the server for the bound card.
				getbankinfo();
			}
			break;
		case R.id.layout_back:
			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every profile value is reread on each resume, so returning from the login or binding
		// screens refreshes the labels and avatar.
		status = PreferencesUtils.getIntFromSPMap(this, "bank_status");
		real_name=PreferencesUtils.getValueFromSPMap(this, "name");
		user_id=PreferencesUtils.getValueFromSPMap(this, "uid");
		bind_mobile = PreferencesUtils.getValueFromSPMap(this, "tel");
		phoneNumber = bind_mobile;
		// Masks the characters at index 3 to 6, e.g. 13812345678 becomes 138****5678; numbers
		// shorter than seven characters are shown unchanged.
		if(!StringDealUtil.isEmpty(phoneNumber)&&phoneNumber.length()>=7){
			phoneNumber = phoneNumber.substring(0,3)+"****"+phoneNumber.substring(7,phoneNumber.length());
		}
		headImage =PreferencesUtils.getValueFromSPMap(this, "head_img");
		Log.i("用户头像", ""+headImage);
		if(Check.is_login(this)){
			 // The disc cache is keyed by the full URL, UrlConfig.IP plus head_img, the same
			 // string later passed to displayImage, so an avatar downloaded earlier is found here.
			 File imageLoadFile = ImageLoader
			 .getInstance().getDiscCache().get(UrlConfig.IP + headImage);
			 // A cached file is decoded synchronously on the main thread; otherwise the loader
			 // fetches it asynchronously, and nothing is requested when head_img is empty.
			 if(imageLoadFile.exists()){
				 Log.i("文件存在", "存在");
				Bitmap bm =BitmapFactory.decodeFile(imageLoadFile.getAbsolutePath());
				rImage.setImageBitmap(bm);
			 }else{
				 Log.i("文件不存在", "不存在");
				 if(!StringDealUtil.isEmpty(headImage)){
					ImageLoader.getInstance().displayImage(UrlConfig.IP+headImage, rImage, options); 
				 }
			 }
			
		}else{
			rImage.setImageResource(R.drawable.default_head);
		}
			
		// Keeps only the first character: a one- or two-character name becomes that character plus
		// "*", a three-character or longer name becomes it plus "**", and an empty name is
		// replaced by the un_name string.
		if (!"".equals(real_name)) {
			if (real_name.length() == 2 || real_name.length() == 1) {
				real_name = real_name.substring(0, 1) + "*";
			} else if (real_name.length() > 2) {
				real_name = real_name.substring(0, 1) + "**";
			}
		} else {
			real_name = getResources().getString(R.string.un_name);

		}
		// Called last so the labels show the masked values computed above.
		initUI();
	}
	
	/**
	 * 获取银行卡信息
	 */
	public void getbankinfo() {
		// The loading dialog is dismissed in both onSuccess and onFailure.
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", user_id);
		MyhttpClient.get(UrlConfig.BANK_INFO, params,
				new AsyncHttpResponseHandler() {
					// Each call creates a new handler, so these fields belong to a single request.
					private String fanhui;
					private String bank_id;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						dismissDialog();
						ToastUtil.show(PersonalActivity.this,"网络错误,请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						dismissDialog();
						try {
							fanhui = new String(responseBody, "UTF-8");
							Log.e("银行卡返回信息", fanhui);
							JSONObject js = new JSONObject(fanhui);
							// getInt and getString throw JSONException when a field is missing;
							// the catch below then shows the network error.
							if (js.getInt("code") == 1000) {
								JSONObject data = js.getJSONObject("data");
								bank_id = data.getString("bank_id");
								String bank_img = data.getString("bank_img");
								String bank_name = data.getString("bank_name");
								String bank_num = data.getString("bank_num");

								// The card details screen gets the four values as extras, and the
								// same values are also saved to preferences under pic_bank_card,
								// bank_card_id, bank_card_tail_num and bank_name.
								Intent intel = new Intent(PersonalActivity.this,
										MyBankActivity.class);
								intel.putExtra("bank_img", bank_img);
								intel.putExtra("bank_id", bank_id);
								intel.putExtra("bank_name", bank_name);
								intel.putExtra("bank_num", bank_num);
								startActivity(intel);
								PreferencesUtils.putValueToSPMap(PersonalActivity.this,
										"pic_bank_card", bank_img);
								PreferencesUtils.putValueToSPMap(PersonalActivity.this,
										"bank_card_id", bank_id);
								PreferencesUtils.putValueToSPMap(PersonalActivity.this,
										"bank_card_tail_num", bank_num);
								PreferencesUtils.putValueToSPMap(PersonalActivity.this,
										"bank_name", bank_name);
							} else {
								// For any other code the server's msg text is shown as a toast.
								Log.i("错误信息", js.getString("msg"));
								ToastUtil.show(PersonalActivity.this, js.getString("msg"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(PersonalActivity.this,"网络错误,请重试");
						}
					}

				});
	}

}
