/*
 * Lets a user reset their trade password with an ID card number, a six-digit new password and a
 * verification code, and posts these with the stored user id to the reset endpoint. Text sent by
 * SMS goes through the Send_realname singleton, while a voice code is requested directly. Two
 * countdown timers drive the UI: Timecount shows the voice-code notice for 60 seconds, and
 * Timecount1 runs the resend label on the SMS button, rebuilt in onStart from the seconds
 * Send_realname holds. A text watcher on all three inputs calls initBtn, which turns the submit
 * button on or off.
 */
package com.core.carp.security;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.Send_realname;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;

import org.apache.http.Header;

public class Forgettradpassactivity extends Base2Activity implements
		View.OnClickListener {

	private EditText idnumber;

	private EditText newdelpwd;

	private EditText yanzhen;

	private Button subm, sendyanzhe;

	/**
	 * The sms field is overwritten only by a non-empty code from the Send_realname callback, while
	 * submit sends the typed code instead.
	 */
	private String getidnum, getnewdelpwd, getyanzm, sms = "";

	private LoadingDialog loadingdialog;

	private String user_id;

	private LinearLayout clickyuyin, yuyinlayout;

	/**
	 * Sixty-second timer that keeps the voice-code notice visible after a successful voice
	 * request.
	 */
	private Timecount timecount;

	private Timecount1 timecount1;

	/**
	 * Unmasked phone number, used for the length check and both code requests.
	 */
	private String phoneNum;

	/**
	 * Starts as the stored number but is replaced by the masked display form in initData.
	 */
	private String strPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpasswordctivity);
		// initData must come first, because findViewById shows the masked strPhone that initData
		// builds. setListener must come after findViewById, because it attaches watchers to the
		// EditText fields found there.
		initData();
		findViewById();
		initUI();
		setListener();

	}

	/**
	 * Seconds left in the resend countdown, as held by Send_realname when the screen starts.
	 */
	private int currenttime;

	@Override
	protected void onStart() {
		super.onStart();
		Boolean issend = PreferencesUtils.getBooleanFromSPMap(this, "sendyzm");
		// resume the resend countdown if a code was already sent
		currenttime = Send_realname.getInstance().time;
		// A new Timecount1 is built on every onStart from the time Send_realname currently holds.
		// For example, 45 left gives 45000 ms ticking once a second. It only starts when "sendyzm"
		// is set, so the resend button picks up where it left off after the screen returns.
		timecount1 = new Timecount1(currenttime * 1000, 1000);
		if (issend) {
			timecount1.start();
		}
	}

	@Override
	protected void initData() {
		// The phone number is read through MainActivity.instance rather than this activity, so
		// MainActivity must already have set that field.
		loadingdialog = new LoadingDialog(this);
		user_id = PreferencesUtils.getValueFromSPMap(Forgettradpassactivity.this, "uid");
		strPhone = PreferencesUtils.getValueFromSPMap(MainActivity.instance, "tel");
		timecount = new Timecount(60000, 1000);
		// phoneNum is copied before masking so requests keep the full number. For example,
		// "13812345678" stays in phoneNum and strPhone becomes "138****5678".
		phoneNum = strPhone;
		// mask the middle digits of the phone number for display
		if (!StringDealUtil.isEmpty(strPhone)) {
			// Numbers shorter than 7 characters are shown as they are, because substring(7) would
			// need at least 7 characters.
			if (strPhone.length() >= 7) {
				strPhone = strPhone.substring(0, 3) + "****"
						+ strPhone.substring(7, strPhone.length());
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.tv_title_child)).setText("安全中心");
		((TextView) findViewById(R.id.title_center_text)).setText("忘记交易密码");
		
		idnumber = (EditText) findViewById(R.id.edit_forgetTpwd);

		newdelpwd = (EditText) findViewById(R.id.EditText0001);

		yanzhen = (EditText) findViewById(R.id.EditText01);

		subm = (Button) findViewById(R.id.button1);
		clickyuyin = (LinearLayout) findViewById(R.id.voice_LinearLayout1);
		yuyinlayout = (LinearLayout) findViewById(R.id.yuyinlayout);
		TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(strPhone);

		// When checked, the password field shows plain digits. When unchecked, the number password
		// variation hides them again.
		CheckBox mCheckBox=(CheckBox) findViewById(R.id.cb_show_logpwd);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					newdelpwd.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else{
					newdelpwd.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_NUMBER);
				}
				// keep the cursor at the end after changing the input type
				CharSequence mCharSequence = newdelpwd.getText();
		         if (mCharSequence instanceof Spannable) {
		               Spannable spanText = (Spannable) mCharSequence;
		               Selection.setSelection(spanText, mCharSequence.length());    
		         }
			}
		});
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {
		// The SMS button is looked up here, not in findViewById. onStart runs after onCreate, so
		// Timecount1 finds it already set.
		sendyanzhe = (Button) findViewById(R.id.button2);
		sendyanzhe.setOnClickListener(this);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.yuyincode).setOnClickListener(this);
		// One watcher class serves every input, so any edit rechecks all three fields.
		idnumber.addTextChangedListener(new textscaleListener());
		newdelpwd.addTextChangedListener(new textscaleListener());
		yanzhen.addTextChangedListener(new textscaleListener());
		subm.setOnClickListener(this);
		// Runs once so the submit button starts in its disabled look before the user types.
		initBtn();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button2:
			// Only an 11-character number is accepted. The SMS request and the voice request both
			// use the "MESSAGE_MOBILE_ZHJYMM" keyword.
			if (phoneNum.length() != 11) {
				ToastUtil.show(Forgettradpassactivity.this,
						getResources().getString(R.string.mobile_no_checked));
			} else {
				Send_realname.getInstance().send_code(sendyanzhe,
						Forgettradpassactivity.this, phoneNum,
						"MESSAGE_MOBILE_ZHJYMM", null, new Send_realname.Back() {
							@Override
							public void sms(String code) {
								if (code != null && !"".equals(code)) {
									sms = code;
								}
							}
						});
			}
			break;
		case R.id.yuyincode:
			// This tests the masked strPhone, which is empty only when no number was stored.
			if (!strPhone.equals("")) {
				send();
			} else {
				ToastUtil.show(Forgettradpassactivity.this,
						"未加载到数据请重试");
			}

			break;
		case R.id.button1:
			getidnum = idnumber.getText().toString().trim();
			getnewdelpwd = newdelpwd.getText().toString().trim();
			getyanzm = yanzhen.getText().toString().trim();
			// The checks run in order: ID card, then exactly 6 password characters, then a
			// non-empty code. The first failure shows its toast and stops. The loading dialog
			// shown before submit is dismissed in both send2 callbacks.
			boolean isIdValid = CommonUtil.isRealIdcard(getidnum);
			if (isIdValid) {
				if (getnewdelpwd.length() == 6) {
					if (!getyanzm.equals("")) {
						loadingdialog.show();
						submit();
					} else {
						ToastUtil.show(Forgettradpassactivity.this,
								"请输入验证码");
					}
				} else {
					ToastUtil
							.show(Forgettradpassactivity.this, "请输入6位交易密码");
				}

			} else {
				ToastUtil.show(Forgettradpassactivity.this, "请输入正确的身份证号");
			}
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// The fourth argument is null, and send2 does not read its code parameter.
		send2(getidnum, getnewdelpwd, getyanzm, null);
	}

	protected void send2(String card_id, String new_passwd, String sms,
			String code) {
		RequestParams params = new RequestParams();
		params.put("card_id", card_id);
		params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
		// The screen has a single password field, so the same value fills both new_pwd and
		// new_pwds.
		params.put("new_pwd", new_passwd);
		params.put("new_pwds", new_passwd);
		params.put("u_id", user_id);
		// checksms carries the code the user typed.
		params.put("checksms",sms);
		MyhttpClient.post(UrlConfig.RESET_TRADE_PWD, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						loadingdialog.dismiss();
						ToastUtil.show(Forgettradpassactivity.this,
								getResources().getString(R.string.default_error));

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						loadingdialog.dismiss();
						try {
							String result = new String(responseBody, "UTF-8");
							MyLog.e("返回数据", result);
							// The body is passed through transResponse before Gson parses it. A
							// parse failure is logged and shown as the network error.
							result = CommonUtil.transResponse(result);
							BaseModel<Integer> resultobj = new Gson().fromJson(
									result,
									new TypeToken<BaseModel<Integer>>(
									) {
									}.getType());
							// On success, the has_deal_passwd flag is stored before the screen
							// closes. On failure, the server's message is shown and the form stays
							// open.
							if (resultobj.isSuccess()) {
								PreferencesUtils.putBooleanToSPMap(
										Forgettradpassactivity.this,
										"has_deal_passwd", true);
								ToastUtil.show(getApplication(),
										"设置交易密码成功");
								finish();
							} else {
								ToastUtil.show(getApplication(),
										resultobj.getMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Log.e("json解析错误", "解析错误");
							ToastUtil.show(Forgettradpassactivity.this,
									getResources().getString(R.string.default_error));
						}
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only onTextChanged does anything. The other two callbacks are left empty.
	 */
	private class textscaleListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initBtn();

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	// enable the submit button only when all fields are filled in
	private void initBtn() {
		String idStr = idnumber.getText().toString().trim();
		String pwdStr = newdelpwd.getText().toString().trim();
		String codeStr = yanzhen.getText().toString().trim();

		// Fields are trimmed first, so input made only of spaces counts as empty. The label text
		// is the same in both branches; only clickability, background and text colour change.
		if (idStr.equals("") || pwdStr.equals("") || (codeStr.equals(""))) {
			subm.setClickable(false);
			subm.setBackgroundResource(R.drawable.btn_clickfalse);
			subm.setTextColor(getResources().getColor(R.color.gray_));
			subm.setText("确定");
		} else {
			subm.setClickable(true);
			subm.setBackgroundResource(R.drawable.btnorange_shape_selector);
			subm.setTextColor(getResources().getColor(R.color.white));
			subm.setText("确定");
		}
	}

	// requests a voice verification code
	protected void send() {

		// The voice request sends only the app key, the full number and the keyword.
		RequestParams params = new RequestParams();
		params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
		params.put("tel", phoneNum);
		params.put("kw", "MESSAGE_MOBILE_ZHJYMM");
		MyhttpClient.post(UrlConfig.sendaudio, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						loadingdialog.dismiss();
						ToastUtil.show(Forgettradpassactivity.this,
								getResources().getString(R.string.default_error));
						// Cancelling here stops the voice-notice timer if it was started by an
						// earlier request.
						timecount.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						loadingdialog.dismiss();
						try {
							String result = new String(responseBody, "UTF-8");
							result = CommonUtil.transResponse(result);
							BaseModel<Integer> resultobj = new Gson().fromJson(
									result,
									new TypeToken<BaseModel<Integer>>(
									) {
									}.getType());
							if (resultobj.isSuccess()) {

								// Success hides the voice-code link, shows the notice and starts
								// the 60-second timer. Timecount.onFinish swaps the two layouts
								// back.
								clickyuyin.setVisibility(View.GONE);
								yuyinlayout.setVisibility(View.VISIBLE);
								timecount.start();
							} else {
								timecount.cancel();
								ToastUtil.show(getApplication(),
										resultobj.getMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Log.e("json解析错误", "解析错误");
							ToastUtil.show(Forgettradpassactivity.this,
									getResources().getString(R.string.default_error));
						}
					}
				});
	}

	/**
	 * Only onFinish matters here. onTick is empty, so nothing changes on screen until the 60
	 * seconds end.
	 */
	class Timecount extends CountDownTimer {

		public Timecount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			clickyuyin.setVisibility(View.VISIBLE);
			yuyinlayout.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}
	

	/**
	 * Drives the SMS button from the seconds left in Send_realname. Each tick disables the button,
	 * and the finish makes it clickable again.
	 */
	class Timecount1 extends CountDownTimer {

		public Timecount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button gets its idle background, dark text and "发送验证码"
			// label, and accepts clicks again.
			timecount1.cancel();
			sendyanzhe.setBackgroundResource(R.drawable.bg_corner_cancel);
			sendyanzhe.setTextColor(getResources().getColor(R.color.color_hei_8));
			sendyanzhe.setText("发送验证码");
			sendyanzhe.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Dividing by 1000 truncates, so 44999 ms shows as 44. The label is written twice, and
			// the second text with the resend suffix is the one that stays.
			sendyanzhe.setText(millisUntilFinished / 1000 + "");
			sendyanzhe.setClickable(false);
			sendyanzhe.setTextColor(getResources().getColor(R.color.white));
			sendyanzhe.setBackgroundResource(R.drawable.code_bg);
			sendyanzhe.setText(millisUntilFinished / 1000 + " 秒后重发");
		}
	}

}
