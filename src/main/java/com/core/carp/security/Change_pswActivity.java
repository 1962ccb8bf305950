/*
 * Lets the user change the login password. onCreate registers the screen with AppManager, stores
 * itself in the static mActivity, then runs initData, findViewById, initUI and setListener in that
 * order. Both fields share one kind of text watcher that re-runs initBtn, which makes the submit
 * button clickable only while both trimmed fields hold text. A tap checks that the old password is
 * present and the new one is 6 to 16 characters, shows the loading dialog and calls submit, which
 * hands off to send2. The request goes to MODIFY_PWD; success shows a toast and closes the screen,
 * and a rejection shows the server message.
 */
package com.core.carp.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.AppManager;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.ForgetPwdActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;

import org.apache.http.Header;

/**
 * Screen for changing the login password; in the layout, register_cellphone holds the old password
 * and log_in the new one.
 */
public class Change_pswActivity extends Base2Activity implements View.OnClickListener {
	private EditText old_passwd_et,new_passwd_et;
	private Button btn_login;
	/**
	 * Holds the most recently created instance; assigned in onCreate and not cleared in this
	 * class.
	 */
	public static Activity mActivity;
	/**
	 * old and newp are captured at tap time, untrimmed; user_id comes from preferences under
	 * "uid".
	 */
	private String old,newp,user_id;
	private LoadingDialog loadingdialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_psw);
		AppManager.getAppManager().addActivity(this);
		mActivity = this;
		initData();
		findViewById();
		initUI();
		setListener();
	}
	
	@Override
	protected void initData() {
		user_id=PreferencesUtils.getValueFromSPMap(this, "uid");
		loadingdialog = new LoadingDialog(this);
	}
	
	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("修改登录密码");
		new_passwd_et = (EditText) findViewById(R.id.log_in);
		old_passwd_et = (EditText) findViewById(R.id.register_cellphone);
		btn_login = (Button) findViewById(R.id.btn_login);
		findViewById(R.id.layout_back).setOnClickListener(this);
		// Starts unclickable; initUI then sets the full state through initBtn.
		btn_login.setClickable(false);
		btn_login.setOnClickListener(this);
		// Each field gets its own watcher instance, and both call initBtn.
		new_passwd_et.addTextChangedListener(new textWListener());
		old_passwd_et.addTextChangedListener(new textWListener());
		findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
		CheckBox mCheckBox=(CheckBox)findViewById(R.id.cb_show_logpwd);
		// Masking of the new password is toggled through the transformation method, so the
		// keyboard type does not change.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					new_passwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					new_passwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				CharSequence text = new_passwd_et.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					// Puts the cursor back after the last character once the transformation
					// changes.
					Selection.setSelection(spanText, text.length());
				}
			}
		});
	}

	@Override
	protected void initUI() {
		initBtn();
	}

	@Override
	protected void setListener() {
		
	}
	/**
	 * Trimmed text decides the state, so "  " counts as empty and leaves the button unclickable
	 * with the btn_clickfalse background.
	 */
	private void initBtn(){
		String newPwd=new_passwd_et.getText().toString().trim();
		String oldPwd=old_passwd_et.getText().toString().trim();
		if(newPwd.equals("")||oldPwd.equals("")){
			btn_login.setClickable(false);
			btn_login.setBackgroundResource(R.drawable.btn_clickfalse);
			btn_login.setTextColor(getResources().getColor(R.color.white));
		}else {
			btn_login.setClickable(true);
			btn_login.setBackgroundResource(R.drawable.btnorange_shape_selector);
			btn_login.setTextColor(getResources().getColor(R.color.white));
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_forgetpwd:
			// This screen stays open, so back returns here.
			startActivity(new Intent(Change_pswActivity.this, ForgetPwdActivity.class));
			break;
		case R.id.btn_login:
			old = old_passwd_et.getText().toString();
			newp = new_passwd_et.getText().toString();
			// Only the length of the new password is checked: "abcde" (5) and a 17-character entry
			// are both refused, and 6 to 16 are accepted.
			if (!StringDealUtil.isEmpty(old)) {
				if (newp.length() < 6 || newp.length() > 16) {
					ToastUtil.show(this, "请输入6-16位数字、字母组合");
				} else {
					// The dialog is shown here rather than in send2; the network callbacks dismiss
					// it.
					loadingdialog.show();
					submit();
				}
			} else {
				ToastUtil.show(this, "请输入原密码");
			}
			break;

		default:
			break;
		}

	}

	private void submit() {
		// tel and code are passed as null; send2 does not put them in the request.
		send2(old, newp, null, null);
	}
	
	private class textWListener implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			initBtn();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	

		/**
		 * 修改登录密码
		 */
		protected void send2(String old_passwd,String new_passwd, String tel, String code) {

			// The request carries old_pwd, the app key, the new password twice (new_pwd and
			// new_pwds) and u_id.
			RequestParams params = new RequestParams();
			params.put("old_pwd", old_passwd);
			params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
			params.put("new_pwd", new_passwd);
			params.put("new_pwds", new_passwd);
			params.put("u_id",user_id);
			MyhttpClient.post(UrlConfig.MODIFY_PWD, params, new AsyncHttpResponseHandler()
					{

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							// Dismisses the dialog shown in onClick, then shows the default error
							// toast.
							loadingdialog.dismiss();
							ToastUtil.show(Change_pswActivity.this, getResources().getString(R.string.default_error));
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							loadingdialog.dismiss();
							String jsonString;
							try {
								// Decoded as UTF-8 and passed through CommonUtil.transResponse
								// before being parsed as BaseModel<Integer>.
								jsonString = new String(responseBody,"UTF-8");
								jsonString = CommonUtil.transResponse(jsonString);
								BaseModel<Integer> result = new Gson().fromJson(jsonString, new TypeToken<BaseModel<Integer>>() {
								}.getType());
								Log.e("result", "" + result.isSuccess());
								if (result.isSuccess()) {

									ToastUtil.show(getApplication(), "修改密码成功");
									finish();
								} else {
									ToastUtil.show(getApplication(), result.getMsg());
									Log.e("json", result.getMsg());
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JsonSyntaxException e) {
								Log.e("json解析错误", "解析错误");
							}
						}

					});
		}

}
