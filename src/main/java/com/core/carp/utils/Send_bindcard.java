/*
 * Requests a card-binding SMS code for a user and runs a 60-second resend countdown on the button
 * that triggered it. send_code disables the button and posts the uid to the bind endpoint. On a
 * successful reply it starts a background thread that lowers the static time once per second, and
 * each tick messages a Handler that redraws the button on the thread that created it. The static
 * time and is_run are shared by every call, so a countdown started by one call is seen by the
 * next. The "bind_card" preference flag is set when a reply arrives and cleared on rejection, on a
 * parse error or when the countdown ends.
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

public class Send_bindcard {

    /**
     * Single shared instance, created lazily through syncInit.
     */
    private static Send_bindcard instance = null;
    private LoadingDialog loadingdialog;
    /**
     * Seconds left in the current countdown. It equals time_limit only while no countdown is
     * running, and send_code checks for that value to decide whether to send.
     */
    public static int time = 60;
    private String code = "";

    /**
     * True while no countdown from the success path is running. That thread clears it when it
     * starts and sets it back when it finishes.
     */
    private static boolean is_run = true;
    private final static int time_limit = 60;

    private Send_bindcard() {

    }

    private synchronized static void syncInit() {
        if (instance == null) {
            instance = new Send_bindcard();
        }
    }

    /**
     * The unlocked null check skips synchronization once the instance exists, and syncInit checks
     * again under the lock, so concurrent first calls still create a single object.
     */
    public static Send_bindcard getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    /**
     * v must be a Button, because it is cast on every update. The Handler is created inside this
     * call, so it binds to the calling thread's looper, and the button redraws need that to be the
     * UI thread.
     */
    @SuppressLint("HandlerLeak")
    public synchronized void send_code(final View v, final Context context, final String tel, String uid, final Back back) {

        ((Button) v).setClickable(false);
        loadingdialog = new LoadingDialog(context);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Reads the shared time when the message is handled, not when it was sent. A
                // positive value shows the remaining seconds, for example 59 after the first
                // decrement. Zero restores the send look, re-enables the button and clears the
                // bind_card flag.
                if (msg.what == 0x000c1) {
                    if (time > 0) {
                        ((Button) v).setClickable(false);
                        ((Button) v).setBackgroundResource(R.drawable.code_bg);
                        ((Button) v).setText(time + " 秒后重发");
                    } else {
                        //给与倒计时结束提示
                        PreferencesUtils.putBooleanToSPMap(context, "bind_card", false);
                        ((Button) v).setBackgroundResource(R.drawable.mobile_code_bg);
                        ((Button) v).setText("发送验证码");
                        ((Button) v).setClickable(true);
                    }
                }
            }
        };

        // Sends only for an 11-character number with no countdown running. tel is used for this
        // length check alone; only uid goes into the request.
        if (tel.length() == 11 && time == time_limit) {
            RequestParams params = new RequestParams();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            params.put("u_id", uid);
            loadingdialog.show();
            MyLog.i("====" + params.toString());
            MyhttpClient.post(UrlConfig.BIND_SMS, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    ToastUtil.show(context, context.getResources().getString(R.string.default_error));
                    ((Button) v).setClickable(true);
                    // Failure re-enables the button so the user can retry. time was not touched,
                    // so the next call passes the check above again.
                    loadingdialog.dismiss();
                }

                @SuppressWarnings("unused")
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    super.onSuccess(statusCode, headers, responseBody);
                    loadingdialog.dismiss();
                    String response = "";
                    try {
                        // The flag is set as soon as any reply arrives, before parsing, and the
                        // rejection and parse-error paths below reset it.
                        PreferencesUtils.putBooleanToSPMap(context, "bind_card", true);
                        response = new String(responseBody, "UTF-8");
                        response = CommonUtil.transResponse(response);
                        MyLog.i("发送短信信息返回", response);

                        Type mType = new TypeToken<BaseModel<String>>() {
                        }.getType();
                        BaseModel<String> result = new Gson().fromJson(response, mType);
                        if (result.isSuccess()) {
                            // When is_run is false a countdown is already ticking, so no new
                            // thread starts and the code is not passed to the callback.
                            if (is_run) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        is_run = false;
                                        while (time > 0) {
                                            Message msg = Message.obtain();
                                            // Decrementing before sending the message makes the
                                            // first redraw show 59 and the last show 0, after 60
                                            // ticks of about one second each.
                                            time--;
                                            handler.sendEmptyMessage(0x000c1);
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        this.currentThread().interrupt();
                                        // Resetting time last lets the next send_code see time
                                        // equal to time_limit and request a new code.
                                        time = time_limit;
                                        is_run = true;
                                    }
                                }.start();
                                // The callback receives the reply's data field right after the
                                // countdown starts.
                                code = result.getData();
                                back.sms(code);
                            }
                        } else {
                            PreferencesUtils.putBooleanToSPMap(context, "bind_card", false);
                            ToastUtil.show(context, result.getMsg());
                            ((Button) v).setClickable(true);
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        // Ends here for a body Gson cannot parse, or one that parses to null so
                        // that isSuccess throws. In both cases the button and flag are restored.
                        MyLog.i("json解析错误", "解析错误");
                        PreferencesUtils.putBooleanToSPMap(context, "bind_card", false);
                        ToastUtil.show(context, context.getResources().getString(R.string.default_error));
                        ((Button) v).setClickable(true);
                    }
                }
            });

        } else if (tel.length() != 11) {
            // A wrong-length number only shows a toast and re-enables the button.
            ToastUtil.show(context, "请输入11位手机号码");
            ((Button) v).setClickable(true);
        } else if (time != time_limit) {
            // Reached with a valid number while a countdown is in progress. Another thread
            // decrements the same shared time, and the button stays disabled until the handler
            // sees zero.
            new Thread() {
                @Override
                public void run() {
                    while (time > 0) {

                        Message msg = Message.obtain();
                        time--;
                        handler.sendEmptyMessage(0x000c1);
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    this.currentThread().interrupt();
                    // This path leaves is_run unchanged. The bind_card flag is cleared only by the
                    // handler's zero branch.
                    time = time_limit;
                }
            }.start();
        }
    }

    public interface Back {
        void sms(String value);
    }

}
