/*
 * Resets the login password: the user supplies a phone number, asks for an SMS or voice
 * verification code, then submits that code with a new password to the FIND_PWD endpoint. onCreate
 * calls initData, findViewById, initUI and setListener in that order, because initUI and initBtn
 * read the masked number that initData stores and the views that findViewById binds. A number
 * saved under "tel" is shown masked and locked, while its unmasked copy in phoneNumber replaces
 * the typed text whenever codes are sent or the form is submitted. Timecount1 counts down the SMS
 * resend button from the time held by Send_forgetpwd, and Timecount restores the voice-code link
 * after 60 seconds.
 */
package com.core.carp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.Send_forgetpwd;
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
 * 忘记密码界面
 */
public class ForgetPwdActivity extends Base2Activity implements View.OnClickListener {
	private TextView title_center_text;
	private EditText mobile_et, code_et, passwd_et;
	private Button code_bt, submit_bt;
	/**
	 * Seconds left on the SMS resend wait, read from the Send_forgetpwd singleton in each onStart.
	 */
	private int currenttime;
	private Timecount timecount;
	private Timecount1 timecount1;
	private String unlockForget;
	/**
	 * After initData this holds the masked form of the stored number when it has at least 7
	 * characters, otherwise the raw stored value or null.
	 */
	private String mobilenumber;
	/**
	 * Number for the next code request; send() reads it, so onClick must set it before calling
	 * send().
	 */
	private String mobileNoSms = "";
	private LinearLayout clickyuyin;// 点击语音
	private LinearLayout yuyinlayout;// 语音按钮
	private LoadingDialog loadingdialog;//对话框
	/**
	 * Unmasked stored number, set only when the stored value has at least 7 characters; when
	 * non-empty it overrides whatever the phone field shows.
	 */
	private String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// 添加到堆栈
		AppManager.getAppManager().addActivity(this);
		// 初始化控件数据
		initData();
		// 根据id初始化控件
		findViewById();
		// 初始化控件UI
		initUI();
		// 初始化监听器
		setListener();
	}

	@Override
	protected void onStart() {
		Boolean issend = PreferencesUtils.getBooleanFromSPMap(this, "forgetpass");
		currenttime = Send_forgetpwd.getInstance().time;
		// The timer is rebuilt on every start so the countdown resumes from the singleton's
		// current value, e.g. a time of 45 gives a 45000 ms timer ticking once a second.
		timecount1 = new Timecount1(currenttime * 1000, 1000);
		if (issend) {
			timecount1.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// onStart builds a new timer, so this one ends here.
		timecount1.cancel();
		super.onStop();
	}
	

	// 对布局中的控件点击事件,自动调用执行的方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_passwd_send_code:
			mobileNoSms = mobile_et.getText().toString();
				// The field may hold the masked "138****5678" form, so the real number must be
				// used here or the 11-character check and the request would see the mask.
				if (!StringDealUtil.isEmpty(phoneNumber)) {
					mobileNoSms = phoneNumber;
				}
				// Only the length is checked, not whether the characters are digits.
				if (mobileNoSms.length() != 11) {
					ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.mobile_no_checked));
				} else {
					// Uses the same template key as the voice request in send(), so both channels
					// deliver the code for this password reset.
					Send_forgetpwd.getInstance().send_code(code_bt, this, mobileNoSms, "MESSAGE_MOBILE_XGDLMM", null,
							new Send_forgetpwd.Back() {

								@Override
								public void sms(String result) {
									if (result != null) {
										if ("".equals(result)) {

										} else {

										}
									} else {
									}
								}
							});
				}
			break;
		case R.id.yuyincode:// 发送语音验证
			mobileNoSms = mobile_et.getText().toString();
			if (!StringDealUtil.isEmpty(phoneNumber)) {
				mobileNoSms = phoneNumber;
			}
			// Unlike the SMS branch, the voice request checks only that a number is present, not
			// its length.
			if (!StringDealUtil.isEmpty(mobileNoSms)) {
				send();
			} else {
				ToastUtil.show(this, "请输入电话号码");
			}
			break;
		case R.id.forgot_passwd_submit:
			submit();
			break;
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}
	}

	/** 初始化控件数据 */
	@Override
	protected void initData() {
		loadingdialog = new LoadingDialog(this);
		timecount = new Timecount(60000, 1000);
		// A non-empty "unlock_forget" extra clears the stored number so the phone field stays
		// editable; the same value is forwarded to LoginActivity on success.
		unlockForget = getIntent().getStringExtra("unlock_forget");
		if (!StringDealUtil.isEmpty(unlockForget)) {
			PreferencesUtils.clearSpMap(this, "tel");
		}
		mobilenumber = PreferencesUtils.getValueFromSPMap(this, "tel");
		if (!StringDealUtil.isEmpty(mobilenumber)&& mobilenumber.length()>=7) {
			phoneNumber=mobilenumber;
			// Example: "13812345678" becomes "138" + "****" + "5678", hiding the fourth to seventh
			// characters.
			mobilenumber = mobilenumber.substring(0, 3) + "****" + mobilenumber.substring(7, mobilenumber.length());
		}
	
	}
	

	/** 根据id初始化控件 */
	@Override
	protected void findViewById() {
		title_center_text = (TextView) findViewById(R.id.title_center_text);
		mobile_et = (EditText) findViewById(R.id.forgot_passwd_tel);
		code_et = (EditText) findViewById(R.id.forgot_passwd_code);
		passwd_et = (EditText) findViewById(R.id.forgot_passwd_passwd);
		code_bt = (Button) findViewById(R.id.forgot_passwd_send_code);
		submit_bt = (Button) findViewById(R.id.forgot_passwd_submit);
		clickyuyin = (LinearLayout) findViewById(R.id.LinearLayout1);
		yuyinlayout = (LinearLayout) findViewById(R.id.yuyinlayout);
		CheckBox mCheckBox = (CheckBox) findViewById(R.id.cb_show_logpwd); // 显示登录密码
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// HideReturnsTransformationMethod shows the password as plain text, and
					// PasswordTransformationMethod masks it again.
					passwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					passwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				// Changing the transformation method can move the cursor, so the selection is put
				// back at the end of the text.
				CharSequence text = passwd_et.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}

			}
		});
	}

	/** 初始化控件UI */
	@Override
	protected void initUI() {
		title_center_text.setText("忘记登录密码");
		// A stored number is shown masked and the field is disabled so it cannot be edited.
		if (mobilenumber != null && !"".equals(mobilenumber)) {
			mobile_et.setText(mobilenumber);
			mobile_et.setEnabled(false);
		} else {

			mobile_et.setText("");
			mobile_et.setEnabled(true);
		}
	}

	/** 初始化监听器 */
	@Override
	protected void setListener() {
		this.findViewById(R.id.layout_back).setOnClickListener(this);
		code_bt.setOnClickListener(this);
		submit_bt.setOnClickListener(this);
		mobile_et.addTextChangedListener(new textWListener());
		code_et.addTextChangedListener(new textWListener());
		passwd_et.addTextChangedListener(new textWListener());
		this.findViewById(R.id.yuyincode).setOnClickListener(this);// 点击发送语音验证
		// Must run after setOnClickListener, because setting a click listener makes the button
		// clickable again and would undo the disabled state.
		initBtn();
	}

	// 文本改变事件
	@SuppressWarnings("deprecation")
	private void initBtn() {
		String mobileString = mobile_et.getText().toString().trim();
		String codeString = code_et.getText().toString().trim();
		String passwdString = passwd_et.getText().toString().trim();

		// When a stored number exists the phone field is ignored and only the code and password
		// decide whether submit is enabled.
		if (mobilenumber != null && !"".equals(mobilenumber)) {
			if (codeString.equals("") || passwdString.equals("")) {
				submit_bt.setClickable(false);
				// Only the background differs between the states; the text colour is white in
				// both.
				submit_bt.setBackgroundResource(R.drawable.btn_clickfalse);
				submit_bt.setTextColor(getResources().getColor(R.color.white));
			} else {
				submit_bt.setClickable(true);
				submit_bt.setBackgroundResource(R.drawable.btnorange_shape_selector);
				submit_bt.setTextColor(getResources().getColor(R.color.white));
			}
		} else {
			if (mobileString.equals("") || codeString.equals("") || passwdString.equals("")) {

				submit_bt.setClickable(false);
				submit_bt.setBackgroundResource(R.drawable.btn_clickfalse);
				submit_bt.setTextColor(getResources().getColor(R.color.white));
			} else {
				submit_bt.setClickable(true);
				submit_bt.setBackgroundResource(R.drawable.btnorange_shape_selector);
				submit_bt.setTextColor(getResources().getColor(R.color.white));
			}
		}
	}

	/** 提交检查 */
	protected void submit() {
		String mobile = mobile_et.getText().toString();
		String code = code_et.getText().toString();
		String passwd = passwd_et.getText().toString();
		// The stored number wins over the field text, as in onClick, so a masked field still
		// submits the real number.
		if (!StringDealUtil.isEmpty(phoneNumber)) {
			mobile = phoneNumber;
		}
		if (mobile.length() != 11) {
			ToastUtil.show(this, getResources().getString(R.string.mobile_no_checked));
		} else if ("".equals(code)) {
			ToastUtil.show(this, getResources().getString(R.string.code_checked));
		} else if ("".equals(passwd)) {
			ToastUtil.show(this, getResources().getString(R.string.passwd_checked));
		} else {
			// The dialog shown here is dismissed by both the success and failure callbacks in
			// send(String, String, String).
			showDialog();
			send(mobile, code, passwd);
		}
	}

	/**
	 * Attached to all three fields, so every keystroke re-evaluates whether submit is enabled.
	 */
	private class textWListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			initBtn();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Only its onFinish matters: it ends the 60-second window that starts after a voice code is
	 * sent.
	 */
	class Timecount extends CountDownTimer {

		public Timecount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Brings back the voice-code link and hides the layout shown while waiting.
			clickyuyin.setVisibility(View.VISIBLE);
			yuyinlayout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	// 定义一个倒计时的内部类
	class Timecount1 extends CountDownTimer {
		public Timecount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick keeps the button unclickable and shows the remaining whole seconds, e.g.
			// 30999 ms displays "30 秒后重发".
			code_bt.setClickable(false);
			code_bt.setBackgroundResource(R.drawable.code_bg);
			code_bt.setTextColor(getResources().getColor(R.color.white));
			code_bt.setText(millisUntilFinished / 1000 + " 秒后重发");
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onFinish() {// 计时完毕时触发
			timecount1.cancel();
			code_bt.setBackgroundResource(R.drawable.bg_corner_cancel);
			code_bt.setTextColor(getResources().getColor(R.color.color_hei_8));
			code_bt.setText("发送验证码");
			// Re-enables the SMS button once the wait is over.
			code_bt.setClickable(true);
		}
	}

	/** 忘记密码 */
	protected void send(String tel, String code, String passwd) {
		RequestParams params = new RequestParams();
		params.put("tel", tel);
		params.put("checksms", code);
		params.put("new_pwd", passwd);
		// The new password is sent twice, as "new_pwd" and "new_pwds".
		params.put("new_pwds", passwd);

		MyhttpClient.post(UrlConfig.FIND_PWD, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					String response = new String(responseBody, "UTF-8");
					// The raw body passes through CommonUtil.transResponse before Gson parses it
					// into a BaseModel.
					response = CommonUtil.transResponse(response);
					MyLog.i("忘记密码返回====" + response);
					BaseModel<Integer> result = new Gson().fromJson(response,
							new TypeToken<BaseModel<Integer>>() {
							}.getType());
					if (result.isSuccess()) {
						// LoginActivity is started before this screen and the AppManager stack are
						// finished, carrying the "unlock_forget" value along.
						Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
						intent.putExtra("unlock_forget", unlockForget);
						startActivity(intent);
						ToastUtil.show(ForgetPwdActivity.this, "密码重置成功");
						finish();
						AppManager.getAppManager().finishAllActivity();
					} else {

						// On a server-side failure the server's own message is shown and the user
						// stays on this screen.
						ToastUtil.show(ForgetPwdActivity.this, result.getMsg());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					MyLog.i("json解析错误", "解析错误");
					e.printStackTrace();
					ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.default_error));
				}

			}
		});
	}
	
	/** 语音验证码 */
	protected void send() {
		RequestParams params = new RequestParams();
		// Unlike the password request, the voice request carries the app key pair from UrlConfig.
		params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
		params.put("tel", mobileNoSms);
		params.put("kw", "MESSAGE_MOBILE_XGDLMM");
		MyhttpClient.post(UrlConfig.sendaudio, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

				loadingdialog.dismiss();
				ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.default_error));
				// Cancelling the 60-second timer keeps onFinish from swapping the voice layouts
				// after a failed request.
				timecount.cancel();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				loadingdialog.dismiss();
				try {
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					BaseModel<Integer> result = new Gson().fromJson(response,
							new TypeToken<BaseModel<Integer>>() {
							}.getType());
					if (result.isSuccess()) {
						clickyuyin.setVisibility(View.GONE);
						yuyinlayout.setVisibility(View.VISIBLE);
						// On success the link is hidden and the waiting layout shown; Timecount
						// swaps them back after 60 seconds.
						timecount.start();
					} else {
						timecount.cancel();
						ToastUtil.show(ForgetPwdActivity.this, result.getMsg());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("json解析错误", "解析错误");
					ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.default_error));
				}
			}

		});
	}
}
