/*
 * Screen where the user enters name, ID number, card number and phone, picks a bank, and binds the
 * card through one of two server channels. On start it reads the cached identity from preferences,
 * asks the server for the channel when no pay_way extra was passed, and fetches the balances that
 * are later forwarded to trade screens. Text watchers keep the next button enabled only while
 * every field is filled and the phone has 11 characters, and MyWatcher spaces the card number in
 * groups of four. Channel "1" posts the form, then loads the bound card and routes to a screen
 * chosen by the intent flags; channel "2" hands off to BindBankCardSec3. The network replies fill
 * bindway, pay_way, monmoney and hq_money asynchronously, so submit and the routing use whatever
 * values have arrived by then.
 */
package com.core.carp.bank_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.carp.AgreementActivity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.trade.BankToHQActivity;
import com.core.carp.trade.HQToBankActivity;
import com.core.carp.trade.MonthZCActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.GetBankInfo;
import model.Index;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定银行卡页面
 */
public class BindCardActivity extends Base2Activity implements
		android.view.View.OnClickListener {
	private CheckBox agree_carp;
	private EditText edt_name, edt_idcard, edit_bankno, edit_bindcard_phone;
	private TextView tv_bank;
	private Button btn_next;
	/**
	 * Filled from the result of the bank list screen; bankNum is sent as bankid, and when an
	 * existing card is edited it comes from the bankinfo_id extra.
	 */
	private String cityName, bankNum, cityNum, bankName;
	/**
	 * A type of "2" marks an edit of an existing card whose details arrive in the extras; isset
	 * comes from the opencity extra and selects the routing in getbankinfo.
	 */
	private String type, isset;
	private Context context;
	private String uid;
	/**
	 * Extras of the opening intent, stored only when type is "2"; getbankinfo adds the fetched
	 * card fields to this same bundle before forwarding it.
	 */
	private Bundle extras;

	private String orign_name, orign_idcard;
	/**
	 * Set to 1 when no name is cached in preferences and 0 otherwise; it is only compared in
	 * submit.
	 */
	int marks;
	private InputMethodManager inputMethodManager;
	/**
	 * bindway starts at "0", which submit treats as no bank chosen, and is replaced by the
	 * server's bind_way, the bank_type extra or the bank list result. monmoney and hq_money are
	 * reassigned in initData from the extras, which yields null when an extra is absent, and again
	 * by send on success.
	 */
	private String bindway = "0", pay_way, monmoney = "nodata",
			hq_money = "nodata";
	/**
	 * Read from the intent and used by getbankinfo to pick the screen shown after binding; the
	 * month flag is read under the key isMonthDetailTrunIn.
	 */
	private boolean isFromMainTrunOut, isHqDetailTrunIn, isMonDetailTrunIn,
			isFromSecurity;

	/**
	 * Assigns the activity to context before returning it, so the anonymous response handlers get
	 * this activity.
	 */
	public Context getcontext() {
		context = this;
		return context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口
		setContentView(R.layout.activity_bind_card);
		// initData must come first because it creates inputMethodManager, which initBtnbg in
		// initUI uses, and it starts the network requests. setListener runs last, so the setText
		// calls in initUI do not fire the watchers.
		initData();
		findViewById();
		initUI();
		setListener();

	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		orign_name = PreferencesUtils.getValueFromSPMap(this, "name");
		orign_idcard = PreferencesUtils.getValueFromSPMap(this, "id_card");
		if ("".equals(orign_name)) {
			marks = 1;
		} else
			marks = 0;
		// getStringExtra returns null for a missing extra, so these lines replace the field
		// initializers.
		hq_money = getIntent().getStringExtra("hq_money");
		isFromMainTrunOut = getIntent().getBooleanExtra("isFromMainHqTurnOut",
				false);
		monmoney = getIntent().getStringExtra("monmoney");
		isHqDetailTrunIn = getIntent().getBooleanExtra("isHqDetailTrunIn",
				false);
		isMonDetailTrunIn = getIntent().getBooleanExtra("isMonthDetailTrunIn",
				false);
		isFromSecurity = getIntent()
				.getBooleanExtra("isFromSecurity", false);
		pay_way = getIntent().getStringExtra("pay_way");
		// The channel is fetched only when the caller passed no pay_way; otherwise bindway keeps
		// "0" unless initUI or the bank list result sets it.
		if (StringDealUtil.isEmpty(pay_way))
			gettongdao();
		// Started in every case; its reply arrives later and may overwrite the money values read
		// just above.
		send();
		// Must be set before initUI, since initBtnbg uses it as soon as the form is complete.
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("绑定银行卡");
		// Clicks on the back, bank selection, next and agreement views are all handled in onClick.
		findViewById(R.id.layout_back).setOnClickListener(this);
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

	}

	@Override
	protected void initUI() {
		if (!"".equals(orign_name)) {
			edt_name.setText(orign_name);
			// Moves the cursor to the end of the prefilled name.
			Editable text = edt_name.getText();
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
		} else {
			edt_name.setText("");
		}
		if (!"".equals(orign_idcard))
			edt_idcard.setText(orign_idcard);
		else
			edt_idcard.setText("");
		// setOnClickListener makes a view clickable again, so initBtnbg has to run after it, at
		// the end of this method, to apply the real enabled state.
		btn_next.setOnClickListener(this);
		btn_next.setTextColor(getResources().getColor(R.color.white));
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");
			isset = intent.getStringExtra("opencity");
			// A type of "2" prefills the bank, card number and phone from the extras and takes the
			// channel from bank_type.
			if ("2".equals(type)) {
				extras = intent.getExtras();

				String banktel = extras.getString("binding_tel");
				String bank_name = extras.getString("bank_name");
				String bank_num_all = extras.getString("bank_num_all");
				bankNum = extras.getString("bankinfo_id");
				bindway = extras.getString("bank_type");
				tv_bank.setText(bank_name);
				edit_bankno.setText(bank_num_all);
				edit_bindcard_phone.setText(banktel);
			} else {
				tv_bank.setText("");
				edit_bankno.setText("");
				edit_bindcard_phone.setText("");
			}
		}

		initBtnbg();


	}

	@Override
	protected void setListener() {
		// Each field reruns initBtnbg on every change; the card number uses MyWatcher, which also
		// inserts spaces.
		edt_name.addTextChangedListener(new customeredtwathcher());
		edt_idcard.addTextChangedListener(new customeredtwathcher());
		edit_bankno.addTextChangedListener(new MyWatcher());
		edit_bindcard_phone.addTextChangedListener(new customeredtwathcher());
		// The bank label is watched too, so choosing a bank from the list updates the button.
		tv_bank.addTextChangedListener(new customeredtwathcher());
	}

	/**
	 * Reformats the card number into groups of four. beforeTextChanged records the old length and
	 * its space count and clears buffer, onTextChanged copies the new text into buffer and decides
	 * whether to reformat, and afterTextChanged rebuilds the spacing and restores the cursor.
	 */
	class MyWatcher implements TextWatcher {

		// 这一部分的代码是为了让输入过程中让银行卡卡号每四位加空格
		int beforeTextLength = 0;
		int onTextLength = 0;
		/**
		 * Set when an edit changed the length of a text longer than three characters. The setText
		 * in afterTextChanged fires this watcher again while the flag is still true, so the nested
		 * onTextChanged resets it and the rewritten text is not reformatted a second time.
		 */
		boolean isChanged = false;

		//记录光标的位置
		int location = 0;
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		/**
		 * Number of spaces in the text before the current edit.
		 */
		int konggeNumberB = 0;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initBtnbg();
			onTextLength = s.length();
			// onTextChanged appends to the buffer, so beforeTextChanged must empty it first.
			// Otherwise it would hold the text of every earlier edit.
			buffer.append(s.toString());

			// Example: typing a fifth digit into "1234" gives lengths 4 then 5, so the text is
			// reformatted; at four characters or fewer nothing is reformatted.
			if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
				isChanged = true;
			} else {
				isChanged = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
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
			if (isChanged) {
				// Cursor position in the edited text, before the spacing changes.
				location = edit_bankno.getSelectionEnd();
				int index = 0;
				// Removes every space; the index only advances past non-space characters, since
				// deleting shifts the rest left.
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
					// Positions are checked while spaces are being inserted, so 4, 9, 14 and 19
					// are indexes in the spaced string, after four digits plus each earlier space.
					// At most four spaces are added, so digits beyond the sixteenth get no more
					// spaces.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of spaces gained. Example: "1234" plus "5"
				// gives "12345", one space is inserted at index 4 against none before, so the
				// cursor at 5 moves to 6 in "1234 5".
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Example: deleting the 5 from "1234 5" leaves "1234 " with the cursor at 5; the
				// rebuilt text is "1234", so the cursor is clamped to 4.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// This setText re-enters the watcher; isChanged keeps that nested pass from
				// reformatting.
				edit_bankno.setText(str);
				Editable etable = edit_bankno.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
		}

	}

	/**
	 * Only refreshes the button state on each change.
	 */
	private class customeredtwathcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			initBtnbg();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request code 0 marks the bank list; onActivityResult reads the chosen bank under that
		// code.
		case R.id.layout_bindcard_select:
			Intent intentBankList = new Intent();
			intentBankList.setClass(BindCardActivity.this,
					NewBankListActivity.class);
			startActivityForResult(intentBankList, 0);
			break;
		case R.id.btn_next:
			// Submission also needs the agreement checkbox; otherwise only a prompt is shown.
			boolean isAgree = agree_carp.isChecked();
			if (isAgree) {
				submit();
			} else {
				Toast.makeText(BindCardActivity.this, "请先同意青木用户协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_agreement:
			Intent intentAgreement = new Intent(BindCardActivity.this,
					AgreementActivity.class);
			startActivity(intentAgreement);
			break;
		case R.id.layout_back:
			finish();
			break;
		}
	}

	/**
	 * Reads the form and sends it through the channel in bindway: "2" goes to sendSFT, "1" to
	 * sendbaofu, "0" only shows a prompt, and any other value does nothing.
	 */
	private void submit() {
		String name = edt_name.getText().toString().trim();
		String idcard = edt_idcard.getText().toString().trim();
		String tell = edit_bindcard_phone.getText().toString().trim();
		String bank = tv_bank.getText().toString().trim();
		String bankno = edit_bankno.getText().toString().trim();
		// Removes the spaces MyWatcher inserted, so the number is sent as digits only.
		if (bankno != null)
			bankno = bankno.replaceAll(" ", "");

		if ("2".equals(bindway)) {
			// Each branch on marks and orign_idcard makes the same call with the typed values.
			if (marks == 1) {
				sendSFT(bankNum, bankno, name, idcard, tell);

			} else if (!"".equals(orign_idcard)) {
				sendSFT(bankNum, bankno, name, idcard, tell);

			} else {
				sendSFT(bankNum, bankno, name, idcard, tell);
			}
		} else if ("1".equals(bindway)) {
			if (marks == 1) {
				sendbaofu(bankNum, bankno, name, idcard, tell);
			} else if (!"".equals(orign_idcard)) {
				sendbaofu(bankNum, bankno, name, idcard, tell);
			} else {
				sendbaofu(bankNum, bankno, name, idcard, tell);
			}
		} else if ("0".equals(bindway)) {
			ToastUtil.show(BindCardActivity.this, "请选择银行卡");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 0 comes from the bank list; other codes only update the city.
		if (requestCode == 0) {
			if (data != null) {
				if (data.getStringExtra("cityName") != null) {
					cityName = data.getStringExtra("cityName");
					cityNum = data.getStringExtra("cityNum");
				}
				if (data.getStringExtra("bankName") != null) {
					bankName = data.getStringExtra("bankName");
					bankNum = data.getStringExtra("bankNum");
					tv_bank.setText(bankName);
				}
				// A bank_type in the result sets the binding channel; the label is set again from
				// bankName, which holds the last bank chosen.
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
	 * Enables the next button only when name, ID number, card number, bank and phone are all
	 * non-empty after trimming and the phone has exactly 11 characters; for example, a
	 * 10-character phone keeps it disabled.
	 */
	private void initBtnbg() {
		String name = edt_name.getText().toString().trim();
		String idcard = edt_idcard.getText().toString().trim();
		String bankno = edit_bankno.getText().toString().trim();
		String tell = edit_bindcard_phone.getText().toString().trim();
		String bank = tv_bank.getText().toString().trim();
		if (!"".equals(name) && !"".equals(idcard) && !"".equals(bankno)
				&& !"".equals(tell) && !"".equals(bank) && tell.length() == 11) {
			// 当输入的不为空时，改变btn_next的颜色和是否能点击

			btn_next.setClickable(true);
			btn_next.setBackgroundResource(R.drawable.btnorange_shape_selector);
			btn_next.setTextColor(getResources().getColor(R.color.white));

			// Runs on every change while the form is complete, so any keystroke in that state
			// hides the keyboard.
			inputMethodManager.hideSoftInputFromWindow( //隐藏软键盘
					edit_bindcard_phone.getWindowToken(), 0);

		} else {
			btn_next.setClickable(false);
			btn_next.setBackgroundResource(R.drawable.btn_clickfalse);
			btn_next.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * Binding through channel "1". On code 1000 the name, ID number, card number and phone are
	 * cached and getbankinfo loads the bound card and routes onward; any other code shows the
	 * server's msg.
	 */
	public void sendbaofu(String bankid, String banknum, String realname,
			String idnum, String banktel) {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("bankid", bankid);
		params.put("banknum", banknum);
		params.put("realname", realname);
		params.put("idnum", idnum);
		params.put("banktel", banktel);
		MyhttpClient.post(UrlConfig.BF_BANKBIND, params,
				new AsyncHttpResponseHandler() {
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
							// Every response in this class passes through CommonUtil.transResponse
							// before it is parsed.
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject js = new JSONObject(response);
							int state = js.getInt("code");
							if (state == 1000) {
								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"name", realname);
								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"id_card", idnum);
								PreferencesUtils.putValueToSPMap(getcontext(),
										"bank_card_no", banknum);
								// The phone is stored under the key "0"; getbankinfo later writes
								// is_check to the same key.
								PreferencesUtils.putValueToSPMap(getcontext(),
										"0", banktel);//分别保存在相应的sharedpreference

								// The dialog closed above is shown again by getbankinfo while it
								// loads.
								getbankinfo();
							} else {
								ToastUtil.show(getcontext(),
										js.getString("msg"));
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
	 * Fetches the binding channel for this user and, on code 1000, sets bindway and pay_way from
	 * data. Other codes and parse errors leave both unchanged without telling the user, and a
	 * submit made before the reply sees the earlier bindway.
	 */
	public void gettongdao() {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.BINDWEY, params,
				new AsyncHttpResponseHandler() {
					private String response;

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(BindCardActivity.this, "网络错误,请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dismissDialog();
						try {
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject js = new JSONObject(response);
							int state = js.getInt("code");
							if (state == 1000) {
								JSONObject data = js.getJSONObject("data");
								bindway = data.getString("bind_way");
								pay_way = data.getString("pay_way");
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
	 * Binding through channel "2". On code 1000 only the ID number is cached, and the entered
	 * details, with the extras this screen was opened with, are handed to BindBankCardSec3 to complete
	 * the binding. This screen then finishes.
	 */
	public void sendSFT(String bankid, String banknum, String realname,
			String idnum, String banktel) {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("bankid", bankid);
		params.put("banknum", banknum);
		params.put("realname", realname);
		params.put("idnum", idnum);
		params.put("banktel", banktel);
		MyhttpClient.post(UrlConfig.SFT_BK, params,
				new AsyncHttpResponseHandler() {
					private String fanhui;

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(BindCardActivity.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						dismissDialog();
						try {
							fanhui = new String(responseBody, "UTF-8");
							fanhui = CommonUtil.transResponse(fanhui);
							JSONObject js = new JSONObject(fanhui);
							int state = js.getInt("code");
							if (state == 1000) {
								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"id_card", idnum);
								Intent intel = new Intent(BindCardActivity.this,
										BindBankCardSec3.class);
								intel.putExtra("tell", banktel);
								intel.putExtra("bankid", bankid);
								intel.putExtra("banknum", banknum);
								intel.putExtra("realname", realname);
								intel.putExtra("idnum", idnum);
								intel.putExtras(getIntent());
								// The caller's extras are copied under their own keys above; the
								// month flag is added again here under isMonDetailTrunIn, while it
								// was read from isMonthDetailTrunIn.
								intel.putExtra("isMonDetailTrunIn", isMonDetailTrunIn);
								startActivity(intel);
								finish();
							} else {
								ToastUtil.show(BindCardActivity.this,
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

	/**
	 * Fetches index data with type 1, adding uid only when one is cached, and on success replaces
	 * monmoney and hq_money, which getbankinfo forwards to the trade screens.
	 */
	public void send() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		RequestParams params = new RequestParams();
		params.put("type", "1");
		if(uid!=null && !uid.equals(""))
			params.put("uid", uid);
		MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The broad catch also absorbs Gson errors and a success result without
						// data.
						try {
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							BaseModel<Index> result = new Gson().fromJson(
									response,
									new TypeToken<BaseModel<Index>>() {
									}.getType());
							if (result.isSuccess()) {
								Index mdata = result.getData();
								// 月计划
								monmoney = mdata.getMon_money();
								hq_money = mdata.getHq_money();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the card now bound, caches its tail number, icon, bank name and is_check, then picks
	 * the next screen from isset and the entry flags.
	 */
	public void getbankinfo() {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.BANK_INFO, params,
				new AsyncHttpResponseHandler() {
					private String fanhui;

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(BindCardActivity.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						try {
							fanhui = new String(responseBody, "UTF-8");
							fanhui = CommonUtil.transResponse(fanhui);
							// Parsing with JSONObject first sends malformed text to the
							// JSONException catch below.
							JSONObject js = new JSONObject(fanhui);
							BaseModel<GetBankInfo> result = new Gson()
									.fromJson(
											fanhui,
											new TypeToken<BaseModel<GetBankInfo>>() {
											}.getType());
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

								String bank_num_all = data.getBank_num_all();
								String bankinfo_id = data.getBankinfo_id();
								String binding_tel = data.getBinding_tel();
								String idnum = data.getIdnum();
								String bank_type = data.getBank_type();
								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"bank_card_tail_num", bank_num); // 银行卡号后四位
								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"pic_bank_card", bank_img); // 保存后台传来的新的银行卡图标

								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"bank_name", bank_name);
								// Key "0" receives is_check here, replacing the phone that
								// sendbaofu stored.
								PreferencesUtils.putValueToSPMap(BindCardActivity.this, "0",
										is_check);
								PreferencesUtils.putValueToSPMap(BindCardActivity.this,
										"pic_bank_card", bank_img); // 保存后台传来的新的银行卡图标
								// A non-empty isset other than "nocity" caches the card but starts
								// nothing and leaves this screen open.
								if (isset != null && !"".equals(isset)) {
									if ("nocity".equals(isset)) {

										PreferencesUtils.putIntToSPMap(
												BindCardActivity.this,
												"bank_status", 2); // 设置成2

										// 支持银行直接返回到各自的页面
										if (isFromMainTrunOut) {
											if (isHqDetailTrunIn) {

												Intent intentBankToHQ = new Intent(
														BindCardActivity.this,
														BankToHQActivity.class);
												startActivity(intentBankToHQ);
											} else {
												Intent intel = new Intent(
														BindCardActivity.this,
														HQToBankActivity.class);
												// An empty hq_money is sent as "0.00".
												if (StringDealUtil
														.isEmpty(hq_money))
													hq_money = "0.00";
												intel.putExtra("hq_money",
														hq_money);
												startActivity(intel);
											}
										} else if (isFromSecurity) {
											// The security path passes the fetched card in a new
											// bundle with type "2", so the next screen sees an
											// existing card.
											Bundle bun = new Bundle(); 
											Intent intel= new Intent(BindCardActivity.this,BindCardSelect2Activity.class);
											intel.putExtra("isFromSecurity", isFromSecurity);
											bun.putString("bank_city",
													bank_city);
											bun.putString("bank_id", bank_id);
											bun.putString("bank_img", bank_img);
											bun.putString("bank_name",
													bank_name);
											bun.putString("bank_num", bank_num);
											bun.putString("bank_num_all",
													bank_num_all);
											bun.putString("bankinfo_id",
													bankinfo_id);
											bun.putString("binding_tel",
													binding_tel);
											bun.putString("idnum", idnum);
											bun.putString("open_bank", open_bank);
											bun.putString("is_check", is_check);
											bun.putString("city_id", city_id);
											bun.putString("bank_type", bank_type);
											intel.putExtra("type", "2");
											intel.putExtras(bun);
											startActivity(intel);
										} else if (isMonDetailTrunIn) {
											Intent MonZr = new Intent(
													BindCardActivity.this,
													MonthZRActivity.class);
											MonZr.putExtra("pay_way", pay_way);
											if (StringDealUtil.isEmpty(hq_money))
												hq_money = "0.00";
											MonZr.putExtra("hq_money", hq_money);
											startActivity(MonZr);

										} else if (!"nodata".equals(monmoney)) {
											Intent intel = new Intent(
													BindCardActivity.this,
													MonthZCActivity.class);
											if (StringDealUtil.isEmpty(monmoney))
												monmoney = "0.00";
											intel.putExtra("monmoney", monmoney);
											startActivity(intel);
										}
										finish();
									}
								} else {
									// Without isset the flow goes to BindCardSelect2Activity,
									// carrying the entry flags, the money values and pay_way.
									Intent intel = new Intent(BindCardActivity.this,
											BindCardSelect2Activity.class);
									intel.putExtra("isFromMainHqTurnOut",
											isFromMainTrunOut);
									intel.putExtra("isHqDetailTrunIn",
											isHqDetailTrunIn);
									intel.putExtra("isMonDetailTrunIn",
											isMonDetailTrunIn);
									intel.putExtra("monmoney", monmoney);
									intel.putExtra("hq_money", hq_money);
									intel.putExtra("pay_way", pay_way);
									// extras is set here because initUI stores it whenever type is
									// "2"; the fetched fields are added to it and bank_status
									// becomes 3, while a new binding sends type "1" and sets
									// bank_status to 2.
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
										PreferencesUtils
												.putIntToSPMap(
														BindCardActivity.this,
														"bank_status", 3); // 设置成3
									} else {
										intel.putExtra("type", "1");
										PreferencesUtils
												.putIntToSPMap(
														BindCardActivity.this,
														"bank_status", 2); // 设置成2
									}
									startActivity(intel);
									finish();
								}

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, responseBody);
					}
				});
	}

}
