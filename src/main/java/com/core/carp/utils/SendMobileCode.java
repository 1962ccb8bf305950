package com.core.carp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.core.carp.R;
import com.core.carp.config.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import model.BaseModel;

import org.apache.http.Header;

/**
 * Sends an SMS code (SENDSMS) and counts 60 s down on the button; pref "sendyzm" is true
 * while counting.
 */
public class SendMobileCode {

    private static SendMobileCode instance = null;
    public volatile int time = 60;

    private SendMobileCode() {
    }

    public static synchronized SendMobileCode getInstance() {
        if (instance == null) {
            instance = new SendMobileCode();
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public synchronized void send_code(final View v, final Context context, final String tel, final String keyword, String money, final Back back) {

        ((Button) v).setClickable(false);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0x000c1) {
                    if (time > 0) {
                        ((Button) v).setClickable(false);
                        ((Button) v).setBackgroundResource(R.drawable.code_bg);
                        ((Button) v).setText(time + " 秒后重发");
                        PreferencesUtils.putBooleanToSPMap(context, "sendyzm", true);
                    } else {
                        PreferencesUtils.putBooleanToSPMap(context, "sendyzm", false);
                        ((Button) v).setBackgroundResource(R.drawable.mobile_code_bg);
                        ((Button) v).setText("发送验证码");
                        ((Button) v).setClickable(true);
                    }
                }
            }
        };
        if (tel.length() == 11 && time == 60) {
            RequestParams params = new RequestParams();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            params.put("tel", tel);
            params.put("kw", keyword);
            params.put("vim", tm.getDeviceId());
            if (money != null) {
                params.put("money", money);
            }
            MyhttpClient.post(UrlConfig.SENDSMS, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    ToastUtil.show(context, context.getResources().getString(R.string.default_error));
                    ((Button) v).setClickable(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    try {
                        String response = CommonUtil.transResponse(new String(responseBody, "UTF-8"));
                        MyLog.i("发送短信信息返回", response);
                        Type mType = new TypeToken<BaseModel<String>>() {
                        }.getType();
                        BaseModel<String> result = new Gson().fromJson(response, mType);
                        if (result.isSuccess()) {
                            PreferencesUtils.putBooleanToSPMap(context, "sendyzm", true);
                            new Thread() {
                                @Override
                                public void run() {
                                    while (time > 0) {
                                        time--;
                                        handler.sendEmptyMessage(0x000c1);
                                        try {
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    PreferencesUtils.putBooleanToSPMap(context, "sendyzm", false);
                                    time = 60;
                                }
                            }.start();
                            back.sms(result.getData());
                        } else {
                            PreferencesUtils.putBooleanToSPMap(context, "sendyzm", false);
                            ToastUtil.show(context, result.getMsg());
                            ((Button) v).setClickable(true);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JsonSyntaxException e) {
                        MyLog.i("json解析错误", "解析错误");
                    }
                }
            });

        } else if (tel.length() != 11) {
            ToastUtil.show(context, "请输入11位手机号码");
            ((Button) v).setClickable(true);
        } else {
            ToastUtil.show(context, time + 1 + "秒后再次发送");
        }
    }

    public interface Back {
        void sms(String value);
    }
}
