/*
 * Collects a six-digit numeric trade password twice, sends it to the server with the stored user
 * id and, on success, records has_deal_passwd in preferences and closes, first opening a follow-up
 * trade screen chosen by the boolean extras it was started with. onCreate must run initData,
 * findViewById and initUI in that order, since initUI attaches watchers to the fields looked up in
 * findViewById. Both watchers call initBtnbg, which makes the submit button clickable only while
 * both trimmed fields are non-empty; the click handler then checks that they match and have six
 * characters before send2 posts them.
 */
package com.core.carp.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.trade.BankToHQActivity;
import com.core.carp.trade.HQToBankActivity;
import com.core.carp.trade.MonthZCActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;

import org.apache.http.Header;

public class SetTrapPassword extends Base2Activity implements View.OnClickListener {
	private EditText edt_tradepsw, edt_confirm_tradepsw;
	private Button btn_submit;
	private String user_id;
	private LoadingDialog loadingdialog;
	/**
	 * Read from the isFromMainHqTurnOut extra; when true a success goes to one of the two HQ
	 * screens.
	 */
	private boolean isFromMonOrHq;
	private boolean isHqDetailTrunIn;
	private boolean isMonDetailTrunIn;
	/**
	 * Checked first on success, so when set it wins over the other three flags and the screen just
	 * closes.
	 */
	private boolean isFromSecurity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trappasswrod_seting);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		user_id = PreferencesUtils.getValueFromSPMap(this, "uid");
		loadingdialog = new LoadingDialog(this);
		isFromMonOrHq = getIntent().getBooleanExtra("isFromMainHqTurnOut",
				false);
		isHqDetailTrunIn = getIntent()
				.getBooleanExtra("isHqDetailTrunIn", false);
		isMonDetailTrunIn = getIntent().getBooleanExtra("isMonDetailTrunIn",
				false);
		isFromSecurity = getIntent().getBooleanExtra(
				"isFromSecurityActivity", false);
	}

	@Override
	protected void findViewById() {
		edt_tradepsw = (EditText) findViewById(R.id.edt_tradepsw);
		// Numeric password input shows a digit keypad and hides the typed digits.
		edt_tradepsw
				.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		edt_confirm_tradepsw = (EditText) findViewById(R.id.edt_confirm_tradepsw);
		edt_confirm_tradepsw
				.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		CheckBox mCheckBox = (CheckBox) findViewById(R.id.cb_show_logpwd);
		mCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The checkbox switches only the confirm field between plain and hidden
						// digits; the first field stays hidden.
						if (isChecked) {
							edt_confirm_tradepsw
									.setInputType(InputType.TYPE_CLASS_NUMBER);
						} else {
							edt_confirm_tradepsw
									.setInputType(InputType.TYPE_CLASS_NUMBER
											| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
						}

						// Changing the input type can move the cursor, so the selection is put
						// back at the end of the typed text.
						CharSequence text = edt_confirm_tradepsw.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}

					}

				});
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("设置交易密码");
		((TextView) findViewById(R.id.tv_title_child)).setText("返回");
		findViewById(R.id.layout_back).setOnClickListener(this);
		edt_tradepsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		edt_confirm_tradepsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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
		// Runs on every keystroke in either field; trimming means a field holding only spaces
		// counts as empty.
		String tradpsw = edt_tradepsw.getText().toString().trim();
		String confirmTradpsw = edt_confirm_tradepsw.getText().toString().trim();
		if (tradpsw.equals("") || confirmTradpsw.equals("")) {
			// Text colour is white in both states; only clickability and background change.
			btn_submit.setClickable(false);
			btn_submit.setBackgroundResource(R.drawable.btn_clickfalse);
			btn_submit.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_submit.setClickable(true);
			btn_submit
					.setBackgroundResource(R.drawable.btnorange_shape_selector);
			btn_submit.setTextColor(getResources().getColor(R.color.white));

		}
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			String tradpsw = edt_tradepsw.getText().toString().trim();
			String confirmTradpsw = edt_confirm_tradepsw.getText().toString().trim();
			// Equality is checked before length, e.g. 123456 and 123457 give the mismatch toast,
			// 12345 twice gives the length toast, and 123456 twice is sent.
			if (tradpsw.equals(confirmTradpsw)) {
				if (tradpsw.length() == 6) {
					send2(tradpsw, confirmTradpsw);
				} else {
					ToastUtil.show(this, "请输入6位数交易密码");
				}

			} else {
				ToastUtil.show(this, "两次输入的交易密码不一致");
			}
			break;
		case R.id.layout_back:
			finish();
			break;
		}
	}

	/**
	 * Both entries are posted, though the caller has already checked that they are equal.
	 */
	protected void send2(String new_passwd, String new_pwds) {
		RequestParams params = new RequestParams();
		params.put("new_pwd", new_passwd);
		params.put("new_pwds", new_pwds);
		params.put("u_id", user_id);
		// The dialog is dismissed in both onSuccess and onFailure, whatever the outcome.
		loadingdialog.show();
		MyhttpClient.post(UrlConfig.SET_TRADE_PWD, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						loadingdialog.dismiss();
						ToastUtil.show(SetTrapPassword.this, getResources()
								.getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						loadingdialog.dismiss();
						try {
							String response = new String(responseBody, "UTF-8");
							// The raw body passes through CommonUtil.transResponse before Gson
							// maps it to a BaseModel whose isSuccess picks the branch.
							response = CommonUtil.transResponse(response);
							BaseModel<Integer> result = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseModel<Integer>>() {
											}.getType());

							if (result.isSuccess()) {
								ToastUtil
										.show(getApplication(), "设置交易密码成功");
								// Stored before any navigation, so the flag is in preferences by
								// the time the next screen starts.
								PreferencesUtils.putBooleanToSPMap(
										SetTrapPassword.this,
										"has_deal_passwd", true);
								if (isFromSecurity) {
									finish();
								} else if (isFromMonOrHq) {
									if (isHqDetailTrunIn) {
										Intent intent = new Intent(
												SetTrapPassword.this,
												BankToHQActivity.class);
										startActivity(intent);
										finish();
									} else {
										startActivity(new Intent(
												SetTrapPassword.this,
												HQToBankActivity.class));
										finish();
									}
								} else {
									if (isMonDetailTrunIn) { // 月息详情转入
										startActivity(new Intent(
												SetTrapPassword.this,
												MonthZRActivity.class));
										finish();
									} else { // 主界面月息转出
										Intent intent = new Intent(
												SetTrapPassword.this,
												MonthZCActivity.class);
										startActivity(intent);
										finish();
									}
								}
								// Runs after every branch above, so the screen closes on any
								// successful response.
								finish();
							} else {
								// An unsuccessful result shows the server's msg as a toast and
								// leaves the fields filled for another try.
								ToastUtil.show(getApplication(),
										result.getMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							// Parse errors are logged; the dialog is already dismissed, and the
							// user gets the network error message.
							Log.e("json解析错误", "解析错误");
							ToastUtil.show(SetTrapPassword.this, getResources()
									.getString(R.string.default_error));
						}
					}

				});
	}
}
