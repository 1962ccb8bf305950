/*
 * Lets the user change a six-digit numeric trade password. onCreate runs initData (loading dialog
 * and the stored user id), then findViewById (binds views and click and checkbox listeners, then
 * sets the first button state), then initUI (text watchers). Each edit to either field re-runs
 * initBtnbg, so the submit button is clickable only while both trimmed fields hold text. A tap on
 * submit checks that both entries are exactly six characters, then send2 posts them. A successful
 * reply records that a trade password exists and closes the screen.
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
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyLog;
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

public class ChangeTrdActivity extends Base2Activity implements View.OnClickListener {

	/**
	 * Old trade password field and new trade password field.
	 */
	private EditText change_oldptrd,change_newtrd;
	private Button submit_bt;
	/**
	 * Raw, untrimmed text captured when submit is tapped.
	 */
	private String old,newpsw;
	/**
	 * Read once from preferences under "uid" and sent as u_id.
	 */
	private String user_id;
	private LoadingDialog loadingdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_trd);
		// initData must run first so loadingdialog and user_id exist before any click;
		// findViewById must precede initUI because initUI attaches watchers to the EditTexts it
		// binds.
		initData();
		findViewById();
		initUI();
		setListener();
	}


	@Override
	protected void initData() {
		loadingdialog = new LoadingDialog(this);
		user_id = PreferencesUtils.getValueFromSPMap(this, "uid");
	}


	@Override
	protected void findViewById() {

		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView)findViewById(R.id.title_center_text)).setText("修改交易密码");
		change_oldptrd = (EditText) findViewById(R.id.change_oldptrd);
		// Numeric keyboard with the digits masked.
		change_oldptrd.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		change_newtrd = (EditText) findViewById(R.id.change_newtrd);
		change_newtrd.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		submit_bt = (Button) findViewById(R.id.submit_bt);
		submit_bt.setOnClickListener(this);
		findViewById(R.id.tv_forget_passwd).setOnClickListener(this);
		CheckBox mCheckBox=(CheckBox)findViewById(R.id.cb_show_logpwd);
		// Toggles masking of the new password only; the old password field stays masked.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					change_newtrd.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else{
					change_newtrd.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				}
				// After the input type changes, the cursor is put back after the last digit so
				// typing continues at the end.
				CharSequence text = change_newtrd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		// Sets the button state once the views are bound, before any text is typed.
		initBtnbg();
	}


	@Override
	protected void initUI() {
		// Both watchers recompute the button state on every edit.
		change_newtrd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				initBtnbg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		change_oldptrd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				initBtnbg();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}


	@Override
	protected void setListener() {

	}

	/**
	 * Uses trimmed text, so a field holding only spaces counts as empty and keeps the button
	 * unclickable. Both branches set the same white text colour; only clickability and background
	 * differ.
	 */
	private void initBtnbg() {
		String passwprd = change_newtrd.getText().toString().trim();
		String oldpassword = change_oldptrd.getText().toString().trim();
		if (passwprd.equals("")||oldpassword.equals("")){
			submit_bt.setClickable(false);
			submit_bt.setBackgroundResource(R.drawable.btn_clickfalse);
			submit_bt.setTextColor(getResources().getColor(R.color.white));
		}else {
			submit_bt.setClickable(true);
			submit_bt.setBackgroundResource(R.drawable.btnorange_shape_selector);
			submit_bt.setTextColor(getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.submit_bt:
			old=change_oldptrd.getText().toString();
			newpsw=change_newtrd.getText().toString();
			// The old entry is checked before the new one, so one tap shows at most one toast; for
			// example an old entry of "12345" has length 5 and asks for the original password even
			// if the new one is valid.
			if(old.length()==6){
				if(newpsw.length()==6){
					send2(old,newpsw);
				} else {
					ToastUtil.show(this, "请输入6位数字的新交易密码");
				}
			} else {
				ToastUtil.show(this, "请输入6位数字的原交易密码");
			}
			break;

		case R.id.tv_forget_passwd:
			startActivity(new Intent(ChangeTrdActivity.this, Forgettradpassactivity.class));
			// This screen closes after the forgot-password screen opens, so back does not return
			// here.
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * new_pwd and new_pwds carry the same value; the request goes to MODIFY_TRADE_PWD.
	 */
	protected void send2(String old_passwd,String new_passwd) {
		// Both callbacks dismiss this dialog.
		loadingdialog.show();
		RequestParams params = new RequestParams();
		params.put("old_pwd", old_passwd);
		params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
		params.put("new_pwd", new_passwd);
		params.put("new_pwds", new_passwd);
		params.put("u_id", user_id);
		MyhttpClient.post(UrlConfig.MODIFY_TRADE_PWD, params, new AsyncHttpResponseHandler()
				{

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						loadingdialog.dismiss();
						ToastUtil.show(ChangeTrdActivity.this, getResources().getString(R.string.default_error));
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						loadingdialog.dismiss();
						String jsonString;
						try {
							// The body is decoded as UTF-8, logged, passed through
							// CommonUtil.transResponse and parsed as BaseModel<Integer>.
							jsonString = new String(responseBody,"UTF-8");
							MyLog.i("修改交易密码返回", jsonString);
							jsonString = CommonUtil.transResponse(jsonString);
							BaseModel<Integer> result = new Gson().fromJson(jsonString, new TypeToken<BaseModel<Integer>>() {
							}.getType());
							if (result.isSuccess()) {
								// Stores has_deal_passwd as true before finishing.
								PreferencesUtils.putBooleanToSPMap(ChangeTrdActivity.this, "has_deal_passwd", true);
								ToastUtil.show(getApplication(), "修改交易密码成功");
								finish();
							} else {
								// On a rejected change the server message is shown and the screen
								// stays open.
								ToastUtil.show(getApplication(), result.getMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							Log.e("json解析错误", "解析错误");
							ToastUtil.show(ChangeTrdActivity.this, getResources().getString(R.string.default_error));
						}
					}

				});
	}

}
