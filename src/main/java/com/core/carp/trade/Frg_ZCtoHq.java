/*
 * Collects an amount to move out of an available balance, checks it against a 2-unit floor and
 * that balance, and posts it to a server endpoint. onCreateView fixes the call order: initData
 * must run first because findViewById writes sum_money into the prompt, and findViewById must
 * precede initUI because initBtn reads the input and button it binds. A text watcher keeps the
 * input a well-formed number with at most two decimals and toggles the button; onClick validates
 * and calls send, whose success handler opens GetCashThirdActivity and finishes the host activity.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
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

public class Frg_ZCtoHq extends BaseFragment implements View.OnClickListener{
	private static Frg_ZCtoHq instance;
	private String uid;
	private View inflate;
	private EditText edt_money;
	private Button changeBtn;
	private String sum_money;
	private LoadingDialog loadingDialog;
	
	/**
	 * Lazily creates one shared fragment; synchronized so concurrent first calls cannot create
	 * two.
	 */
	public synchronized static Frg_ZCtoHq getInstance(){
		if(instance == null){
			instance = new Frg_ZCtoHq();
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.huoqi_trade, null);
		initData();
		findViewById(inflate);
		initUI();
		return inflate;
	}

	@Override
	protected void initData() {
		// 获取提交参数
		uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
	    // The available amount comes from the host activity's intent extra "monmoney"; if absent
	    // or empty it falls back to a preferences value read with the key "0.3".
	    sum_money = getActivity().getIntent().getStringExtra("monmoney");
		
		if (getActivity()!=null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		
		if (sum_money==null||"".equals(sum_money)) {
			sum_money = PreferencesUtils.getValueFromSPMap(getActivity(), "0.3");
		}
	}
	
	/**
	 * The button is clickable only while the field holds text; the value itself is checked later
	 * in onClick.
	 */
	private void initBtn(){
		if (!StringDealUtil.isEmpty(edt_money.getText().toString())) {
			changeBtn.setClickable(true);
			changeBtn.setBackgroundResource(R.drawable.btnorange_shape_selector);
			changeBtn.setTextColor(getResources().getColor(R.color.white));
		}else {
			changeBtn.setClickable(false);
			changeBtn.setBackgroundResource(R.drawable.btn_clickfalse);
			changeBtn.setTextColor(getResources().getColor(R.color.white));
		} 
	}

	@Override
	protected void findViewById(View view) {
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText("可转出金额 : "+sum_money+"元");
		TextView tv_zc_disp = (TextView) view.findViewById(R.id.tv_zc_disp);
		tv_zc_disp.setText("金额");
		changeBtn = (Button) view.findViewById(R.id.btn_mybank_change);
		changeBtn.setOnClickListener(this);
		edt_money = (EditText) view.findViewById(R.id.edt_money);
		edt_money.setHint("请输入金额,需大于2元");
		
		edt_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Each setText in this method fires the watcher again with the new text, so each
				// rule only needs to make one correction per pass.
				if (s.length() ==1 && s.toString().equals("0")) {
					edt_money.setText("");
				}
				initBtn();
				if (s.toString().contains(".")) {
					// Digits after the dot are length - 1 - dot index; for "12.345" that is 6 - 1
					// - 2 = 3, so the text is cut at dot index + 3 and becomes "12.34".
					if (s.length()-1-s.toString().indexOf(".")>2) {
						s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
						edt_money.setText(s);
						edt_money.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0"+s;
					edt_money.setText(s);
					edt_money.setSelection(2);
				}
				// A leading zero may only be followed by a dot, so "05" is cut back to "0", which the
				// single-"0" rule above then clears.
				if (s.toString().startsWith("0")&&s.toString().trim().length()>1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_money.setText(s.subSequence(0,1));
						edt_money.setSelection(edt_money.length());
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
	}

	@Override
	protected void initUI() {
		initBtn();
	}

	@Override
	protected void setListener() {}
	
	@Override
	public void onStop() {
		super.onStop();
		// Dismissing here keeps the loading dialog from staying up once the fragment is stopped.
		if (loadingDialog!=null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mybank_change:
			String money = edt_money.getText().toString().trim();
			if (!"".equals(money)) {
				// Only amounts above 2 and not above sum_money are sent; for example money 5 with
				// sum_money 10 is sent, while money 12 with sum_money 10 shows the
				// not-enough-funds message.
				if (Double.valueOf(money)>2.0) {
					if (Double.valueOf(money) <= Double.valueOf(sum_money)) {
						send(money);
					}else{
						ToastUtil.show(getActivity(), "您没有那么多资金可转出哦");
					}
				}else{
					// For amounts of 2 or less: if below the balance, or both exactly 2, the user
					// is told to enter more than 2; otherwise, such as 1.5 against a balance of
					// 0.5, the not-enough-funds message shows.
					if (Double.valueOf(money)< Double.valueOf(sum_money)) {
						ToastUtil.show(getActivity(), "请输入大于2元的金额");	
					}else if(Double.valueOf(money)==2.0&&Double.valueOf(sum_money)==2.0){
						ToastUtil.show(getActivity(), "请输入大于2元的金额");
					}else{
						ToastUtil.show(getActivity(), "您没有那么多资金可转出哦");
					}
				}
			}else{
				ToastUtil.show(getActivity(), "请输入金额");
			}
			break;
		}
	}
	
	public void send(String money){
		if (loadingDialog!=null) {
			loadingDialog.show();
		}
		// The request carries the user id, the amount, a fixed type "4" and the fixed combination
		// id "2015".
		RequestParams params=new RequestParams();
		params.put("uid", uid);
		params.put("txmoney", money);
		params.put("type", "4");
		params.put("zuhe_id", "2015");//组合ID
		MyhttpClient.post(UrlConfig.MON_CURRENT, params, new AsyncHttpResponseHandler(){
			private String response;
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// The callback can arrive after the fragment is detached, so UI work is skipped
				// when there is no activity.
				if (getActivity()!=null) {
					if (loadingDialog!=null) {
						loadingDialog.dismiss();
					}
					ToastUtil.show(getActivity(), "网络错误,请重试");
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (getActivity()==null) {
					return;
				}
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				try {
					response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					JSONObject js = new JSONObject(response);
					Log.i("月转出到活期", ""+response);
					// Code 1000 means success: the "data" string is parsed again as JSON for url,
					// banner and title, which are passed with the entered amount to the result
					// screen; any other code shows the server's msg.
					if (js.getInt("code")==1000) {
						String data=js.getString("data");
						JSONObject object=new JSONObject(data);
						String url=object.getString("url");
						String banner=object.getString("banner");
						String title=object.getString("title");
						Intent intel=new Intent(getActivity(), GetCashThirdActivity.class);
						intel.putExtra("show_info", edt_money.getText().toString().trim());
						intel.putExtra("url", url);
						intel.putExtra("banner", banner);
						intel.putExtra("isArrive", true);
						intel.putExtra("title", title);
						startActivity(intel);
						getActivity().finish();
					}else {
						ToastUtil.show(getActivity(), js.getString("msg"));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					// Malformed JSON or a missing field lands here and is reported to the user as
					// a network error.
					Log.e("转出", "解析错误");
					e.printStackTrace();
					ToastUtil.show(getActivity(), "网络错误,请重试");
				}
			}
		});
	}
}
