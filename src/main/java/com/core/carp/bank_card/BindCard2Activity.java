/*
 * Collects a user's name, ID number, bank card number, the card's reserved phone and a chosen
 * bank, and submits them to one of two binding requests. onCreate runs initData, findViewById,
 * initUI and setListener in that order: stored name and ID are read first, then views are looked
 * up, prefilled and given watchers. Picking a bank in NewBankListActivity returns through
 * onActivityResult and sets bankNum and the bindway channel, which submit reads to choose sendSFT
 * or sendbaofu. sendSFT hands off to BindBankCardSec3, while sendbaofu saves the details and
 * chains into getbankinfo, which saves card info and then moves on or closes depending on type and
 * isset.
 */
package com.core.carp.bank_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.carp.AgreementActivity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.GetBankInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡
 */
public class BindCard2Activity extends Base2Activity implements View.OnClickListener {

    /**
     * Assigned to this by every getcontext call, so it is null until the first call.
     */
    private Context context;
    private EditText edt_name;
    private EditText edt_idcard;
    private Button btn_next;
    private TextView tv_bank;
    /**
     * "2" means the fields are prefilled from the intent extras, and after a successful bind those
     * extras are forwarded with bank_status 3.
     */
    private String type;
    /**
     * Set only when type is "2"; getbankinfo writes into this same bundle in that case only, so
     * both paths must agree on the type check.
     */
    private Bundle extras;
    /**
     * Bank id sent as bankid; comes from the bank list result or from the "bankinfo_id" extra.
     */
    private String bankNum;
    private EditText edit_bankno;
    private String cityName, cityNum;
    private EditText edit_bindcard_phone;//银行预留手机号
    private String bankName;
    private CheckBox agree_carp;
    private String uid;
    private String orign_name;//本地保存的姓名
    private String orign_idcard;//本地保存的身份证号
    /**
     * 1 when the stored name equals "", 0 otherwise; submit branches on it, but the request that
     * is sent depends only on bindway.
     */
    int marks;
    /**
     * On submit, "1" calls sendbaofu, "2" calls sendSFT and "0" asks the user to pick a bank; any
     * other value, including null from a missing extra, sends nothing.
     */
    private String bindway = "0";//绑定银行卡的通道默认无
    /**
     * A null or empty value moves on to BindCardSelect2Activity after binding; values other than
     * "nocity" and empty leave the screen open.
     */
    private String isset;//来自opencity参数，为nocity时绑定成功后直接关闭页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the layout size and shifts the window so the focused field stays above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_bind_card);
        // initData must run before initUI, which reads orign_name and orign_idcard; findViewById
        // must run before initUI and setListener, which use the view fields.
        initData();
        findViewById();
        initUI();
        setListener();
    }

    /**
     * Used inside the HTTP callbacks, where this would refer to the handler rather than the
     * activity.
     */
    public Context getcontext() {
        context = this;
        return context;
    }

    @Override
    protected void initData() {
        uid = PreferencesUtils.getValueFromSPMap(BindCard2Activity.this, "uid");
        orign_name = PreferencesUtils.getValueFromSPMap(this, "name");
        orign_idcard = PreferencesUtils.getValueFromSPMap(this, "id_card");
        // Example: a stored name of "" gives marks 1; any other stored name gives marks 0.
        if ("".equals(orign_name)) {
            marks = 1;
        } else {
            marks = 0;
        }
    }

    @Override
    protected void findViewById() {
        ((TextView) this.findViewById(R.id.title_center_text)).setText("绑定银行卡");
        this.findViewById(R.id.layout_back).setOnClickListener(this);
        findViewById(R.id.layout_bindcard_select).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        agree_carp = (CheckBox) findViewById(R.id.agree_carp);
        btn_next = (Button) findViewById(R.id.btn_next);
        tv_bank = (TextView) findViewById(R.id.tv_bank);

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setCursorVisible(true);
        edt_idcard = (EditText) findViewById(R.id.edt_idcard);
        edt_idcard.setCursorVisible(true);
        edit_bankno = (EditText) findViewById(R.id.edit_bankno);
        edit_bankno.setCursorVisible(true);
        edit_bindcard_phone = (EditText) findViewById(R.id.edit_bindcard_phone);
        edit_bindcard_phone.setCursorVisible(true);
        // Restricts the ID field to the digits and x or X; the phone input type shows a numeric
        // keypad, and typed characters outside getAcceptedChars are dropped.
        edt_idcard.setKeyListener(new NumberKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'x', 'X', '1', '2', '3', '4', '5', '6', '7',
                        '8', '9', '0'};
                return numberChars;
            }
        });
    }

    @Override
    protected void initUI() {
        // Prefills the stored name and puts the cursor at its end, so further typing appends
        // rather than inserting at the start.
        if (!"".equals(orign_name)) {
            edt_name.setText(orign_name);
            // 将光标移动至最后
            Editable etext = edt_name.getText();
            if (etext instanceof Spannable) {
                Spannable spanText = (Spannable) etext;
                Selection.setSelection(spanText, etext.length());
            }
        } else {
            edt_name.setText("");
        }
        if (!"".equals(orign_idcard)) {
            edt_idcard.setText(orign_idcard);
        } else {
            edt_idcard.setText("");
        }
        btn_next.setOnClickListener(this);
        // The text stays white in both button states; initBtnbg sets the background that shows
        // whether the button is enabled.
        btn_next.setTextColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            isset = intent.getStringExtra("opencity");
            // For type "2", bank name, full card number and phone are shown from the extras, and
            // bankinfo_id and bank_type become bankNum and bindway, so submit can send without a
            // visit to the bank list.
            if ("2".equals(type)) {
                extras = intent.getExtras();
                extras.getString("idnum");
                String binding_tel = extras.getString("binding_tel");
                String bank_name = extras.getString("bank_name");
                String bank_num_all = extras.getString("bank_num_all");
                bankNum = extras.getString("bankinfo_id");
                bindway = extras.getString("bank_type");
                tv_bank.setText(bank_name);
                edit_bankno.setText(bank_num_all);
                edit_bindcard_phone.setText(binding_tel);
            } else {
                tv_bank.setText("");//先清空
                edit_bankno.setText("");
                edit_bindcard_phone.setText("");
            }
        }
        // Text set above runs before setListener adds the watchers, so this explicit call is what
        // makes the button state match the prefilled fields.
        initBtnbg();

    }

    @Override
    protected void setListener() {
        // The card number field gets MyWatcher, which both refreshes the button and regroups
        // digits; tv_bank is watched so choosing a bank can enable the button.
        edt_name.addTextChangedListener(new customeredtwathcher());
        edt_idcard.addTextChangedListener(new customeredtwathcher());
        edit_bankno.addTextChangedListener(new MyWatcher());
        edit_bindcard_phone.addTextChangedListener(new customeredtwathcher());
        tv_bank.addTextChangedListener(new customeredtwathcher());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bindcard_select:
                Intent intentBankList = new Intent();
                intentBankList.setClass(this, NewBankListActivity.class);
                // Request code 0 is what onActivityResult checks to read the bank choice.
                startActivityForResult(intentBankList, 0);
                break;
            case R.id.layout_back:
                finish();
                break;
            case R.id.btn_next:
                // Reached only while the button is clickable, meaning all five fields are
                // non-empty, and the agreement box must also be checked before anything is sent.
                boolean isAgree = agree_carp.isChecked();
                if (isAgree) {
                    submit();
                } else {
                    Toast.makeText(BindCard2Activity.this, "请先同意鲤鱼用户协议", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(BindCard2Activity.this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The values are trimmed, and the card number is stripped of the grouping spaces MyWatcher
        // inserts, e.g. "6222 0212 3456" becomes "622202123456" before it is sent.
        String name = edt_name.getText().toString().trim();
        String idcard = edt_idcard.getText().toString().trim();
        String tell = edit_bindcard_phone.getText().toString().trim();
        tv_bank.getText().toString().trim();
        String bankno = edit_bankno.getText().toString().trim();
        if (bankno != null) {
            bankno = bankno.replaceAll(" ", "");
        }
        // The channel is chosen only by bindway; the same five values are sent either way.
        if ("2".equals(bindway)) {
            if (marks == 1) {
                sendSFT(bankNum, bankno, name, idcard, tell);
            } else {
                if (!"".equals(orign_idcard)) {
                    sendSFT(bankNum, bankno, name, idcard, tell);
                } else {
                    sendSFT(bankNum, bankno, name, idcard, tell);
                }
            }

        } else if ("1".equals(bindway)) {

            if (marks == 1) {
                sendbaofu(bankNum, bankno, name, idcard, tell);
            } else {
                if (!"".equals(orign_idcard)) {
                    sendbaofu(bankNum, bankno, name, idcard, tell);
                } else {
                    sendbaofu(bankNum, bankno, name, idcard, tell);
                }
            }

        } else if ("0".equals(bindway)) {
            // "0" is the initial value, so this shows until a bank result or extra supplies
            // bank_type.
            ToastUtil.show(this, "请选择银行卡");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; when the user backs out, data is normally null and
        // nothing changes.
        if (requestCode == 0) {

            if (data != null) {
                if (data.getStringExtra("cityName") != null) {
                    cityName = data.getStringExtra("cityName");
                    cityNum = data.getStringExtra("cityNum");
                }
                // A bank name result sets both the displayed name and the bankNum sent as bankid.
                if (data.getStringExtra("bankName") != null) {
                    bankName = data.getStringExtra("bankName");
                    bankNum = data.getStringExtra("bankNum");
                    tv_bank.setText(bankName);

                }
                // bank_type sets the channel used by submit; the city values are taken from the
                // same result here as well.
                if (data.getStringExtra("bank_type") != null) {
                    cityName = data.getStringExtra("cityName");
                    cityNum = data.getStringExtra("cityNum");
                    bindway = data.getStringExtra("bank_type");
                    tv_bank.setText(bankName);

                }

            }
        } else {
            if (data != null) {
                if (data.getStringExtra("cityName") != null) {
                    cityName = data.getStringExtra("cityName");
                    cityNum = data.getStringExtra("cityNum");
                }
            }
        }
    }

    /**
     * Enables the submit button only when name, ID, card number, phone and bank label are all
     * non-empty after trimming; setClickable(false) stops clicks from reaching onClick.
     */
    private void initBtnbg() {
        String name = edt_name.getText().toString().trim();
        String idcard = edt_idcard.getText().toString().trim();
        String bankno = edit_bankno.getText().toString().trim();
        String tell = edit_bindcard_phone.getText().toString().trim();
        String bank = tv_bank.getText().toString().trim();
        if (!"".equals(name) && !"".equals(idcard) && !"".equals(bankno) && !"".equals(tell) && !"".equals(bank)) {
            btn_next.setClickable(true);
            btn_next.setBackgroundResource(R.drawable.btnorange_shape_selector);
            btn_next.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_next.setClickable(false);
            btn_next.setBackgroundResource(R.drawable.btn_clickfalse);
            btn_next.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Shared by the name, ID, phone and bank label fields; each edit re-checks the button state.
     */
    private class customeredtwathcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s already holds the new text here, so initBtnbg sees the current contents.
            initBtnbg();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Formats the card number into groups of four separated by spaces and keeps the cursor in
     * place. beforeTextChanged records the old length and its space count, onTextChanged copies
     * the new text and decides whether to reformat, and afterTextChanged rebuilds the text and
     * writes it back.
     */
    class MyWatcher implements TextWatcher {
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;
        int location = 0;// 记录光标的位置
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        int konggeNumberB = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            initBtnbg();

            onTextLength = s.length();
            buffer.append(s.toString());
            // Skips reformatting when the length did not change, when there are 3 or fewer
            // characters (no space is needed yet), or when this pass was caused by this watcher's
            // own setText, in which case the flag is reset.
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Counts the spaces before the edit, so afterTextChanged can tell how many spaces the
            // regrouping added.
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the pass flagged in onTextChanged rebuilds; the nested pass caused by setText
            // below finds isChanged false and does nothing.
            if (isChanged) {
                location = edit_bankno.getSelectionEnd();
                int index = 0;
                // Index advances only when no character is removed, so runs of spaces are all
                // deleted.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // Spaces go in at buffer positions 4, 9, 14 and 19, which are counted after
                    // earlier inserts. For example "12345678" becomes "1234 5678", and the 21st
                    // digit onward stays in the fifth group.
                    if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // Moves the cursor past newly added spaces. Typing a fifth digit after "1234"
                // gives 0 spaces before and 1 after, so a cursor at 5 moves to 6, after the "5".
                // When spaces are removed, the cursor is not moved back.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Keeps the cursor inside the rebuilt text, since setSelection needs a position
                // from 0 to the length.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }

                // setText runs this watcher again while isChanged is still true; that nested
                // onTextChanged clears the flag and returns, which prevents endless reformatting.
                edit_bankno.setText(str);
                Editable etable = edit_bankno.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }
        }
    }

    /**
     * 宝付绑卡
     */
    public void sendbaofu(final String bankid, final String banknum, final String realname,
                          final String idnum, final String banktel) {
        // The progress dialog is dismissed in both the failure and the success callbacks.
        showDialog();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("bankid", bankid);
        params.put("banknum", banknum);
        params.put("realname", realname);
        params.put("idnum", idnum);
        params.put("banktel", banktel);
        MyhttpClient.post(UrlConfig.BF_BANKBIND, params, new AsyncHttpResponseHandler() {
            private String response;

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dismissDialog();
                ToastUtil.show(getcontext(), "网络错误,请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    dismissDialog();
                    // The body is decoded as UTF-8 and passed through CommonUtil.transResponse
                    // before it is parsed as JSON.
                    response = new String(responseBody, "UTF-8");
                    response = CommonUtil
                            .transResponse(response);


                    // A malformed body or a missing code shows the same message as a failed
                    // request.
                    JSONObject js = new JSONObject(response);
                    int code = js.getInt("code");
                    // On code 1000, name, ID number, card number and phone are saved locally, and
                    // getbankinfo then decides where to navigate.
                    if (code == 1000) {
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "name", realname);
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "id_card", idnum);
                        PreferencesUtils.putValueToSPMap(getcontext(), "bank_card_no", banknum);
                        PreferencesUtils.putValueToSPMap(getcontext(), "0", banktel);
                        getbankinfo();
                    } else {
                        // Any other code shows the server's msg text and keeps the form open for
                        // another try.
                        ToastUtil.show(getcontext(), js.getString("msg"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(getcontext(), "网络错误,请重试");
                }
            }
        });
    }

    /**
     * 获取绑卡通道
     */
    public void gettongdao() {
        // Fetches the binding channel and, on code 1000, overwrites bindway with data.bind_way; a
        // failure or another code leaves bindway unchanged.
        showDialog();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        MyhttpClient.get(UrlConfig.BINDWEY, params, new AsyncHttpResponseHandler() {
            private String response;

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dismissDialog();
                ToastUtil.show(BindCard2Activity.this, "网络错误,请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // Dismissing before parsing ensures the dialog closes even if the JSON is
                // malformed.
                dismissDialog();
                try {
                    response = new String(responseBody, "UTF-8");
                    response = CommonUtil
                            .transResponse(response);


                    JSONObject js = new JSONObject(response);
                    int code = js.getInt("code");
                    if (code == 1000) {
                        JSONObject data = js.getJSONObject("data");
                        bindway = data.getString("bind_way");
                        data.getString("pay_way");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On code 1000 only the ID number is saved. The entered fields and the type are passed to
     * BindBankCardSec3, and this screen closes, so going back does not return here.
     */
    public void sendSFT(final String bankid, final String banknum, final String realname,
                        final String idnum, final String banktel) {
        showDialog();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("bankid", bankid);
        params.put("banknum", banknum);
        params.put("realname", realname);
        params.put("idnum", idnum);
        params.put("banktel", banktel);
        // Sends the same parameters as sendbaofu to a different endpoint; only the handling of a
        // successful response differs.
        MyhttpClient.post(UrlConfig.SFT_BK, params, new AsyncHttpResponseHandler() {
            private String fanhui;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dismissDialog();
                ToastUtil.show(BindCard2Activity.this, "网络错误,请重试");
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissDialog();
                try {
                    fanhui = new String(responseBody, "UTF-8");
                    fanhui = CommonUtil.transResponse(fanhui);
                    JSONObject js = new JSONObject(fanhui);
                    int code = js.getInt("code");
                    if (code == 1000) {
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "id_card", idnum);
                        Intent intel = new Intent(BindCard2Activity.this, BindBankCardSec3.class);
                        intel.putExtra("tell", banktel);
                        intel.putExtra("bankid", bankid);
                        intel.putExtra("banknum", banknum);
                        intel.putExtra("realname", realname);
                        intel.putExtra("idnum", idnum);
                        // Forwards type so the next screen can tell whether this bind started from
                        // prefilled extras.
                        intel.putExtra("type", type);
                        startActivity(intel);
                        finish();
                    } else {
                        ToastUtil.show(BindCard2Activity.this, js.getString("msg"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取银行卡信息
     */
    public void getbankinfo() {
        // Loads the bound card's details, saves them, and then leaves this screen depending on
        // isset and type.
        showDialog();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        MyhttpClient.get(UrlConfig.BANK_INFO, params, new AsyncHttpResponseHandler() {
            private String fanhui;

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                dismissDialog();
                ToastUtil.show(BindCard2Activity.this, "网络错误,请重试");
                super.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissDialog();
                try {
                    fanhui = new String(responseBody, "UTF-8");
                    fanhui = CommonUtil.transResponse(fanhui);
                    // Parsing with JSONObject first makes a malformed body throw JSONException,
                    // which is caught below, before Gson maps it into BaseModel.
                    new JSONObject(fanhui);
                    BaseModel<GetBankInfo> result = new Gson().fromJson(fanhui,
                            new TypeToken<BaseModel<GetBankInfo>>() {
                            }.getType());
                    // When isSuccess is false nothing is shown or saved, and the screen stays
                    // open.
                    if (result.isSuccess()) {
                        GetBankInfo data = result.getData();
                        String bank_city = data.getBank_city();
                        String bank_id = data.getBank_id();
                        String bank_img = data.getBank_img();
                        String bank_name = data.getBank_name();
                        String city_id = data.getCity_id();
                        String open_bank = data.getOpen_bank();
                        String bank_num = data.getBank_num();
                        String is_check = data.getIs_check();
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "bank_card_tail_num", bank_num);
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "pic_bank_card", bank_img);
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "bank_name", bank_name);
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "0", is_check);
                        PreferencesUtils.putValueToSPMap(BindCard2Activity.this, "pic_bank_card", bank_img);
                        // After a bind without isset, the flow moves on to
                        // BindCardSelect2Activity; with "nocity" it only confirms and closes.
                        if (isset == null || "".equals(isset)) {
                            Intent intel = new Intent(BindCard2Activity.this, BindCardSelect2Activity.class);
                            // For type "2", the returned bank fields are added to the original
                            // extras, which still hold the incoming keys, and forwarded with
                            // bank_status 3; otherwise type "1" is sent and bank_status becomes 2.
                            if ("2".equals(type)) {
                                intel.putExtra("type", "2");
                                extras.putString("bank_city", bank_city);
                                extras.putString("bank_id", bank_id);
                                extras.putString("bank_name", bank_name);
                                extras.putString("bank_img", bank_img);
                                extras.putString("city_id", city_id);
                                extras.putString("open_bank", open_bank);
                                extras.putString("bank_num", bank_num);
                                extras.putString("is_check", is_check);
                                intel.putExtras(extras);
                                PreferencesUtils.putIntToSPMap(BindCard2Activity.this, "bank_status", 3);
                            } else {
                                intel.putExtra("type", "1");
                                PreferencesUtils.putIntToSPMap(BindCard2Activity.this, "bank_status", 2);
                            }

                            startActivity(intel);
                            finish();
                        } else if ("nocity".equals(isset)) {
                            ToastUtil.show(BindCard2Activity.this, "绑定成功");
                            PreferencesUtils.putIntToSPMap(BindCard2Activity.this, "bank_status", 2);
                            finish();
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the response is handled, including after finish has been called
                // above.
                super.onSuccess(statusCode, headers, responseBody);
            }
        });
    }
}
