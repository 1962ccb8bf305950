/*
 * Shows the user's bound bank card and starts the flow to change it. Each time the screen becomes
 * visible, onStart redraws the logo, bank name, tail number and verification label from shared
 * preferences. The change button calls getbankinfo, which fetches the full card record for the
 * stored uid and writes the picture, id, tail number and bank name back to preferences. It then
 * opens either the bank-selection screen or the card-form screen with the record in the extras.
 * Tapping the hint text opens a dialog that can place a phone call.
 */
package com.core.carp.personal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.bank_card.BindCard2Activity;
import com.core.carp.bank_card.BindCardSelect2Activity;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.ui.Custom_call_Dialog;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import model.BaseModel;
import model.GetBankInfo;

import org.apache.http.Header;

/**
 * 我的银行卡
 * 
 * 
 */
public class MyBankActivity extends Base2Activity implements View.OnClickListener {

	private Button btn_bank;
	private TextView tv_bankname, tv_bankwh, tv_ischeck;
	private ImageView img_banklog;
	/**
	 * These hold copies of preference values, refreshed in onStart before they are shown.
	 */
	private String bank_img, is_check, bank_name, bank_num;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds the latest instance and is set only after setup in onCreate completes; cleared when
	 * that instance is destroyed.
	 */
	public static Activity mActivity;
	private Custom_call_Dialog call_dialog; // 拨号对话框
	/**
	 * Read once from preferences in initData and sent as the only request parameter in
	 * getbankinfo.
	 */
	private String uid;
	/**
	 * Taken from the launching Intent and forwarded only when getbankinfo opens BindCard2Activity.
	 */
	private boolean isFromSecurity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank);
		initData();
		findViewById();
		initUI();
		setListener();
		mActivity = this;
	}

	@Override
	protected void onDestroy() {
		if (mActivity == this) {
			mActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Because this runs in onStart rather than onCreate, values saved by getbankinfo or the
		// change screens are redrawn when the user comes back.
		super.onStart();
		Intent data = getIntent();
		if (data != null) {
			bank_img = PreferencesUtils.getValueFromSPMap(MyBankActivity.this,
					"pic_bank_card");
			bank_name = PreferencesUtils.getValueFromSPMap(this, "bank_name");
			bank_num = PreferencesUtils.getValueFromSPMap(this,
					"bank_card_tail_num");
			is_check = PreferencesUtils.getValueFromSPMap(this, "0");

			imageLoader.displayImage(bank_img, img_banklog, options);
			tv_bankname.setText(bank_name);
			tv_bankwh.setText("(尾号" + bank_num + ")");
			// "1" labels the card as verified and colors the label, "0" hides the label, and any
			// other value leaves the button and label as the layout defines them.
			if ("1".equals(is_check)) {
				btn_bank.setText("更改开户行信息");
				tv_ischeck.setText("(已认证)");
				tv_ischeck.setTextColor(getResources().getColor(
						R.color.main_content_color));
			} else if ("0".equals(is_check)) {
				btn_bank.setText("更改银行卡信息");
				tv_ischeck.setVisibility(View.INVISIBLE);
			}

		}
	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		imageLoader = MyApp.getInstance().gImageLoader;
		// resetViewBeforeLoading clears the logo view before each load, so a previous logo does
		// not stay visible while a new one downloads; imageLoader is the app-wide instance held by
		// MyApp.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisc(true).build();
		isFromSecurity = getIntent().getBooleanExtra("isFromSecurity", false);
	}

	@Override
	protected void findViewById() {
		TextView titleText = (TextView) findViewById(R.id.title_center_text);
		titleText.setText("我的银行卡");
		btn_bank = (Button) findViewById(R.id.btn_mybank_change);
		btn_bank.setOnClickListener(this);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname); // 银行卡名称
		tv_bankwh = (TextView) findViewById(R.id.tv_bankwh); // 银行卡尾号
		img_banklog = (ImageView) findViewById(R.id.img_banklog); // 银行卡logo
		tv_ischeck = (TextView) findViewById(R.id.tv_ischeck); // 银行卡是否认证
		findViewById(R.id.layout_back).setOnClickListener(this);
		// The hint string holds HTML markup that Html.fromHtml renders, and the same view is made
		// clickable to open the call dialog.
		String tishi = getResources().getString(R.string.exchange_txt_hint);
		((TextView) findViewById(R.id.tv_tishi)).setText(Html.fromHtml(tishi));
		((TextView) findViewById(R.id.tv_tishi)).setOnClickListener(this) ;
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mybank_change:
			getbankinfo();
			break;
		case R.id.tv_tishi:
			
			// The dialog shows a fixed title and number, but its 呼叫 button dials the number from
			// the contact_us_tel string resource, trimmed of surrounding spaces.
			call_dialog = new Custom_call_Dialog(this, "呼叫客服",
					"400-000-0000");
			call_dialog.btn_custom_dialog_sure.setText("呼叫");
			call_dialog.btn_custom_dialog_cancel.setText("取消");
			call_dialog.btn_custom_dialog_sure
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// so the app needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:"
											+ getString(R.string.contact_us_tel)
													.trim()));
							startActivity(intent);
							call_dialog.dismiss();
						}
					});
			// 取消
			call_dialog.btn_custom_dialog_cancel
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							call_dialog.dismiss();
						}
					});
			call_dialog.show();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 获取银行卡信息
	 */
	public void getbankinfo() {
		// Both onFailure and onSuccess dismiss this progress dialog first, so it closes whatever
		// the outcome.
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.BANK_INFO, params,
				new AsyncHttpResponseHandler() {
					// Per-request state of this handler: bank_id is kept as a field, while the
					// other record values are locals.
					private String fanhui;
					private Intent intel;
					private String bank_id;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(MyBankActivity.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					};

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						try {
							// The body is decoded as UTF-8 and passed through
							// CommonUtil.transResponse before parsing. The TypeToken carries the
							// generic type BaseModel<GetBankInfo>, which a plain class literal
							// cannot express.
							fanhui = new String(responseBody, "UTF-8");
							fanhui = CommonUtil.transResponse(fanhui);
							Gson gson = new Gson();
							BaseModel<GetBankInfo> result = gson.fromJson(
									fanhui,
									new TypeToken<BaseModel<GetBankInfo>>() {
									}.getType());
							// If the server reports no success, nothing else happens: no screen
							// opens and no message is shown. A body that Gson cannot parse, or one
							// that parses to null, throws and ends in the catch, which shows the
							// network-error toast.
							if (result.isSuccess()) {
								GetBankInfo data = result.getData();
								String bank_city = data.getBank_city();
								bank_id = data.getBank_id();
								String bank_img = data.getBank_img();
								String bank_name = data.getBank_name();
								String bank_num = data.getBank_num();
								String bank_num_all = data.getBank_num_all();
								String bankinfo_id = data.getBankinfo_id();
								String binding_tel = data.getBinding_tel();
								String idnum = data.getIdnum();
								String open_bank = data.getOpen_bank();
								String city_id = data.getCity_id();
								String is_check = data.getIs_check();
								String bank_type = data.getBank_type();
								// All thirteen record fields go to the next screen under their own
								// key names, together with the "type" extra set to "2".
								Bundle bun = new Bundle();
								bun.putString("bank_city", bank_city);
								bun.putString("bank_id", bank_id);
								bun.putString("bank_img", bank_img);
								bun.putString("bank_name", bank_name);
								bun.putString("bank_num", bank_num);
								bun.putString("bank_num_all", bank_num_all);
								bun.putString("bankinfo_id", bankinfo_id);
								bun.putString("binding_tel", binding_tel);
								bun.putString("idnum", idnum);
								bun.putString("open_bank", open_bank);
								bun.putString("is_check", is_check);
								bun.putString("city_id", city_id);
								bun.putString("bank_type", bank_type);

								// onStart reads the picture, name and tail number back from these keys.
								// is_check is not saved here.
								PreferencesUtils.putValueToSPMap(
										MyBankActivity.this, "pic_bank_card",
										bank_img);
								PreferencesUtils.putValueToSPMap(
										MyBankActivity.this, "bank_card_id",
										bank_id);
								PreferencesUtils.putValueToSPMap(
										MyBankActivity.this,
										"bank_card_tail_num", bank_num);
								PreferencesUtils.putValueToSPMap(
										MyBankActivity.this, "bank_name",
										bank_name);
								// A verified card ("1") goes to bank selection, and any other one
								// ("0" or an unknown status, which onStart labels the same way)
								// goes to the card form, which also receives isFromSecurity.
								if ("1".equals(is_check)) {
									intel = new Intent(MyBankActivity.this,
											BindCardSelect2Activity.class); //更改银行卡信息进入选择银行页面
								} else {
									intel = new Intent(MyBankActivity.this,
											BindCard2Activity.class); //更改银行卡信息进入填写银行卡信息页面
									intel.putExtra("isFromSecurity", isFromSecurity);
								}
								intel.putExtra("type", "2");
								intel.putExtras(bun);
								startActivity(intel);
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(MyBankActivity.this, "网络错误,请重试");
						}
						super.onSuccess(statusCode, headers, responseBody);
					}

				});

	}
}
