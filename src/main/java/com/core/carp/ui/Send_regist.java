/*
 * Sends a verification SMS request and runs a 60-second resend countdown on the button that asked
 * for it. One lazily created instance holds the shared time field, which stays at 60 only while no
 * countdown runs, so it blocks a new request until the countdown ends. A successful reply starts a
 * thread that lowers time each second and posts to a main-thread Handler. The Handler shows the
 * seconds left and re-enables the button at zero, while the SMS code from the reply goes to the
 * Back callback.
 */
package com.core.carp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.core.carp.R;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.TimeTools;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;

import org.apache.http.Header;

public class Send_regist {
	private static Send_regist instance = null;
	private LoadingDialog loadingdialog;
	
	public volatile int time = 60;
	private String code="";
	

	private Send_regist() {
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new Send_regist();
		}
	}

	/**
	 * The unsynchronized null check skips locking once the instance exists; syncInit rechecks
	 * under the class lock so only one instance is created.
	 */
	public static Send_regist getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * The view must be a Button. It is disabled at entry and re-enabled on a bad number, a network
	 * failure or an unsuccessful reply. After a successful reply, the countdown's final message
	 * re-enables it.
	 */
	@SuppressLint("HandlerLeak")
	public synchronized void send_code(final View v, final Context context, String tel,String type,String money,final Back back) {

		((Button) v).setClickable(false);
		loadingdialog = new LoadingDialog(context);
		
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0xc1) {
					// time is read when the message is handled. At zero the button shows "重新发送",
					// becomes clickable again, and the "regist" flag is cleared.
					if (time > 0) {
						((Button) v).setClickable(false);
						((Button) v).setBackgroundResource(R.drawable.code_bg);
						((Button) v).setText(time + "秒后重发");
					} else {
						PreferencesUtils.putBooleanToSPMap(context,"regist", false);
						((Button) v).setBackgroundResource(R.drawable.mobile_code_bg);
						((Button) v).setText("重新发送");
						((Button) v).setClickable(true);
					}

				}
			};
		};

		if (tel.length() == 11 && time==60) {
			// 发送请求
			RequestParams params = new RequestParams();
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
			params.put(UrlConfig.DEVICE_TYPE, UrlConfig.DEVICE_TYPE_VALUE);
			params.put(UrlConfig.APP_VER, UrlConfig.APP_VER_VALUE);
			params.put(UrlConfig.TMS, TimeTools.getNowTime());
			params.put("tel", tel);
			params.put("kw", type);
			loadingdialog.show();
			params.put("vim", telephonyManager.getDeviceId());
			// The money parameter is sent only for this request type.
			if (type.equals("MESSAGE_MOBILE_ZCZJ")) {
				params.put("money", money);
			}
			MyhttpClient.post(UrlConfig.SENDSMS, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody, error);
							ToastUtil.show(context, context.getResources().getString(R.string.default_error));
							((Button) v).setClickable(true);
							loadingdialog.dismiss();
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							loadingdialog.dismiss();
							try {
								// The flag is set before parsing and cleared again below if the
								// reply reports failure.
								PreferencesUtils.putBooleanToSPMap(context, "regist", true);
								String response = new String(responseBody,"UTF-8");
								response=CommonUtil.transResponse(response);
								BaseModel<String> result = new Gson().fromJson(response,
										new TypeToken<BaseModel<String>>() {
										}.getType());
								if (result.isSuccess()) {
									new Thread() {
										@Override
										public void run() {
											// Starting from 60, the first tick shows 59 and the
											// sixtieth shows the resend text; time returns to 60
											// only after the last one-second sleep.
											while (time > 0) {
												Message.obtain();
												time--;
												handler.sendEmptyMessage(0xc1);

												try {
													Thread.sleep(1000);

												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											currentThread().interrupt();
											time = 60;
										}
									}.start();

									code=result.getData();
									back.sms(code);
								} else {
									PreferencesUtils.putBooleanToSPMap(context, "regist", false);
									ToastUtil.show(context, result.getMsg());
									((Button) v).setClickable(true);
								}
							}  catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} 
							catch (JsonSyntaxException e) {

							}
						}

					});

		} else if (tel.length() != 11) {
			ToastUtil.show(context, "请输入11位手机号码");
			((Button) v).setClickable(true);
		} else if(time!=60){
			// Shows time + 1 seconds, for example "31s" when time is 30, and the callback gets a
			// fixed "552" instead of a code.
			ToastUtil.show(context, (time+1)+"s后再次发送");
			back.sms("552");
		}
		
	}
	
	//回调接口
	public interface Back{
		void sms(String smsCode);
	}

}
