/*
 * Lets the user type an amount and send it as a transfer request. The screen shows the available
 * balance taken from the host activity's intent. A text watcher keeps the amount to a plain
 * decimal with at most two fraction digits and turns the submit button on or off. A click posts
 * the amount with the stored uid. A reply code of 1000 opens TradeFinishActivity with the returned
 * fields and finishes the host activity; any other code shows the server's message.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
import com.core.carp.month_account.TradeFinishActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期转让
 */
public class Frg_HqZR extends BaseFragment implements View.OnClickListener {
    /**
     * 可用服用的类(单例)
     */
    private static Frg_HqZR instance;
    /**
     * Root view returned from onCreateView; the child views are looked up from it.
     */
    private View inflate;
    private Button btn_mybank_change;
    /**
     * Read once in initData and sent with every request, so initData must run before any click.
     */
    private String uid;
    private EditText edt_money;
    /**
     * Stays null when no activity is attached at initData time, so every use checks it for null
     * first.
     */
    private LoadingDialog loadingDialog;

    /**
     * Creates the shared instance on first call and returns the same object afterwards;
     * synchronized so two first calls cannot each create one.
     */
    public static synchronized Frg_HqZR getInstance() {
        if (instance == null) {
            instance = new Frg_HqZR();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here; the fragment manager adds
        // the returned view.
        inflate = inflater.inflate(R.layout.huoqi_trade, null);
        // Order matters: initData sets uid and the dialog, findViewById wires the views, and
        // initUI then needs edt_money and the button to exist.
        initData();
        findViewById(inflate);
        initUI();
        return inflate;
    }

    @Override
    protected void initData() {
        uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
        if (getActivity() != null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
    }

    /**
     * The button is clickable only while the amount field is non-empty; the watcher calls this on
     * every edit and initUI calls it once at start. Both branches set white text, so only the
     * background and clickability change.
     */
    private void initBtn() {
        if (!StringDealUtil.isEmpty(edt_money.getText().toString())) {
            btn_mybank_change.setClickable(true);
            btn_mybank_change
                    .setBackgroundResource(R.drawable.btnorange_shape_selector);
            btn_mybank_change.setTextColor(getResources().getColor(
                    R.color.white));
        } else {
            btn_mybank_change.setClickable(false);
            btn_mybank_change.setBackgroundResource(R.drawable.btn_clickfalse);
            btn_mybank_change.setTextColor(getResources().getColor(
                    R.color.white));
        }
    }

    @Override
    protected void findViewById(View view) {
        // If the intent has no "hq_money" extra, string concatenation puts the text "null" into
        // the balance label.
        String hq_money = getActivity().getIntent().getStringExtra("hq_money");
        ((TextView) view.findViewById(R.id.tv_tishi))
                .setText("活期可用余额 : " + hq_money + "元");
        btn_mybank_change = (Button) view.findViewById(R.id.btn_mybank_change);
        btn_mybank_change.setOnClickListener(this);
        edt_money = (EditText) view.findViewById(R.id.edt_money);
        edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // A lone "0" is cleared; setText runs this watcher again on the new text before
                // the rest of this pass continues.
                if (s.length() == 1 && s.toString().equals("0")) {
                    edt_money.setText("");
                }
                initBtn();
                //验证输入金额的正确性
                if (s.toString().contains(".")) {
                    // Counts digits after the point: for "12.345" it gives 6 - 1 - 2 = 3, which is
                    // more than 2, so the text is cut to substring(0, 5) = "12.34" and the caret
                    // moves to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(
                                0,
                                s.toString().indexOf(".") + 3);
                        edt_money.setText(s);
                        edt_money.setSelection(s.length());
                    }
                }
                // substring(0) returns the whole trimmed text, so this matches only when the field
                // is exactly "."; it becomes "0." with the caret at index 2, after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edt_money.setText(s);
                    edt_money.setSelection(2);
                }

                // Text starting with "0" must be followed by "." ("0.5" stays), otherwise it is
                // cut back to "0", which the lone-"0" rule above then clears ("05" becomes "").
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edt_money.setText(s.subSequence(0, 1));
                        edt_money.setSelection(edt_money.length());
                        return;
                    }

                }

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

    @Override
    protected void initUI() {
        // Sets the starting button state, which is disabled because the field is still empty.
        initBtn();
    }

    /**
     * Left empty because the click and text listeners are already attached in findViewById.
     */
    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_mybank_change:
            // The value is trimmed; an empty result gives a prompt toast and nothing is sent.
            String money = edt_money.getText().toString().trim();

            if (!"".equals(money)) {
                send(money);
            } else {
                ToastUtil.show(getActivity(), "请输入金额");
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the loading dialog when the fragment stops, so it is not left showing while a
        // request is still pending.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog and posts uid, a fixed type value and the raw amount string to
     * CURRENT_MON. The handler below finishes the flow.
     */
    public void send(String money) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("type", "4");
        params.put("money", money);
        MyhttpClient.post(UrlConfig.CURRENT_MON, params,
                new AsyncHttpResponseHandler() {
                    private String response;

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        // Dismisses the dialog before anything else, so it is hidden even when the
                        // fragment is no longer attached and no toast can be shown.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (getActivity() != null) {
                            ToastUtil.show(getActivity(), "网络错误,请重试");
                        }
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        // With no attached activity there is nothing to toast or start from, so
                        // the reply is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // The body is decoded as UTF-8 and passed through
                            // CommonUtil.transResponse before it is parsed as JSON.
                            response = new String(responseBody, "UTF-8");
                            response = CommonUtil.transResponse(response);
                            JSONObject js = new JSONObject(response);
                            // Only code 1000 counts as success. Each listed data key must exist,
                            // or getString throws and the catch shows the network-error toast.
                            if (js.getInt("code") == 1000) {
                                JSONObject jso = js.getJSONObject("data");
                                String zrmoney = jso.getString("money");
                                String start_date = jso
                                        .getString("start_date");
                                String income_date = jso
                                        .getString("income_date");
                                String banner = jso.getString("banner");
                                String url = jso.getString("url");
                                String title = jso.getString("title");
                                Intent intel = new Intent(getActivity(),
                                        TradeFinishActivity.class);
                                intel.putExtra("show_info", zrmoney);
                                intel.putExtra("start_date", start_date);
                                intel.putExtra("income_date", income_date);
                                intel.putExtra("banner", banner);
                                intel.putExtra("url", url);
                                intel.putExtra("title", title);
                                // Both flags are passed as true together with the returned text
                                // fields.
                                intel.putExtra("isArrive", true);
                                intel.putExtra("isTurnIn", true);
                                startActivity(intel);
                                // Finishing the host activity means Back does not return to this
                                // filled-in form.
                                getActivity().finish();
                            } else {
                                ToastUtil.show(getActivity(),
                                        js.getString("msg"));
                            }

                        } catch (UnsupportedEncodingException e) {
                            // An encoding failure is only logged; the dialog was already dismissed
                            // above, so the screen stays usable.
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(getActivity(), "网络错误,请重试");
                        }
                    }
                });

    }
}
