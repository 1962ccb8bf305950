/*
 * Screen for the SMS-code step of binding a bank card. It reads the uid from preferences and the
 * phone, bank id, card number, real name and id number from the launching intent, then starts a
 * 60-second countdown that locks the resend button. Resending posts the card details to
 * UrlConfig.SFT_BK and restarts the countdown on code 1000. Submitting posts uid and code to
 * UrlConfig.SIGNCONFIRM; on code 1000 it stores the binding in preferences, opens
 * BindCardSelect2Activity with the same extras and finishes.
 */
package com.core.carp.bank_card;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.TextAdjustUtil;
import com.core.carp.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindBankCardSec3 extends Base2Activity implements View.OnClickListener {

	private String uid;
	private EditText code_et;
	
	private Timecount1 timecount1;
	private String code;
	private Button submit;
	private Button send_code;
	private LoadingDialog loadingdialog;
	static String bind_card_order;
	private String tell;

	private String bankid;

	private String banknum;
	private String realname;
	private String idnum;
	private Button sendmessage;
	private TextView tel_nameber;
	private PopupWindow bank_prompt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_sec3);
		// The order matters: initUI uses tel_nameber from findViewById and tell from initData, and
		// setListener uses the submit and send_code buttons created in initUI.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		Intent intent = getIntent();
		tell = intent.getStringExtra("tell");
		bankid = intent.getStringExtra("bankid");
		banknum = intent.getStringExtra("banknum");
		realname = intent.getStringExtra("realname");
		idnum = intent.getStringExtra("idnum");
		loadingdialog = new LoadingDialog(this);

	}

	@Override
	protected void findViewById() {
		findViewById(R.id.EditText01);
		tel_nameber = (TextView) findViewById(R.id.tel_namber_tv);
		// This is the same button that initUI assigns to send_code; the countdown changes it
		// through this reference.
		sendmessage = (Button) findViewById(R.id.button2);
	}

	@Override
	protected void initUI() {
		TextView title = (TextView) findViewById(R.id.title_center_text);
		title.setText("填写验证码");
		TextView title_child = (TextView) findViewById(R.id.tv_title_child);
		title_child.setText("返回");
		code_et = (EditText) findViewById(R.id.EditText01);
		ImageView title_left = (ImageView) findViewById(R.id.title_left_img);
		title_left.setVisibility(View.INVISIBLE);
		submit = (Button) findViewById(R.id.bind_card_submit);
		send_code = (Button) findViewById(R.id.button2);
		tel_nameber.setText(TextAdjustUtil.getInstance()
				.mobileAdjust(tell));
		// The resend button is locked from the moment the screen opens: 60000 ms in total, with a
		// tick every 1000 ms.
		send_code_f();
	}
	private void send_code_f() {
		timecount1 = new Timecount1(60000, 1000);
		timecount1.start();
	}

	@Override
	protected void onDestroy() {
		// The field always holds a timer at this point because onCreate starts one, and cancelling
		// it keeps ticks from touching views after destruction.
		timecount1.cancel();
		super.onDestroy();
	}
	

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		send_code.setOnClickListener(this);
		submit.setOnClickListener(this);
		code_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The submit button's state is re-evaluated on every edit, so it enables as soon
				// as a non-blank code is typed.
				initBtnbg();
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

	private void initBtnbg() {
		// A code that is only whitespace counts as empty and leaves submit disabled.
		if (code_et.getText().toString().trim().equals("")) {
			submit.setClickable(false);
			submit.setBackgroundResource(R.drawable.btn_clickfalse);
			submit.setTextColor(getResources().getColor(R.color.white));

		} else {
			submit.setClickable(true);
			submit.setBackgroundResource(R.drawable.btnorange_shape_selector);
			submit.setTextColor(getResources().getColor(R.color.white));

		}
	}

	/**
	 * 验证是否绑卡成功
	 */
	public void send(String code) {
		// The loading dialog is dismissed in both the failure and the success callbacks.
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("code", code);
		MyhttpClient.post(UrlConfig.SIGNCONFIRM, params,
				new AsyncHttpResponseHandler() {

					private String response;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(BindBankCardSec3.this,
								"网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							// The dialog is dismissed before parsing, so a decoding or JSON
							// exception still closes it.
							dismissDialog();
							response = new String(responseBody, "UTF-8");
							JSONObject js = new JSONObject(response);
							int code = js.getInt("code");
							// Code 1000 means the binding is confirmed; any other code shows the
							// server's msg as a toast.
							if (code == 1000) {
								PreferencesUtils.putValueToSPMap(
										BindBankCardSec3.this, "name",
										realname);
								PreferencesUtils.putValueToSPMap(
										BindBankCardSec3.this, "bank_card_no",
										banknum);
								// The phone number is stored under the key "0", as named here.
								PreferencesUtils.putValueToSPMap(
										BindBankCardSec3.this, "0",
										tell);
								Intent intel = new Intent(BindBankCardSec3.this,BindCardSelect2Activity.class);
								PreferencesUtils.putIntToSPMap(BindBankCardSec3.this,"bank_status",2);
								// All of the incoming extras are forwarded, and then type is
								// overwritten below.
								intel.putExtras(getIntent());
								// The type becomes "2" only when the incoming type is "2"; any
								// other value, including a missing one, becomes "1".
								intel.putExtra("type","2".equals(getIntent().getStringExtra("type"))?"2":"1");
								startActivity(intel);
								finish();
							} else {
								ToastUtil.show(BindBankCardSec3.this, js.getString("msg"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	class Timecount1 extends CountDownTimer {
		public Timecount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendmessage.setClickable(false);

			sendmessage.setBackgroundResource(R.drawable.code_bg);
			// Integer division truncates, so the first tick at about 59,999 ms left shows "59
			// 秒后重发".
			sendmessage.setText(millisUntilFinished / 1000
					+ " 秒后重发");
		}

		@Override
		public void onFinish() {
			// This cancels whichever timer the field holds at that moment, which is the most
			// recently started one.
			timecount1.cancel();
			sendmessage.setBackgroundResource(R.drawable.mobile_code_bg);
			sendmessage.setText("发送验证码");
			sendmessage.setClickable(true);
		}

	}

	// 按返回键，不退出界面

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning true consumes the hardware back key, so this screen cannot be left that
			// way.
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button2:
			// Resending uses the card details taken from the intent in initData.
			sendSFT(bankid, banknum, realname, idnum, tell);
			break;
		case R.id.bind_card_submit:
			code = code_et.getText().toString().trim();
			// A trimmed empty code only shows a toast and sends nothing.
			if (code.equals("")) {
				ToastUtil.show(this, "验证码不能为空");
			} else {
				send(code);
			}
			break;
		default:
			break;
		}
	}

	public void sendSFT(String bankid, String banknum, String realname,
			String idnum, String banktel) {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("bankid", bankid);
		params.put("banknum", banknum);
		params.put("realname", realname);
		params.put("idnum", idnum);
		params.put("banktel", banktel);
		MyhttpClient.post(UrlConfig.SFT_BK, params,
				new AsyncHttpResponseHandler() {

					private String fanhui;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(BindBankCardSec3.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						try {
							fanhui = new String(responseBody, "UTF-8");
							// Unlike the confirm request, this response passes through
							// CommonUtil.transResponse before it is parsed.
							fanhui = CommonUtil.transResponse(fanhui);
							JSONObject js = new JSONObject(fanhui);
							int code = js.getInt("code");
							if (code == 1000) {
								// The new countdown is stored in the field, so onDestroy and
								// onFinish act on it.
								BindBankCardSec3.this.timecount1 = new Timecount1(
										60000, 1000);
								BindBankCardSec3.this.timecount1.start();
							} else {
								// A failure here is only logged; the user sees no message.
								Log.i("错误返回", js.getString("msg"));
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
