/*
 * Runs the sign-up screen: the user enters a phone number, a password and an optional invite code,
 * and must keep the agreement image selected. The register button is enabled only while both the
 * phone and password fields are non-blank. A valid submit posts the credentials to
 * UrlConfig.NEW_REGISTER. If the server accepts them, a second request to UrlConfig.SENDSMS sends
 * a verification SMS, and success there opens RegisSendhbtActivity with the phone, password and
 * invite code. The fields passwd, phonenumber and mobileNoSms carry values from the click handlers
 * into those asynchronous callbacks.
 */
package com.core.carp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.carp.AgreementActivity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PhoneTools;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;

import org.apache.http.Header;

/**
 * 注册
 * 
 */
public class RegistActivity extends Base2Activity implements OnClickListener {

	private EditText regist_pass;
	private EditText register_cellphone;
	private ImageView agree_image;
	private Button register;
	/**
	 * Filled by submit and read again by the SMS callback, so the values handed to the next screen
	 * are those of the latest submit.
	 */
	private String passwd;
	private String phonenumber;
	private String inviteCode;
	/**
	 * Re-read from the phone field at the start of every click, whatever view was clicked; submit
	 * checks its format while checking the length on phonenumber.
	 */
	private String mobileNoSms;
	private EditText register_inviteCode;
	private LoadingDialog loadingdialog;
	/**
	 * Points at the latest instance once onCreate finishes; nothing in this class clears it.
	 */
	public static RegistActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The framework throws if a window feature is requested after content has been added, so
		// this must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		AppManager.getAppManager().addActivity(this);
		// initData runs first so the loading dialog exists before any listener can fire;
		// findViewById ends in initBtn, which reads both edit texts.
		initData();
		findViewById();
		initUI();
		setListener();
		instance = this;
	}

	@Override
	protected void initData() {
		loadingdialog = new LoadingDialog(this);
	}

	@Override
	protected void findViewById() {
		agree_image = (ImageView) findViewById(R.id.agree_carp);
		// The selected state of this image is the agreement flag; it starts selected, so a new
		// user counts as agreeing until they tap it.
		agree_image.setSelected(true);
		agree_image.setOnClickListener(this);
		regist_pass = (EditText) findViewById(R.id.regist_pass);
		register_cellphone = (EditText) findViewById(R.id.register_cellphone);
		// Both fields share the watcher type, so the button's state follows whichever field
		// changes.
		regist_pass.addTextChangedListener(new textWListener());
		register_cellphone.addTextChangedListener(new textWListener());
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center_text)).setText("注册");

		// The invite code has no watcher because it never affects whether the button is enabled.
		register_inviteCode = (EditText) findViewById(R.id.register_invite_code);

		CheckBox mCheckBox = (CheckBox) findViewById(R.id.cb_show_logpwd);

		mCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					// 如果选中，显示密码

					regist_pass
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {

					// 否则隐藏密码

					regist_pass
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				// Switching the transformation method can move the caret, so it is put back after
				// the last character, e.g. after 8 characters for "abc12345".
				Editable etable = regist_pass.getText();
				if (etable instanceof Spannable) {
					Spannable spanText = (Spannable) etable;
					Selection.setSelection(spanText, etable.length());
				}
			}
		});
		// Sets the starting button state; with both fields empty at launch the button starts
		// disabled.
		initBtn();
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {

	}

	private void initBtn() {
		String passwordText = regist_pass.getText().toString().trim();
		String phoneText = register_cellphone.getText().toString().trim();
		// Values are trimmed first, so a field holding only spaces counts as empty. For example,
		// phone "138" with password "" disables the button.
		if (passwordText.equals("") || phoneText.equals("")) {
			// Besides blocking clicks, the grey background marks the disabled state; the text
			// stays white in both branches.
			register.setClickable(false);
			register.setBackgroundResource(R.drawable.btn_clickfalse);
			register.setTextColor(getResources().getColor(R.color.white));
		} else {
			register.setClickable(true);
			register.setBackgroundResource(R.drawable.btnorange_shape_selector);
			register.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private class textWListener implements TextWatcher {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initBtn();

		}

		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onClick(View v) {
		mobileNoSms = register_cellphone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.agree_carp:
			// Each tap flips the agreement flag that the register case reads.
			if (agree_image.isSelected()) {
				agree_image.setSelected(false);
			} else {
				agree_image.setSelected(true);
			}
			break;

		case R.id.tv_agreement:
			startActivity(new Intent(RegistActivity.this,
					AgreementActivity.class));
			break;

		case R.id.register:
			boolean isAgree = agree_image.isSelected();
			// Without agreement nothing is validated or sent; only the toast appears.
			if (isAgree) {
				submit();
			} else {
				Toast.makeText(RegistActivity.this, "请同意鲤鱼用户协议",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in this order: the phone must be exactly 11 characters, PhoneTools must accept
	 * it, and the password must be at least 6 characters. Any failure shows a toast and sends
	 * nothing. For example, an 11-digit valid number with password "12345" stops at the length
	 * toast.
	 */
	private void submit() {
		// validate
		passwd = regist_pass.getText().toString().trim();
		phonenumber = register_cellphone.getText().toString().trim();
		inviteCode = register_inviteCode.getText().toString().trim();
		// A blank invite code is normalised to "" so the request always carries the invite_code
		// key.
		if (StringDealUtil.isEmpty(inviteCode)) {
			inviteCode = "";
		}
		if (phonenumber.length() == 11) {
			if (PhoneTools.isPhoneNumberValid(mobileNoSms)) {
				if (passwd.length() < 6) {
					ToastUtil.show(RegistActivity.this, "密码长度必须大于或等于6位");
				} else {
					isCanRegister(phonenumber, passwd, inviteCode);
				}

			} else {

				ToastUtil
						.show(RegistActivity.this,
								getResources().getString(R.string.mobile_no_checked));
			}
		} else {

			ToastUtil.show(RegistActivity.this,
					getResources().getString(R.string.mobile_no_checked));
		}
	}

	/**
	 * Shows the dialog, then posts tel, password and invite_code. Both callbacks dismiss the
	 * dialog first. When BaseModel reports success, the flow moves on to the SMS request;
	 * otherwise the server's msg is shown. An encoding failure is only printed, which leaves the
	 * user on this screen.
	 */
	private void isCanRegister(final String phoneNum, final String password,
			final String invite_code) {
		loadingdialog.show();
		RequestParams params = new RequestParams();
		params.put("tel", phoneNum);
		params.put("password", password);
		params.put("invite_code", invite_code);
		MyhttpClient.post(UrlConfig.NEW_REGISTER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						loadingdialog.dismiss();
						ToastUtil.show(RegistActivity.this, "请求失败,请检查网络连接!");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						loadingdialog.dismiss();
						String response;
						try {
							response = new String(responseBody, "UTF-8");

							response = CommonUtil.transResponse(response);
							BaseModel<String> result = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseModel<String>>() {
											}.getType());
							if (result.isSuccess()) {
								// Both branches pass the phonenumber field rather than the
								// phoneNum argument, with "" standing in for an empty invite code.
								if (StringDealUtil.isEmpty(invite_code)) {
									isSendYzm(phonenumber, "");

								} else {
									isSendYzm(phonenumber, invite_code);

								}

							} else {
								ToastUtil.show(RegistActivity.this,
										result.getMsg());
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Sends the fixed key MESSAGE_MOBILE_ZCXX with the phone number and the TelephonyManager
	 * device id as "vim". The dialog is shown again because the register callback has already
	 * dismissed it.
	 */
	private void isSendYzm(String phoneNum, final String inviteCode) {
		RequestParams params = new RequestParams();
		TelephonyManager tm = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		params.put("tel", phoneNum);
		params.put("kw", "MESSAGE_MOBILE_ZCXX");
		loadingdialog.show();
		params.put("vim", tm.getDeviceId());
		MyhttpClient.post(UrlConfig.SENDSMS, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						ToastUtil.show(RegistActivity.this, getResources()
								.getString(R.string.default_error));

						loadingdialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						loadingdialog.dismiss();
						String response;
						try {
							response = new String(responseBody, "UTF-8");

							response = CommonUtil.transResponse(response);
							BaseModel<String> result = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseModel<String>>() {
											}.getType());
							if (result.isSuccess()) {
								// Success stores "regist" as true in preferences, and a
								// server-side failure stores false; a network failure leaves the
								// stored value unchanged.
								PreferencesUtils.putBooleanToSPMap(
										RegistActivity.this, "regist", true);
								// The next screen receives the phone number, password and invite
								// code under the keys phoneNum, password and inviteCode.
								Intent intent = new Intent(RegistActivity.this,
										RegisSendhbtActivity.class);
								intent.putExtra("phoneNum", phonenumber);
								intent.putExtra("password", passwd);
								intent.putExtra("inviteCode", inviteCode);
								startActivity(intent);
							} else {
								PreferencesUtils.putBooleanToSPMap(
										RegistActivity.this, "regist", false);
								ToastUtil.show(RegistActivity.this,
										result.getMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Resolves a string resource id through this activity's Resources.
	 */
	public String getStringData(int id) {
		return getResources().getString(id);

	}

}
