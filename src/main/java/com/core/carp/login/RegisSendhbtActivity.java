/*
 * Drives the second step of registration: the user enters the verification code for a phone number
 * passed in by the previous screen, then the account is created and logged in. initData reads the
 * phone number, password and invite code from the launching Intent and may resume a running SMS
 * countdown; the Views are then looked up and listeners attached. Tapping complete registration
 * posts to REGISTER; on success it chains into the two-argument send, which posts to GET_USER,
 * saves the returned user fields to preferences and opens MainActivity. A separate voice-code
 * request starts a 60-second timer that hides and later restores the voice entry.
 */
package com.core.carp.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PhoneTools;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.ui.Send_regist;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;


import model.BaseModel;
import model.UserInfo;

import org.apache.http.Header;

public class RegisSendhbtActivity extends Base2Activity implements View.OnClickListener {
	/**
	 * Holds this Activity as its context; used only after a successful login, where
	 * clear_lock_off_on and the static clearLock are called before MainActivity starts.
	 */
	LockPatternUtils lockp = new LockPatternUtils(this);

	private TextView registerTv, phoneNumTv;//标题  输入成功的手机号码
	private Button registCodeBtn, completeRegistBtn;//获取验证码，完成注册
	private EditText yzmEdit;//验证码输入框
	private TextView voiceCodeTv, noSmsTv;//语音验证码

	private Intent intent;
	private String phoneNum;
	private String password;
	private String inviteCode;
	private String phoneFormat;
	/**
	 * Started only when a voice-code request succeeds; onFinish shows the voice entry again.
	 */
	private Timecount timecount;//60秒
	/**
	 * Drives the countdown text on the send-code button; it is rebuilt in initData from the shared
	 * Send_regist time.
	 */
	private TimeCount1 yzmTimeCount;// 获取验证码
	private int currenttime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regis_sendhbt);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		// 60000 ms total with 1000 ms steps, but onTick is empty, so only the end of the minute
		// matters.
		timecount = new Timecount(60000, 1000);
		intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		password = intent.getStringExtra("password");
		inviteCode = intent.getStringExtra("inviteCode");
		// The "regist" flag in preferences decides whether an SMS countdown must resume when this
		// screen opens.
		Boolean issend = PreferencesUtils.getBooleanFromSPMap(
				RegisSendhbtActivity.this, "regist");
		currenttime = Send_regist.getInstance().time;
		// Seconds become milliseconds: a time of 45 gives 45000 ms, so the button counts about 45,
		// 44 … down to 0.
		yzmTimeCount = new TimeCount1(currenttime * 1000, 1000);
		if (issend) {
			// Ticks arrive through the main-thread handler after onCreate returns, so
			// registCodeBtn is already assigned by findViewById when onTick first touches it.
			yzmTimeCount.start();
		}
	}

	@Override
	protected void findViewById() {
		registCodeBtn = (Button) findViewById(R.id.register_send_code);
		phoneNumTv = (TextView) findViewById(R.id.tv_phoneNum);
		yzmEdit = (EditText) findViewById(R.id.register_yanzhencode);
		voiceCodeTv = (TextView) findViewById(R.id.tv_voice_hint);
		registerTv = (TextView) findViewById(R.id.tv_title_two);
		registerTv.setVisibility(View.GONE);
		completeRegistBtn = (Button) findViewById(R.id.register);
		TextView tv = (TextView) findViewById(R.id.title_center_two);
		tv.setText("验证码");
		noSmsTv = (TextView) findViewById(R.id.tv_noSms);
	}

	/**
	 * 根据输入内容改变按钮状态
	 */
	private void initBtn() {
		// A non-empty code enables the complete-registration button with the orange background; an
		// empty one disables it and grays the background. Text stays white in both cases.
		String code = yzmEdit.getText().toString();
		if (!StringDealUtil.isEmpty(code)) {
			completeRegistBtn.setClickable(true);
			completeRegistBtn
					.setBackgroundResource(R.drawable.btnorange_shape_selector);
			completeRegistBtn.setTextColor(getResources().getColor(
					R.color.white));
		} else {
			completeRegistBtn.setClickable(false);
			completeRegistBtn
					.setBackgroundResource(R.drawable.btn_clickfalse);
			completeRegistBtn.setTextColor(getResources().getColor(
					R.color.white));
		}

	}

	@Override
	protected void initUI() {
		// Needs phoneNum to have at least 11 characters, or substring throws; 13800001111 shows as
		// "138   0000   1111".
		phoneFormat = (phoneNum.substring(0, 3))+"   "+(phoneNum.substring(3, 7)+"   "+(phoneNum.substring(7,11)));
		phoneNumTv.setText(phoneFormat);
		yzmEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, so the button state always follows the current code text.
				initBtn();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		voiceCodeTv.setOnClickListener(this);
		registCodeBtn.setOnClickListener(this);
		completeRegistBtn.setOnClickListener(this);
		// Called once here so the button starts disabled while the code field is empty.
		initBtn();
	}

	//语音验证码
	private void sendVoice() {
		RequestParams params = new RequestParams();
		// The "kw" value selects the same message kind as the SMS request in onClick, so the voice
		// code is the one used for registration.
		params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
		params.put("tel", phoneNum);
		params.put("kw", "MESSAGE_MOBILE_ZCXX");
		MyhttpClient.post(UrlConfig.sendaudio, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						ToastUtil
						.show(RegisSendhbtActivity.this, getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						String response;
						try {
							// The body is decoded as UTF-8 and passed through transResponse before
							// Gson parses it into BaseModel; any parse failure lands in the catch
							// and shows the default error.
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Log.i("发送语音", "" + response);
							Gson gson = new Gson();
							BaseModel<Integer> result = gson.fromJson(response,
									new TypeToken<BaseModel<Integer>>() {
									}.getType());
							// On success the voice link hides and the 60-second timer begins;
							// Timecount.onFinish restores it.
							if (result.isSuccess()) {
								voiceCodeTv.setVisibility(View.INVISIBLE);
								noSmsTv.setText("语音正在发送,请您耐心等待...");
								timecount.start();
							} else {
								// On a server-side refusal any earlier voice timer is stopped and
								// the server message is shown.
								timecount.cancel();
								ToastUtil.show(RegisSendhbtActivity.this
										.getApplication(), result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(RegisSendhbtActivity.this, getResources().getString(R.string.default_error));
						}
					}
				});
	}

	// 注册
	protected void send(String mobileNo, String code, String password,String invite_code) {
		// The dialog is dismissed in both onFailure and onSuccess; the login request called on
		// success opens its own dialog.
		showDialog();
		RequestParams params = new RequestParams();
		params.put("tel", mobileNo);
		params.put("password", password);
		// The same password is sent as both "password" and "passwords".
		params.put("passwords", password);
		params.put("checksms", code);
		params.put("invite_code", invite_code);
		params.put("platform", UrlConfig.PLATFORM);
		MyhttpClient.post(UrlConfig.REGISTER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissDialog();
						ToastUtil
								.show(RegisSendhbtActivity.this, getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						dismissDialog();

						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.e("注册返回", response);
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<Integer> result = gson.fromJson(response,
									new TypeToken<BaseModel<Integer>>() {
									}.getType());
							// A successful registration immediately logs in with the same phone
							// number and password through the two-argument send.
							if (result.isSuccess()) {
								//注册成功之后登陆
								send(mobileNo, password);
							} else {
								ToastUtil.show(RegisSendhbtActivity.this
										.getApplication(), result.getMsg());
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(RegisSendhbtActivity.this, getResources().getString(R.string.default_error));
						}
					}
				});
	}

	// 登陆
	protected void send(final String mobile, String passwd) {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("tel", mobile);
		params.put("password", passwd);
		MyhttpClient.post(UrlConfig.GET_USER, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										   byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissDialog();
						ToastUtil
								.show(RegisSendhbtActivity.this, getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						dismissDialog();

						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("==登陆返回==");
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<UserInfo> result = gson.fromJson(response,
									new TypeToken<BaseModel<UserInfo>>() {
									}.getType());
							if (result.isSuccess()) {
								// Each user field from the login response is copied to preferences
								// under its own key, and is_login and isRegister are set true.
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "uid", result.getData().getId());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "email", result.getData().getEmail());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "nickName", result.getData().getNickname());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "tel", result.getData().getTel());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "59477042", result.getData().getInvite_code());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "name", result.getData().getName());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "id_card", result.getData().getCard_id());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "bank_name", result.getData().getBank_name());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "bank_card_tail_num", result.getData().getBank_card());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "pic_bank_card", result.getData().getBank_logo());
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "is_lock", result.getData().getIs_lock());
								PreferencesUtils.putBooleanToSPMap(RegisSendhbtActivity.this, "is_login", true);
								PreferencesUtils.putBooleanToSPMap(RegisSendhbtActivity.this, "isRegister", true);
								// Reads back the name and id_card just stored; is_identify is set
								// only when both are non-empty strings, and is never cleared here.
								if (!("".equals(PreferencesUtils.getValueFromSPMap(RegisSendhbtActivity.this, "name"))) && (!"".equals(PreferencesUtils.getValueFromSPMap(RegisSendhbtActivity.this, "id_card")))) {
									PreferencesUtils.putBooleanToSPMap(RegisSendhbtActivity.this, "is_identify", true);
								}
								// has_deal_passwd is set only when the response has a non-empty
								// Buss_pwd.
								if (!TextUtils.isEmpty(result.getData().getBuss_pwd())) {
									PreferencesUtils.putBooleanToSPMap(RegisSendhbtActivity.this, "has_deal_passwd", true);
								}
								PreferencesUtils.putValueToSPMap(RegisSendhbtActivity.this, "quit_time", "100000");
								// All Activities tracked by AppManager are finished before
								// MainActivity is started, so the new screen begins a fresh back
								// stack; finish() then closes this one.
								AppManager.getAppManager().finishAllActivity();
								lockp.clear_lock_off_on();
								LockPatternUtils.clearLock();
								Intent i = new Intent(RegisSendhbtActivity.this, MainActivity.class);
								startActivity(i);
								ToastUtil.show(RegisSendhbtActivity.this,
										getResources().getString(R.string.register_success));
								finish();
							} else {
								ToastUtil.show(RegisSendhbtActivity.this
										.getApplication(), result.getMsg());
								// Besides the toast, this exact message sends the user back to
								// RegistActivity with the phone number and password as extras, and
								// this screen closes.
								if (result.getMsg().equals("用户不存在")) {
									Intent intent = new Intent(RegisSendhbtActivity.this, RegistActivity.class);
									intent.putExtra("mobile", mobile);
									intent.putExtra("password", passwd);
									startActivity(intent);
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(RegisSendhbtActivity.this, getResources().getString(R.string.default_error));
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers are cancelled so their callbacks cannot update Views of a destroyed
		// Activity.
		if (yzmTimeCount != null) {
			yzmTimeCount.cancel();
		}
		if (timecount != null) {
			timecount.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_two:
			finish();
			break;
		case R.id.tv_title_two:
			finish();
			break;
		case R.id.register_send_code:
			// Send_regist handles the SMS request and receives the button to manage; the callback
			// shows the "sent" toast only when the result is non-empty.
			Send_regist.getInstance().send_code(registCodeBtn,RegisSendhbtActivity.this,phoneNum,"MESSAGE_MOBILE_ZCXX",null,new Send_regist.Back() {
			        @Override
			        public void sms(String result) {
			        	if(!StringDealUtil.isEmpty(result)){
			        		ToastUtil.show(RegisSendhbtActivity.this, "验证码已发送,请注意查收!");
			        	}
			        }
				});
			break;
		case R.id.tv_voice_hint:
			// The voice request is skipped when PhoneTools rejects the number, and only a toast is
			// shown.
			if (!PhoneTools.isPhoneNumberValid(phoneNum)) {
				ToastUtil.show(this,
						getResources().getString(R.string.mobile_no_checked));
				return;
			}
			sendVoice();
			break;
		case R.id.register:
			String checkSms = yzmEdit.getText().toString();
			// A missing invite code becomes an empty string so the request always carries an
			// invite_code value.
			if (StringDealUtil.isEmpty(inviteCode)) {
				inviteCode = "";
			}
			if (StringDealUtil.isEmpty(checkSms)) {
				ToastUtil.show(this, "验证码不能为空!");
			} else {
				send(phoneNum, checkSms, password, inviteCode);
			}
			break;
		default:
			break;
		}
	}

	class Timecount extends CountDownTimer {
		public Timecount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时结束时,重新显示语音验证码入口
			// Restores the voice entry that sendVoice hid on success.
			voiceCodeTv.setVisibility(View.VISIBLE);
			noSmsTv.setText("收不到短信，使用");
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	/**
	 * 验证码倒计时
	 */
	class TimeCount1 extends CountDownTimer {
		public TimeCount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Resets the button to its clickable "send code" state once the countdown ends.
			yzmTimeCount.cancel();// 停止计时
			registCodeBtn.setBackgroundResource(R.drawable.bg_corner_cancel);
			registCodeBtn.setText("发送验证码");
			registCodeBtn.setClickable(true);
			registCodeBtn.setTextColor(getResources().getColor(R.color.color_hei_8));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			registCodeBtn.setClickable(false);
			registCodeBtn.setBackgroundResource(R.drawable.code_bg);
			// Shows whole seconds left: 44999 ms left shows "44秒后重发", and the button stays
			// unclickable while ticks arrive.
			registCodeBtn.setText(millisUntilFinished / 1000 + "秒后重发");
			registCodeBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}

}
