/*
 * Collects the branch name and city for a bank card the user already has on file, posts them to
 * the save-bank endpoint, then routes to the next screen. onCreate runs initData, which reads
 * saved preferences and launch flags and starts send2 to refresh the balances. It then binds the
 * views and runs initUI, which fills in the card either from extras plus preferences or by
 * fetching it through getbankinfo. The city picker result sets cityNum, the text watcher keeps the
 * submit button in step with both inputs, and send picks the next screen from type, hasdeal_psw
 * and the origin flags. bank_id, cityNum, monmoney and hq_money are fields written by async
 * callbacks and read later on submit.
 */
package com.core.carp.bank_card;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.personal.MyBankActivity;
import com.core.carp.security.SetTrapPassword;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.Index;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindCardSelect2Activity extends Base2Activity implements
		View.OnClickListener {

	/**
	 * send2 and send read uid from preferences again before each request, so this field is
	 * refreshed just before the value is used.
	 */
	private String uid;
	private String type;
	private Bundle extras;
	/**
	 * Comes from the "bank_id" extra when type is "2", or from the BANK_INFO response otherwise;
	 * send posts it as bank_id.
	 */
	private String bank_id;
	private String openbank;
	private TextView tv_city,tv_bankwh,tv_bankname;
	private ImageView img_banklog;
	private String bankcity;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String last_fourno;
	private String banklog;
	private String bankname;
	private String cityNum;
	private String cityName;
	private Button btn_submit;
	private EditText edit_banknum;
	/**
	 * After a successful save this decides between the transfer screens (true) and SetTrapPassword
	 * (false).
	 */
	private boolean hasdeal_psw;
	/**
	 * The three origin flags come from the launching Intent; together with isFromSecurity they
	 * choose the screen opened after saving.
	 */
	private boolean isFromMainTrunOut;
	private boolean isHqDetailTrunIn;
	private boolean isMonDetailTrunIn;
	/**
	 * monmoney and hq_money start as Intent extras and may be replaced by send2's response; the
	 * transfer screens receive them, with "0.00" used when they are empty.
	 */
	private String monmoney;
	private String hq_money;
	private String pay_way;
	private boolean isFromSecurity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI needs the views, so findViewById must run before it, and initUI ends with
		// initBtnbg because the watchers are only attached afterwards by setListener and do not
		// see the prefilled text.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_select2);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		imageLoader = MyApp.getInstance().gImageLoader;
		// resetViewBeforeLoading blanks the logo view before each load, and cacheOnDisc keeps
		// downloaded bank logos on disk.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.build();
		hasdeal_psw = PreferencesUtils.getBooleanFromSPMap(this,
						"has_deal_passwd");

		openbank = PreferencesUtils.getValueFromSPMap(this, "open_bank");
		bankcity = PreferencesUtils.getValueFromSPMap(this, "bank_city");
		isFromMainTrunOut = getIntent().getBooleanExtra("isFromMainHqTurnOut", false);
		isHqDetailTrunIn = getIntent().getBooleanExtra("isHqDetailTrunIn", false);//我的活期转入
		isMonDetailTrunIn = getIntent().getBooleanExtra("isMonDetailTrunIn", false);// 我的月账户转入
		isFromSecurity=getIntent().getBooleanExtra("isFromSecurity", false);
		monmoney = getIntent().getStringExtra("monmoney");
		hq_money = getIntent().getStringExtra("hq_money");
		pay_way = getIntent().getStringExtra("pay_way");
		
		// Starts in initData, before the views exist; its callback writes only the two balance
		// fields, so it does not touch any view.
		send2();

	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.title_center_two)).setText("填写开户行信息");
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		TextView tv_title_two = (TextView) findViewById(R.id.tv_title_two);
		tv_title_two.setText("限额说明");
		tv_title_two.setOnClickListener(this);
		findViewById(R.id.layout_bindcard_selectcity).setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.tv_city);
		img_banklog = (ImageView) findViewById(R.id.img_banklog);
		tv_bankwh = (TextView) findViewById(R.id.tv_bankwh);
		tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		edit_banknum=(EditText)findViewById(R.id.edit_banknum);
		
	}
	/**
	 * Sends GET NEW_INDEX with type "1" and adds uid only when it is non-empty. A failed request
	 * or a parse error leaves the Intent-supplied balances in place.
	 */
	public void send2() {

		uid = PreferencesUtils.getValueFromSPMap(this, "uid");

		RequestParams params = new RequestParams();
		params.put("type", "1");
		if (uid != null && !uid.equals("")) {
			params.put("uid", uid);
		}

		MyhttpClient.get(UrlConfig.NEW_INDEX,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						super.onSuccess(statusCode, headers, responseBody);
						
								try {
									String response = new String(responseBody,
											"UTF-8");
									
									response = CommonUtil
											.transResponse(response);
									
									BaseModel<Index> result = new Gson()
											.fromJson(response,
													new TypeToken<BaseModel<Index>>() {
													}.getType());

									// If isSuccess is false the balances are kept as they were; a
									// null data object throws, and the catch below absorbs it.
									if (result.isSuccess()) {
										Index mdata = result.getData();
										monmoney = mdata.getMon_money();// 月赚
										hq_money = mdata.getHq_money();// 活期
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						

					
				});

	}

	@Override
	protected void initUI() {
		// On a first run last_fourno and bankname are still null here, so both views start blank
		// until a branch below fills them.
		tv_bankwh.setText(last_fourno);
		tv_bankname.setText(bankname);
		Intent intent = getIntent();
		if (intent != null) {
			type = intent.getStringExtra("type");

			// type "2" with a non-empty bank_id prefills from preferences and extras; type "2"
			// with an empty bank_id, or any other non-null type, clears the inputs and calls
			// getbankinfo; a null type, or type "2" with no extras, loads nothing.
			if (type != null) {
				if (type.equals("2")) {
					extras = intent.getExtras();
					if (extras != null) {
						   bank_id = extras.getString("bank_id");
							if(bank_id!=null&&!"".equals(bank_id)){
								last_fourno = PreferencesUtils.getValueFromSPMap(this,"bank_card_tail_num");
								banklog = PreferencesUtils.getValueFromSPMap(this,"pic_bank_card");//银行图标
								bankname = PreferencesUtils.getValueFromSPMap(this, "bank_name");
								openbank = extras.getString("open_bank");
								bankcity = extras.getString("bank_city");
								cityNum = extras.getString("city_id");
								imageLoader.displayImage(banklog, img_banklog, options);// 注意必须是url
								tv_bankname.setText(bankname);
								tv_bankwh.setText("(尾号" + last_fourno + ")");
								tv_city.setText(bankcity);
								edit_banknum.setText(openbank);
								// Moves the cursor to the end of the prefilled branch name so that
								// typing appends to it.
								CharSequence text = edit_banknum.getText();  
								if (text instanceof Spannable) {
								    Spannable spanText = (Spannable) text;  
								    Selection.setSelection(spanText, text.length());  
								} 
							}else{
								tv_city.setText("");
								edit_banknum.setText("");
								getbankinfo();
							}
					}
								} else{//从来没有绑定过
								getbankinfo();
								tv_city.setText("");
								edit_banknum.setText("");
								}
						}

			}

		// Runs in every case, including a null Intent, so the button starts disabled unless both
		// inputs were prefilled.
		initBtnbg();
	}

	@Override
	protected void setListener() {
		edit_banknum.addTextChangedListener(new customeredtwathcher());
		tv_city.addTextChangedListener(new customeredtwathcher());
	}
	
	/**
	 * One instance is attached to the branch field and one to the city view; only onTextChanged
	 * acts, re-checking the button on every edit.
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
	
	/**
	 * Enables submit only when both trimmed values are non-empty; for example, a branch field
	 * holding "  " trims to "" and keeps the button disabled. Only the background changes between
	 * the two states, because the text colour is white in both.
	 */
	private void  initBtnbg(){
		String banknum=edit_banknum.getText().toString().trim();
		String bankprovice=tv_city.getText().toString().trim();
		if(!"".equals(banknum)&&!"".equals(bankprovice)){
			btn_submit.setClickable(true);
        	btn_submit.setBackgroundResource(R.drawable.btnorange_shape_selector);
        	btn_submit.setTextColor(getResources().getColor(R.color.white));
		}else{
			btn_submit.setClickable(false);
        	btn_submit.setBackgroundResource(R.drawable.btn_clickfalse);
        	btn_submit.setTextColor(getResources().getColor(R.color.white));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_bindcard_selectcity:
			Intent intentCityList = new Intent();
			// Opens the city list by explicit component with request code 0; the chosen city
			// returns through onActivityResult.
			intentCityList.setComponent(new ComponentName("com.core.carp",
					"com.core.carp.bank_card.citylist.main.CityList"));
			intentCityList.setAction(Intent.ACTION_VIEW);
			startActivityForResult(intentCityList, 0);
			break;
		case R.id.btn_submit://提交
			// The city is checked before the branch, so when both are empty only the city prompt
			// is shown.
			String bank=edit_banknum.getText().toString().trim();
			String city=tv_city.getText().toString().trim();
			
			if(!"".equals(city)){
				if(!"".equals(bank)){
					send();//提交开户行信息
				}else{
					ToastUtil.show(this, "请填写开户支行");
				}
			}else{
				ToastUtil.show(this, "请选择城市");
			}
			break;
		case R.id.layout_back_two:
			finish();
			break;
			case R.id.tv_title_two://点击限额说明->跳到webview
			Intent xiane=new Intent(this,WebViewActivity.class);
			xiane.putExtra("title", "限额说明");
			// Opens the limits page in WebViewActivity, with device_type=1 in the query string.
			xiane.putExtra("path", UrlConfig.IP + "/m/yonghu/pay_text?device_type=1");
			startActivity(xiane);
			break;
		default:
			break;
		}

	}

	// 接收选择的城市数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// A result with no cityName extra is ignored completely, which leaves both the
			// displayed city and cityNum unchanged.
			if (requestCode == 0 && data != null&&data.getStringExtra("cityName") != null) {
				cityName = data.getStringExtra("cityName");
				// cityNum is what send() posts as city_id; the displayed text gates the
				// button and is stored as bank_city.
				cityNum = data.getStringExtra("cityNum");
				tv_city.setText(cityName);
			}
			break;

		}

	}
	
	/**
	 * 获取银行卡信息
	 */
	public void getbankinfo(){
		// Fetches the bound card for uid and shows a progress dialog that both callbacks dismiss.
		// On code 1000 it sets bank_id, shows the logo, name and tail number, and caches them
		// under the preference keys that initUI reads when type is "2".
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		
		MyhttpClient.get(UrlConfig.BANK_INFO, 
				params, new AsyncHttpResponseHandler() {
			
			 // Holds the decoded response text for the success callback.
			 private  String	 fanhui;
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissDialog();
				ToastUtil.show(BindCardSelect2Activity.this, "网络错误,请重试");
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissDialog();
				try {
					fanhui=new String(responseBody, "UTF-8");
					fanhui=CommonUtil.transResponse(fanhui);
					JSONObject js=new JSONObject(fanhui);
					// getString throws JSONException when a key is missing, so a partial record
					// can leave the earlier views updated and the preferences unsaved.
					if(js.getInt("code")==1000){
						JSONObject data=js.getJSONObject("data");
						bank_id = data.getString("bank_id");
						String bank_img=data.getString("bank_img");//银行图标
						String bank_name=data.getString("bank_name");
						String bank_num=data.getString("bank_num");
							imageLoader.displayImage(bank_img, img_banklog,options);//注意必须是url
							tv_bankname.setText(bank_name);
							tv_bankwh.setText("(尾号"+bank_num+")");
							//保存数据
							PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this, 
									"pic_bank_card",bank_img);
							
							PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this,
									"bank_card_id", bank_id);
							PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this, 
									"bank_card_tail_num", bank_num);
							PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this,
									"bank_name", bank_name);
					}else{
						// A non-1000 code only logs msg; nothing is shown to the user.
						Log.i("错误信息", js.getString("msg"));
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
		
		/**
		 * 保存开户行信息
		 */
		public void send() { 
			showDialog();
			// Both values are read from the screen when submit is pressed; this local cityName is
			// the displayed text and shadows the field of the same name.
			final String open_bank = edit_banknum.getText().toString();
			final String  cityName = tv_city.getText().toString();
			
			uid = PreferencesUtils.getValueFromSPMap(this,
					"uid");

			RequestParams params = new RequestParams();
			params.put("uid", uid);
			params.put("bank_id", bank_id);
			// cityNum stays null when no city was picked and no city_id extra arrived; only the
			// visible city text gates the button.
			params.put("city_id", cityNum);
			params.put("open_bank", open_bank);
			
			MyhttpClient.post(UrlConfig.NEW_SAVEBANK, params,
					new AsyncHttpResponseHandler() {

						// A network failure only closes the dialog, so the inputs stay on screen
						// and the user can press submit again.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							dismissDialog();
							
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							
							dismissDialog();
							try {
								String response = new String(responseBody,
										"UTF-8");
								response = CommonUtil.transResponse(response);
								
								JSONObject js = new JSONObject(response);
								// On code 1000 the card id, city, branch and bank_status 3 are
								// stored before the screen is chosen; any other code shows the
								// server's msg.
								if(js.getInt("code")==1000){//绑定成功
									//保存信息
									PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this, "0", cityNum);
									PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this,
											"bank_card_id", bank_id);
									PreferencesUtils.putIntToSPMap(BindCardSelect2Activity.this,
											"bank_status", 3);
									PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this,
											"open_bank", open_bank);
									PreferencesUtils.putValueToSPMap(BindCardSelect2Activity.this,
											"bank_city", cityName);
							
									
									// type is read from the launching Intent in initUI(); any value
									// other than "1", including a missing "type" extra, takes the
									// card-management branch.
									if ("1".equals(type)) {
										// Toasts, finishes this screen and closes MyBankActivity's
										// static instance if one is set. finish() only schedules
										// destruction, so the startActivity calls below still run.
										// Security origin stops here; otherwise main-screen origin
										// goes to BankToHQActivity when isHqDetailTrunIn is set,
										// else to HQToBankActivity, and any other origin goes to
										// MonthZRActivity when isMonDetailTrunIn is set, else to
										// MonthZCActivity.
										if (hasdeal_psw) {// 如果交易密码设置过了,点击去确认时，直接关闭此界面
											ToastUtil.show(BindCardSelect2Activity.this, "设置成功");
											finish();
											if(MyBankActivity.mActivity!=null){
												MyBankActivity.mActivity.finish();
											}
											if (isFromSecurity) {
												finish();	
												}else{
													if(isFromMainTrunOut){//活期转出的银行卡界面
														if (isHqDetailTrunIn) {// 我的活期转入
															// 直接去转入页面
															startActivity(new Intent(BindCardSelect2Activity.this, BankToHQActivity.class));
														} else { 
															// 活期点击转出过来的 直接调到转出界面
															Intent intel = new Intent(BindCardSelect2Activity.this, HQToBankActivity.class);
															// An empty or missing balance is passed on as "0.00"
															// so the transfer screen always receives a value.
															if(StringDealUtil.isEmpty(hq_money)){
																hq_money = "0.00";
															}
															intel.putExtra("hq_money", hq_money);
															startActivity(intel);
														}
													}else{//从月赚这过来的
														if (isMonDetailTrunIn) {
															// 我的月账户转入过来的，直接去转入页面
															Intent intent = new Intent(BindCardSelect2Activity.this, MonthZRActivity.class);
															// The month transfer-in screen receives the pay_way
															// extra unchanged, along with hq_money.
															intent.putExtra("pay_way", pay_way);
															intent.putExtra("hq_money", hq_money);
															startActivity(intent);
														} else {
															// 点击月账户转出“未绑卡”跳过来的
															Intent intel = new Intent(BindCardSelect2Activity.this, MonthZCActivity.class);
															if(StringDealUtil.isEmpty(monmoney)){
																monmoney = "0.00";
															}
															intel.putExtra("monmoney", monmoney);
															startActivity(intel);															}
													}
												}
										} else {// 未设置交易密码，绑定银行卡成功后去设置交易密码
											// When no trade password is set, the security origin
											// just closes; otherwise the three origin flags go to
											// SetTrapPassword so that it can continue the same
											// route after the password is set.
											if(isFromSecurity){
												finish();
											}else{
												Intent intent = new Intent(BindCardSelect2Activity.this,SetTrapPassword.class);
												intent.putExtra("isFromMainHqTurnOut", isFromMainTrunOut);
												intent.putExtra("isHqDetailTrunIn", isHqDetailTrunIn);
												intent.putExtra("isMonDetailTrunIn", isMonDetailTrunIn);
												startActivity(intent);
												finish();
												if(MyBankActivity.mActivity!=null){
													MyBankActivity.mActivity.finish();
												}
											
											}

										}
										
									} else {//银行卡管理过来的
										// Card-management origin closes both this screen and
										// MyBankActivity, whatever hasdeal_psw is.
										finish();
										if(MyBankActivity.mActivity!=null){
											MyBankActivity.mActivity.finish();
										}
										
									}
								}
								else{//绑定出错
									String message=js.getString("msg");
									ToastUtil.show(BindCardSelect2Activity.this, message);
								}
								
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						
					});

		}

	
	

}
