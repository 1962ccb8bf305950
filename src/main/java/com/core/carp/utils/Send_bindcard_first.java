/*
 * Runs a 60-second resend countdown on a button without sending any request. send_code stores the
 * button in the static bt_v, and the Handler it creates redraws whatever button bt_v holds at each
 * tick. A background thread lowers the static time once per second. A countdown starts only when
 * the number has 11 characters and time is back at 60.
 */
package com.core.carp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.core.carp.R;

public class Send_bindcard_first {

    private static Send_bindcard_first instance = null;
    private LoadingDialog loadingdialog;
    public static int time = 60;
    private String code = "";
    /**
     * Holds the button from the most recent send_code call. Handlers from earlier calls also write
     * to it, so a running countdown moves its display to the newest button.
     */
    private static Button bt_v;

    private Send_bindcard_first() {

    }

    private synchronized static void syncInit() {
        if (instance == null) {
            instance = new Send_bindcard_first();
        }
    }

    public static Send_bindcard_first getInstance() {
        if (instance == null) {
            syncInit();
        }
        return instance;
    }

    @SuppressLint("HandlerLeak")
    public synchronized void send_code(final View v, final Context context, final String tel) {

        // Disabling happens before any check, so each path that does not start a countdown relies
        // on something else to re-enable the button.
        bt_v = (Button) v;
        bt_v.setClickable(false);
        loadingdialog = new LoadingDialog(context);
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A positive time shows the seconds left. Zero switches the button back to its
                // resend look and makes it clickable.
                if (msg.what == 0x000c1) {
                    if (time > 0) {
                        bt_v.setClickable(false);
                        bt_v.setBackgroundResource(R.drawable.code_bg);
                        bt_v.setText(time + "秒后重发");
                    } else {
                        //给与倒计时结束提示
                        bt_v.setBackgroundResource(R.drawable.mobile_code_bg);
                        bt_v.setText("重新发送");
                        bt_v.setClickable(true);
                    }
                }
            }
        };
        // time never rises above 60. While a countdown runs, a call therefore does nothing after
        // disabling the button, and the running countdown re-enables it through bt_v when it
        // reaches 0.
        if (time >= 60) {
            if (tel.length() == 11 && time == 60) {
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
                        // Restoring 60 lets the next call start a fresh countdown.
                        time = 60;
                    }
                }.start();
            } else if (tel.length() != 11) {
                // A wrong-length number only shows a toast and re-enables the button.
                ToastUtil.show(context, "请输入11位手机号码");
                bt_v.setClickable(true);
            } else if (time != 60) {
                ToastUtil.show(context, time+1 + "秒后再次发送");
            }
        }
    }

}
