/*
 * Confirms a transfer-in with an SMS code. On start it reads uid, the type and amount extras and
 * the stored phone number, shows the phone and immediately asks the server to send a code. A reply
 * code of 1000 starts a 60-second countdown that keeps the resend button disabled. The typed code
 * goes to the confirm endpoint. Success opens TradeFinishActivity with the amount and the returned
 * dates, a failure of type 1 shows the server message, and type 0 opens a popup offering to close,
 * call customer service, or go back with result 6 or 7, depending on the type extra; onDestroy
 * cancels the countdown.
 */
package com.core.carp.month_account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.ui.Custom_call_Dialog;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PopupWindowUtil;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.TextAdjustUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.SFTdatainfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SFTmessageConfirm extends Base2Activity implements View.OnClickListener {
	private String uid;
	private Button submit, send_code, sendmessage;
	private PopupWindow popupwindow;
	private PopupWindow bank_prompt;
	private EditText code_et;
	private String code;
	private TextView tel_nameber;
	private LoadingDialog loadingdialog;
	private Timecount1 timecount1;
	static String bind_card_order;
	private String tell, type, sftmoney;
	private Custom_call_Dialog call_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_sec3);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		sftmoney = intent.getStringExtra("sftmoney");
		// The phone number is read from preferences under the key "0" and is only used for
		// display.
		tell = PreferencesUtils.getValueFromSPMap(this, "0");
		loadingdialog = new LoadingDialog(this);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.EditText01);
		tel_nameber = (TextView) findViewById(R.id.tel_namber_tv);
		// sendmessage and send_code, the latter set in initUI, both refer to the button2 view, so
		// the countdown and the click handler act on the same button.
		sendmessage = (Button) findViewById(R.id.button2);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("转入验证码确认");
		((TextView) findViewById(R.id.tv_title_child)).setText("返回");
		findViewById(R.id.layout_back).setOnClickListener(this);
		code_et = (EditText) findViewById(R.id.EditText01);
		submit = (Button) findViewById(R.id.bind_card_submit);
		send_code = (Button) findViewById(R.id.button2);
		tel_nameber.setText(TextAdjustUtil.getInstance().mobileAdjust(tell));
		// The first code is requested as soon as the screen is set up, with no user action.
		send_code_f();
	}

	private void send_code_f() {
		sendSMS();
	}

	private void sendSMS() {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.post(UrlConfig.SFSMS, params,
				new AsyncHttpResponseHandler() {
					private String response;

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dismissDialog();
						ToastUtil.show(SFTmessageConfirm.this, "网络错误,请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dismissDialog();
						// Encoding and JSON errors in the reply are only printed, so the screen
						// then shows no message and starts no countdown.
						try {
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject js = new JSONObject(response);
							// Only code 1000 starts the countdown; any other code shows the
							// server's msg and leaves the button clickable.
							if (js.getInt("code") == 1000) {
								// Runs for 60000 ms with a tick every 1000 ms, and each tick shows
								// the whole seconds left, e.g. 45300 ms left shows 45.
								timecount1 = new Timecount1(60000, 1000);
								timecount1.start();
							} else {
								ToastUtil.show(SFTmessageConfirm.this,
										js.getString("msg"));
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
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
				// Re-evaluates the submit button on every keystroke.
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
		// Any code that is not blank after trimming enables submit; clearing the field disables it
		// and switches to the inactive background.
		if (!code_et.getText().toString().trim().equals("")) {
			submit.setClickable(true);
			submit.setBackgroundResource(R.drawable.btnorange_shape_selector);
			submit.setTextColor(getResources().getColor(R.color.white));
		} else {
			submit.setClickable(false);
			submit.setBackgroundResource(R.drawable.btn_clickfalse);
			submit.setTextColor(getResources().getColor(R.color.white));
		}
	}

	public void send(String code) {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("code", code);
		MyhttpClient.post(UrlConfig.SFPAYCONFIRM, params,
				new AsyncHttpResponseHandler() {
					private String response;

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dismissDialog();
						ToastUtil.show(SFTmessageConfirm.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The dialog is dismissed first, so it closes even if the parsing
							// below throws.
							dismissDialog();
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Log.e("盛付通支付第二步", response);
							Gson gson = new Gson();
							BaseModel<SFTdatainfo> result = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<SFTdatainfo>>() {
											}.getType());
							if (result.isSuccess()) {
								SFTdatainfo data = result.getData();
								String income_date = data.getIncome_date();
								String start_date = data.getStart_date();
								Intent intel = new Intent(
										SFTmessageConfirm.this,
										TradeFinishActivity.class);
								// The amount received as sftmoney is forwarded unchanged as
								// show_info, while the dates come from the server reply.
								intel.putExtra("show_info", sftmoney);
								intel.putExtra("start_date", start_date);
								intel.putExtra("income_date", income_date);
								startActivity(intel);
								finish();
							} else {
								// This local int type hides the String type field inside this
								// block; only 1 and 0 are handled, and other values do nothing.
								int type = result.getType();
								switch (type) {
								case 1:
									ToastUtil.show(SFTmessageConfirm.this,
											result.getMsg());
									break;
								case 0:
									// The popup is anchored to the submit button and shows the
									// server message as its title.
									showChangePayWindow(submit, result.getMsg());
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.show(SFTmessageConfirm.this, "网络错误,请重试");
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			send_code_f();
			break;
		case R.id.bind_card_submit:
			// setOnClickListener makes a button clickable again, so this check is what blocks an
			// empty code before the text watcher first runs.
			code = code_et.getText().toString().trim();
			if (code.equals("")) {
				ToastUtil.show(this, "验证码不能为空");
			} else {
				send(code);
			}
			break;
		// ly_all_share, from_huoqi and from_month_account belong to the popup built in
		// showChangePayWindow, which registers this activity as their listener.
		case R.id.ly_all_share:
			popupwindow.dismiss();
			break;
		case R.id.from_huoqi:
			popupwindow.dismiss();
			call_dialog = new Custom_call_Dialog(SFTmessageConfirm.this,
					"呼叫客服", "400-000-0000");
			call_dialog.btn_custom_dialog_sure.setText("呼叫");
			call_dialog.btn_custom_dialog_cancel.setText("取消");
			call_dialog.btn_custom_dialog_sure
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL dials the number from the contact_us_tel string resource
							// directly, which needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getString(R.string.contact_us_tel).trim()));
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
		case R.id.from_month_account:
			popupwindow.dismiss();
			// The caller receives result 6 when the type extra is "1" and 7 for any other value.
			if (type.equals("1")) {
				setResult(6);
			} else {
				setResult(7);
			}
			finish();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void showChangePayWindow(View v, String title) {
		// The popup is built once and its title is set only then, so later calls show the first
		// message again.
		if (popupwindow == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_changepay,
					null);
			((TextView) view.findViewById(R.id.tv_common_title)).setText(title);
			view.findViewById(R.id.ly_all_share).setOnClickListener(this);
			view.findViewById(R.id.from_huoqi).setOnClickListener(this);
			view.findViewById(R.id.from_month_account).setOnClickListener(this);
			popupwindow = PopupWindowUtil.getPopupWindow(this, view);
			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
				}
			});
			view.findViewById(R.id.img_delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupwindow.dismiss();
						}
					});
			// Touches outside the popup dismiss it and are consumed, while other touches pass
			// through to the popup's views.
			popupwindow.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						flag = true;
						popupwindow.dismiss();
					}
					return flag;
				}
			});
			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
		// update() applies the popup's current settings before it is shown centred over the
		// anchor's window.
		popupwindow.update();
		popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating the button after the screen is gone.
		if (timecount1 != null) {
			timecount1.cancel();
		}
	}

	/***********************************************************
	 * 时间提示类
	 **********************************************************/
	class Timecount1 extends CountDownTimer {
		public Timecount1(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Set on every tick, so the button stays disabled for the whole countdown.
			sendmessage.setClickable(false);
			sendmessage.setBackgroundResource(R.drawable.code_bg);
			sendmessage.setText((millisUntilFinished / 1000) + " 秒后重发");
		}

		@Override
		public void onFinish() {
			// Restores the button's normal background and text and makes it clickable for a
			// resend.
			timecount1.cancel();
			sendmessage.setBackgroundResource(R.drawable.mobile_code_bg);
			sendmessage.setText("发送验证码");
			sendmessage.setClickable(true);
		}
	}

}
