/*
 * Requests an SMS code for a given keyword and phone number, then runs a 60-second resend
 * countdown on the calling button. send_code posts app identifiers, a timestamp, the number, the
 * keyword and the device ID, and adds money for one keyword. On a successful reply a background
 * thread lowers time once per second and messages a Handler that redraws the button on its
 * creating thread. time lives on the single instance and is volatile, so the counting thread's
 * writes are seen when the handler reads them. The "forgetpass" preference flag stays true while
 * counting and is cleared when the countdown ends or the server rejects the request.
 */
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
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import model.BaseModel;

import org.apache.http.Header;

public class Send_forgetpwd {

    private static Send_forgetpwd instance = null;
    /**
     * Seconds left in the countdown. A value of 60 means idle and is the only value at which
     * send_code issues a request.
     */
    public volatile int time = 60;
    private String code = "";

    private Send_forgetpwd() {

    }

    private synchronized static void syncInit() {
        if (instance == null) {
            instance = new Send_forgetpwd();
        }
    }

    public static Send_forgetpwd getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * v must be a Button, and keyword must be non-null because equals is called on it. The Handler
     * binds to the calling thread's looper, so the call must come from the UI thread for the
     * redraws to work.
     */
    @SuppressLint("HandlerLeak")
    public synchronized void send_code(final View v, final Context context, final String tel, final String keyword, String money, final Back back) {

        ((Button) v).setClickable(false);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The shared time is read when the message is handled. A positive value keeps the
                // button disabled, and zero restores its send look, colour and clickability.
                if (msg.what == 0x000c1) {
                    if (time > 0) {
                        ((Button) v).setClickable(false);
                        ((Button) v).setBackgroundResource(R.drawable.code_bg);
                        ((Button) v).setText(time + " 秒后重发");
                        ((Button) v).setTextColor(context.getResources().getColor(R.color.white));
                        // Every tick writes the flag as true again, so it stays set for the whole
                        // countdown.
                        PreferencesUtils.putBooleanToSPMap(context, "forgetpass", true);
                    } else {
                        //给与倒计时结束提示
                        PreferencesUtils.putBooleanToSPMap(context, "forgetpass", false);
                        ((Button) v).setBackgroundResource(R.drawable.bg_corner_cancel);
                        ((Button) v).setText("发送验证码");
                        ((Button) v).setClickable(true);
                        ((Button) v).setTextColor(context.getResources().getColor(R.color.color_hei_8));
                    }
                }
            }
        };
        // Sends only for an 11-character number while no countdown is running.
        if (tel.length() == 11 && time == 60) {
            RequestParams params = new RequestParams();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            params.put(UrlConfig.APP_KEY, UrlConfig.APP_VALUE);
            params.put(UrlConfig.DEVICE_TYPE, UrlConfig.DEVICE_TYPE_VALUE);
            params.put(UrlConfig.APP_VER, UrlConfig.APP_VER_VALUE);
            params.put(UrlConfig.TMS, new TimeUtil().getNowTime());
            params.put( "tel", tel );
            params.put( "kw", keyword );
            params.put( "vim", tm.getDeviceId() );
            // money is added only for this one keyword and is ignored for any other.
            if (keyword.equals("MESSAGE_MOBILE_ZCZJ")) {
                params.put("money", money);
            }
            MyhttpClient.post(UrlConfig.SENDSMS, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // Failure restores the button. time stays at 60, so a retry can send again.
                    ToastUtil.show(context, context.getResources().getString(R.string.default_error));
                    ((Button) v).setClickable(true);
                }

                @SuppressWarnings("unused")
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    String response = "";
                    try {
                        response = new String(responseBody, "UTF-8");
                        response = CommonUtil.transResponse(response);
                        MyLog.i("发送短信信息返回", response);

                        Type mType = new TypeToken<BaseModel<String>>() {
                        }.getType();
                        BaseModel<String> result = new Gson().fromJson(response, mType);
                        if (result.isSuccess()) {
                            new Thread() {
                                @Override
                                public void run() {
                                    while (time > 0) {
                                        Message msg = Message.obtain();
                                        // Decrementing before sending the message makes the ticks
                                        // show 59 down to 1. The tick that shows 0 then triggers
                                        // the reset in the handler.
                                        time--;
                                        handler.sendEmptyMessage(0x000c1);
                                        try {
                                            sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Clears the flag again after the loop, apart from the clear
                                    // done by the handler's zero branch.
                                    PreferencesUtils.putBooleanToSPMap(context, "forgetpass", false);
                                    this.currentThread().interrupt();
                                    // Restoring 60 reopens the send path for the next call.
                                    time = 60;
                                }
                            }.start();
                            // The reply's data field is handed to the callback once the countdown
                            // has started.
                            code = result.getData();
                            back.sms(code);
                        } else {
                            PreferencesUtils.putBooleanToSPMap(context, "forgetpass", false);
                            ToastUtil.show(context, result.getMsg());
                            ((Button) v).setClickable(true);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        // An unparseable body, or one that parses to null so that isSuccess
                        // throws, ends here before any countdown starts and restores the button.
                        MyLog.i("json解析错误", "解析错误");
                        ToastUtil.show(context, context.getResources().getString(R.string.default_error));
                        ((Button) v).setClickable(true);
                    }
                }
            });

        } else if (tel.length() != 11) {
            ToastUtil.show(context, "请输入11位手机号码");
            ((Button) v).setClickable(true);
        } else if (time != 60) {
            // During a countdown, time+1 is evaluated before the string concatenation, so with
            // time at 42 the toast starts with 43. The button disabled above stays so until the
            // earlier call's handler re-enables its button at zero.
            ToastUtil.show(context, time+1 + "秒后再次发送");
        }
    }

    public interface Back {
        void sms(String value);
    }

}
