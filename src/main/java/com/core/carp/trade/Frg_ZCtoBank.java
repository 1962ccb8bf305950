/*
 * Moves money out to the user's bound bank card. It shows the transferable sum and card details,
 * read from the intent and stored preferences. It checks the typed amount against a floor of 2 and
 * against that sum. It then opens a password popup, and a six-character entry sends the request.
 * initData must run before findViewById, which uses sum_money, the bank fields and imageLoader. A
 * reply code of 1000 opens GetCashSecondActivity and finishes the host activity. Other codes show
 * the server's message, and some of them also open the forgot-password screen.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
import com.core.carp.month_account.GetCashSecondActivity;
import com.core.carp.security.Forgettradpassactivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PopupWindowUtil;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Frg_ZCtoBank extends BaseFragment implements View.OnClickListener {

    /**
     * 可用服用的类(单例)
     */
    private static Frg_ZCtoBank instance;
    private View inflate;
    private Button trunOutBtn;
    private EditText edt_money;
    private String bank_num;
    private String bank_id;
    private String uid;
    /**
     * Upper limit for the transfer, shown in the hint line and parsed with Double.valueOf in
     * onClick, so it must hold a numeric string.
     */
    private String sum_money;
    /**
     * Image source for the card logo, read from preferences and handed to imageLoader.
     */
    private String bank_log;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String bank_name;
    /**
     * 弹出框
     */
    private PopupWindow popupwindow;
    private EditText password_text_huoqi;
    /**
     * Copy of the amount taken when the popup opens; the password watcher sends this copy, not
     * whatever the field holds later.
     */
    private String tx_money;
    private TextView tv_money_vlaue;
    /**
     * May stay null if no activity was attached in initData, so every use checks it.
     */
    private LoadingDialog waittingDialog;

    /**
     * Returns one shared instance, created on first call; synchronized so simultaneous first calls
     * cannot create two.
     */
    public static synchronized Frg_ZCtoBank getInstance() {
        if (instance == null) {
            instance = new Frg_ZCtoBank();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.bank_trade, null);
        // initData has to come first because findViewById reads the card fields and sum_money for
        // its labels.
        initData();
        findViewById(inflate);
        initUI();
        return inflate;
    }

    @Override
    protected void initData() {
        if (getActivity() != null) {
            waittingDialog = new LoadingDialog(getActivity());
        }
        sum_money = getActivity().getIntent().getStringExtra("monmoney");
        // When the intent gives no usable "monmoney" value, the sum falls back to the preference
        // stored under the key "0.3".
        if (sum_money == null || "".equals(sum_money)) {
            sum_money = PreferencesUtils.getValueFromSPMap(getActivity(), "0.3");
        }
        bank_id = PreferencesUtils.getValueFromSPMap(getActivity(), "bank_card_id");
        uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        imageLoader = MyApp.getInstance().gImageLoader;
        // The logo view is cleared before each load, and the images are cached on disc.
        options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true).build();
        bank_log = PreferencesUtils.getValueFromSPMap(getActivity(), "pic_bank_card");
        bank_name = PreferencesUtils.getValueFromSPMap(getActivity(), "bank_name");
        bank_num = PreferencesUtils.getValueFromSPMap(getActivity(), "bank_card_tail_num");
    }

    /**
     * The button is enabled only while the amount field is non-empty. Both states keep white text
     * and differ in background and clickability.
     */
    private void initBtn() {
        if (!StringDealUtil.isEmpty(edt_money.getText().toString())) {
            trunOutBtn.setClickable(true);
            trunOutBtn.setBackgroundResource(R.drawable.btnorange_shape_selector);
            trunOutBtn.setTextColor(getResources().getColor(R.color.white));
        } else {
            trunOutBtn.setClickable(false);
            trunOutBtn.setBackgroundResource(R.drawable.btn_clickfalse);
            trunOutBtn.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @SuppressWarnings("null")
    @Override
    protected void findViewById(View view) {
        trunOutBtn = (Button) view.findViewById(R.id.btn_mybank_change);
        trunOutBtn.setOnClickListener(this);
        edt_money = (EditText) view.findViewById(R.id.edt_money);
        edt_money.setHint("请输入金额,需大于2元");
        ((TextView) view.findViewById(R.id.tv_tishi)).setText("可转出金额 : " + sum_money + "元");
        ((TextView) view.findViewById(R.id.tv_dsp_info)).setText("金额");
        // The top tip view in this shared layout is hidden on this screen.
        view.findViewById(R.id.tv_top_tishi).setVisibility(View.GONE);
        edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lone "0" is cleared; setText runs this watcher again on the empty text before
                // this pass goes on.
                if (s.length() == 1 && s.toString().equals("0")) {
                    edt_money.setText("");
                }
                initBtn();
                //验证输入金额的正确性
                if (s.toString().contains(".")) {
                    // Keeps at most two digits after the point: "8.125" gives 5 - 1 - 1 = 3 > 2
                    // and becomes "8.12" with the caret at the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        edt_money.setText(s);
                        edt_money.setSelection(s.length());
                    }
                }
                // Matches only when the whole trimmed text is "."; it becomes "0." with the caret
                // placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edt_money.setText(s);
                    edt_money.setSelection(2);
                }

                // A leading "0" must be followed by "." ("0.5" stays, "07" is cut to "0", which the
                // lone-"0" rule above then clears).
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edt_money.setText(s.subSequence(0, 1));
                        edt_money.setSelection(edt_money.length());
                        return;
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ImageView img_banklog = (ImageView) view.findViewById(R.id.img_banklog);
        TextView tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
        TextView tv_bankwh = (TextView) view.findViewById(R.id.tv_bankwh);
        // Loads the stored logo into the card row with the options built in initData.
        imageLoader.displayImage(bank_log, img_banklog, options);
        tv_bankname.setText(bank_name);
        // Shows the card's tail number, as stored in preferences, inside the parentheses.
        tv_bankwh.setText("(尾号" + bank_num + ")");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (waittingDialog != null) {
            waittingDialog.dismiss();
        }
    }

    @Override
    protected void initUI() {
        initBtn();
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_mybank_change:
            String money = edt_money.getText().toString().trim();
            if (!"".equals(money)) {

                // Trace: amount 5 with sum 10 opens the popup; amount 12 with sum 10 shows the
                // "not enough funds" toast. Amounts of 2 or less never reach the popup.
                if (Double.valueOf(money) > 2) {
                    if (Double.valueOf(money) <= Double.valueOf(sum_money)) {

                        showPopWindow(v);
                    } else {
                        ToastUtil.show(getActivity(), "您没有那么多资金可转出哦");
                    }
                } else {
                    // For amounts of 2 or less: 1.5 with sum 10 asks for more than 2; exactly 2
                    // with sum exactly 2 asks the same; 2 with sum 1 shows the "not enough funds"
                    // toast.
                    if (Double.valueOf(money) < Double.valueOf(sum_money)) {
                        ToastUtil.show(getActivity(), "请输入大于2元的金额");
                    } else if (Double.valueOf(money) == 2.0 && Double.valueOf(sum_money) == 2.0) {
                        ToastUtil.show(getActivity(), "请输入大于2元的金额");
                    } else {
                        ToastUtil.show(getActivity(), "您没有那么多资金可转出哦");
                    }
                }
            } else {
                ToastUtil.show(getActivity(), "请输入金额");
            }
            break;
        // This id is on the popup's forget-password link, which showPopWindow points at this
        // fragment as its click listener.
        case R.id.tv_forget_passwd:
            startActivity(new Intent(getActivity(), Forgettradpassactivity.class));
            break;

        default:
            break;
        }

    }

    @SuppressWarnings("deprecation")
    private void showPopWindow(View v) {
        if (popupwindow == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.pop_inputpsw, null);
            password_text_huoqi = (EditText) view.findViewById(R.id.password_text);
            tv_money_vlaue = (TextView) view.findViewById(R.id.tv_money_vlaue);
            TextView tv_style = (TextView) view.findViewById(R.id.dialog_contents);
            tv_style.setText("请输入交易密码");
            ((TextView) view.findViewById(R.id.pop_title)).setText("月账户转出");
            ((TextView) view.findViewById(R.id.tv_forget_passwd)).setOnClickListener(this);
            popupwindow = PopupWindowUtil.getPopupWindow(getActivity(), view);
            popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
            // The close icon dismisses the popup without sending anything.
            view.findViewById(R.id.img_delet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupwindow.dismiss();
                }
            });
            // Touches outside the popup close it and are consumed; other touches go through
            // normally.
            popupwindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        popupwindow.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Takes a copy of the trimmed amount right before showing it, so the popup label and the
        // sent amount match.
        tx_money = edt_money.getText().toString().trim();
        tv_money_vlaue.setText(tx_money + "");
        // Clears any leftover password so a new entry starts empty.
        password_text_huoqi.setText("");
        password_text_huoqi.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String trim = password_text_huoqi.getText().toString().trim();
                // The request fires when the trimmed password is exactly six characters long. The
                // field is cleared right after, so the same six characters are not kept for
                // another attempt.
                if (trim.length() == 6) {
                    Log.i("月账户转出金额", "" + tx_money);
                    sendhuoqi(trim, tx_money, "2");
                    password_text_huoqi.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        popupwindow.update();
        // Shows the popup centred in the window that holds the clicked view.
        popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 流动资金的转让请求
     */
    public void sendhuoqi(String buswd, String money, String ordtype) {
        if (waittingDialog != null) {
            waittingDialog.show();
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("bank_id", bank_id);
        params.put("buss_pwd", buswd);
        params.put("txmoney", money);
        params.put("ord_type", ordtype);
        params.put("zuhe_id", "2015");
        params.put("type", "4");
        MyhttpClient.post(UrlConfig.ADD_TXORDER, params, new AsyncHttpResponseHandler() {
            private String response;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (waittingDialog != null) {
                    waittingDialog.dismiss();
                }
                ToastUtil.show(getActivity(), "网络错误,请重试");
                // The popup closes 300 ms later through a Handler on the current thread's looper,
                // so the error toast appears before it closes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupwindow != null) {
                            popupwindow.dismiss();
                        }
                    }
                }, 300);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // With no attached activity the reply is dropped before the dialog or popup are
                // touched.
                if (getActivity() == null) {
                    return;
                }
                if (waittingDialog != null) {
                    waittingDialog.dismiss();
                }
                // The popup is closed after the same 300 ms delay whether the reply is a success
                // or an error.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popupwindow != null) {
                            popupwindow.dismiss();
                        }
                    }
                }, 300);
                try {
                    response = new String(responseBody, "UTF-8");
                    response = CommonUtil.transResponse(response);
                    JSONObject js = new JSONObject(response);
                    Log.i("月账户转出银行卡", "" + response);
                    // Only code 1000 is success. Every key read below must exist, otherwise
                    // getString throws and the catch shows the network-error toast.
                    if (js.getInt("code") == 1000) {
                        JSONObject data = js.getJSONObject("data");
                        String money = data.getString("money");
                        String bank_time = data.getString("bank_time");
                        String arr_time = data.getString("arr_time");
                        String arrival_time = data.getString("arrival_time");
                        String banner = data.getString("banner");
                        String url = data.getString("url");
                        String title = data.getString("title");
                        Intent intel = new Intent(getActivity(), GetCashSecondActivity.class);
                        intel.putExtra("show_info", money);
                        // The server's bank_time and arr_time are passed under the same extra
                        // names the other transfer screen uses, start_date and income_date.
                        intel.putExtra("start_date", bank_time);
                        intel.putExtra("income_date", arr_time);
                        intel.putExtra("banner", banner);
                        intel.putExtra("url", url);
                        intel.putExtra("title", title);
                        startActivity(intel);
                        getActivity().finish();
                    } else {
                        String msg = js.getString("msg");
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), msg);
                            // After the toast, any message text containing "5" also opens the
                            // forgot-password screen.
                            if (msg.contains("5")) {
                                startActivity(new Intent(getActivity(), Forgettradpassactivity.class));
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only logged; the dialog and popup were already
                    // dismissed above.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(getActivity(), "网络错误,请重试");
                }
            }
        });

    }

}
