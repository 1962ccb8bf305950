/*
 * Moves money from the user's saved bank card into the current-account balance. On start it reads
 * uid and the card's id, logo, name and tail number from preferences and shows them. Then it asks
 * the server which payment channel applies, storing it in pay_way and showing the limits. The
 * submit button sends the entered amount down the path that pay_way selects: an order plus an SMS
 * confirmation screen, a token handed to the SDK payment activity whose result returns in
 * onActivityResult, or signed order data handed to MobileSecurePayer whose result arrives in
 * mHandler. The last two paths keep the amount and the server's display fields, so a success can
 * open TradeFinishActivity with them.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.month_account.SFTmessageConfirm;
import com.core.carp.month_account.TradeFinishActivity;
import com.core.carp.utils.BaseHelper;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MobileSecurePayer;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PayOrder;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.LiLianInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡转入活期页面
 * 
 */
public class BankToHQActivity extends Base2Activity implements View.OnClickListener {
	private Button btn_submit;
	private TextView tv_tishi;
	private String bank_id;
	private String uid;
	/**
	 * Channel code, "0" until the channel request succeeds; it then holds new_pay_way from the
	 * server. onClick maps "1", "2" and "3" to payment paths and treats "0" as still unknown.
	 * onActivityResult also forces "2" whenever a result code of 6 comes back.
	 */
	private String pay_way = "0";
	/**
	 * url, banner, title, start_date and income_date are filled from a successful order response
	 * and later forwarded unchanged to TradeFinishActivity.
	 */
	private String url;
	private String banner;
	private String title;
	private String start_date;
	private String income_date;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String bank_log;
	private String bank_name;
	private String bank_num;
	public static final int REQUEST_CODE_BAOFOO_SDK = 100;
	private EditText edt_money;
	/**
	 * Amount of the order in progress for the two paths that end in TradeFinishActivity; set
	 * before the request is sent, so it holds the last amount submitted even if that request
	 * failed.
	 */
	private String zrmoney;
	/**
	 * Built while the activity object is constructed, so this Handler is bound to the main
	 * thread's looper and payment results are handled on the UI thread.
	 */
	private Handler mHandler = createHandler(); // 连连支付
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banktohq);
		// Order matters: initData loads imageLoader, options and the bank fields that findViewById
		// immediately uses to fill the card row.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		bank_id = PreferencesUtils.getValueFromSPMap(BankToHQActivity.this,
				"bank_card_id");

		uid = PreferencesUtils.getValueFromSPMap(BankToHQActivity.this, "uid");
		imageLoader = MyApp.getInstance().gImageLoader;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true)
				.build();
		bank_log = PreferencesUtils.getValueFromSPMap(BankToHQActivity.this,
				"pic_bank_card");
		bank_name = PreferencesUtils.getValueFromSPMap(BankToHQActivity.this,
				"bank_name");
		bank_num = PreferencesUtils.getValueFromSPMap(BankToHQActivity.this,
				"bank_card_tail_num");
		// The posted runnable only runs after onCreate has returned, so tv_tishi is already
		// assigned when the channel response writes the limit text into it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				gettongdao();
			}
		}, 300);
	}

	/**
	 * Enables the submit button only while the amount field is non-empty; the click handler
	 * repeats the emptiness check, so this is a visual guard as well.
	 */
	private void initBtn() {
		if (!StringDealUtil.isEmpty(edt_money.getText().toString())) {
			btn_submit.setClickable(true);
			btn_submit.setBackgroundResource(R.drawable.btnorange_shape_selector);
			btn_submit.setTextColor(getResources().getColor(R.color.white));
		} else {
			btn_submit.setClickable(false);
			btn_submit.setBackgroundResource(R.drawable.btn_clickfalse);
			btn_submit.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.tv_all).setVisibility(View.INVISIBLE);
		findViewById(R.id.frm_sy).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_center_two)).setText("银行卡转入活期");
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		findViewById(R.id.title_img).setOnClickListener(this);
		ImageView img_banklog = (ImageView) findViewById(R.id.img_banklog);
		TextView tv_bankname = (TextView) findViewById(R.id.tv_bankname);
		TextView tv_bankwh = (TextView) findViewById(R.id.tv_bankwh);
		findViewById(R.id.tv_all).setOnClickListener(this);
		btn_submit = (Button) findViewById(R.id.btn_mybank_change);
		btn_submit.setOnClickListener(this);
		edt_money = (EditText) findViewById(R.id.edt_money);
		// Called after setOnClickListener because registering a click listener makes a view
		// clickable again, which would undo the disabled state.
		initBtn();
		edt_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text = edt_money.getText().toString();
				// Clears a lone "0", so the amount cannot start with zero when typed first;
				// deleting "1" from "10" also leaves "0" and clears it. setText re-fires this
				// listener with empty text, which disables the button.
				if (text.length() == 1) {
					if (text.equals("0")) {
						edt_money.setText("");
					}
				}
				initBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		imageLoader.displayImage(bank_log, img_banklog, options);
		tv_bankname.setText(bank_name);
		tv_bankwh.setText("(尾号" + bank_num + ")");
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked before the request code, so result code 6 from any launched screen, including
		// the confirmation screen started with request code 3, switches later submits to pay_way
		// "2".
		if (resultCode == 6) {
			pay_way = "2";
		}
		// 宝付支付结果
		if (requestCode == REQUEST_CODE_BAOFOO_SDK) {
			if (data != null && data.getExtras() != null) {
				String result_pay = data.getExtras().getString("PAY_RESULT"); // 支付结果
																				
				String message = data.getExtras().getString("PAY_MESSAGE"); // 错误信息
				// PAY_RESULT "1" is success, "-1" failure and "0" cancellation; any other value is
				// reported as still processing.
				if (result_pay.equals("-1")) {
					ToastUtil.show(BankToHQActivity.this, "支付失败");
				} else if (result_pay.equals("0")) {
					ToastUtil.show(BankToHQActivity.this, "您已取消支付");
				} else if (result_pay.equals("1")) {
					// Success screen gets the amount saved in sendbaofu plus the date, url, banner
					// and title fields stored from that order response.
					Intent intel = new Intent(BankToHQActivity.this,
							TradeFinishActivity.class);
					intel.putExtra("show_info", zrmoney);
					intel.putExtra("start_date", start_date);
					intel.putExtra("income_date", income_date);
					intel.putExtra("url", url);
					intel.putExtra("banner", banner);
					intel.putExtra("title", title);
					intel.putExtra("isTurnIn",true);
					startActivity(intel);
					finish();
				} else {
					ToastUtil.show(BankToHQActivity.this, "订单处理中");
				}

			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_two:
			finish();
			break;
		case R.id.title_img:
			// 用户说明
			Intent intel = new Intent(BankToHQActivity.this, WebViewActivity.class);
			intel.putExtra("title", "活期转入说明");
			intel.putExtra("path", 
					UrlConfig.IP + "/m/set/problem_detail?id=37");
			startActivity(intel);
			break;
		case R.id.btn_mybank_change:
			String money = edt_money.getText().toString();
			Log.i("pay_way的值", pay_way + "");
			// Only emptiness is checked here; the amount string is sent to the server as typed.
			if (!"".equals(money)) {
				if (pay_way.equals("1")) {
					// 顺付支付
					send(money);
				} else if (pay_way.equals("2")) {
					// 宝付支付
					sendbaofu(money);
				} else if ("3".equals(pay_way)) {
					// 连连支付
					GetLianLianInfo(money);
				} else if ("0".equals(pay_way)) {
					// Channel not known yet, so this click only re-requests it; the user must
					// press submit again once pay_way has been set.
					gettongdao();
				}
			} else {
				ToastUtil.show(BankToHQActivity.this, "请输入金额");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the payment channel for uid. On code 1000 it overwrites pay_way and shows the
	 * limits; on any other code, a parse error or a network failure, pay_way keeps its previous
	 * value.
	 */
	public void gettongdao() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.BINDWEY, params,
				new AsyncHttpResponseHandler() {
					private String response;
					private String max_money;
					private String one_money;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(BankToHQActivity.this, "网络错误,请重试");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject js = new JSONObject(response);

							int code = js.getInt("code");
							if (code == 1000) {
								JSONObject data = js.getJSONObject("data");
								String bind_way = data.getString("bind_way");
								one_money = data.getString("one_money");
								max_money = data.getString("max_money");
								pay_way = data.getString("new_pay_way");
								// Limits are shown in units of ten thousand; for example one_money
								// "5" and max_money "20" give "充值限额为单笔5万,最高20万".
								tv_tishi.setText("充值限额为单笔"+one_money+"万,最高"+max_money+"万");
								Log.i("请求pay_way的值", pay_way + "");
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/** -----------顺付支付------------- */
	public void send(final String money) {
		// Posts the order for pay_way "1" with type 4 and ord_type 1; unlike the other two paths
		// it does not store zrmoney.
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("bank_id", bank_id);
		params.put("money", money);
		params.put("type", "4");
		params.put("ord_type", "1");
		MyhttpClient.post(UrlConfig.SHENFUPAY, params,
				new AsyncHttpResponseHandler() {
					private String response;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						try {
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject js = new JSONObject(response);

							int code = js.getInt("code");
							// On success the user confirms on SFTmessageConfirm, which receives
							// type "1" and the amount; any other code shows the server's msg text.
							if (code == 1000) {
								Intent intel = new Intent(
										BankToHQActivity.this,
										SFTmessageConfirm.class);
								intel.putExtra("type", "1");// 入金
								intel.putExtra("sftmoney", money);
								startActivityForResult(intel, 3);
							} else {
								ToastUtil.show(BankToHQActivity.this,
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

	/** -----------宝付支付------------- */
	protected void sendbaofu(final String money) {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "4");
		params.put("money", money);
		params.put("ord_type", "1");
		params.put("bank_id", bank_id);
		// Saved before the request so onActivityResult can pass it to TradeFinishActivity after
		// the SDK screen reports success.
		zrmoney = money;
		showDialog();

		MyhttpClient.post(UrlConfig.BAOFOO_PAY, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						dismissDialog();
						ToastUtil.show(BankToHQActivity.this, getResources()
								.getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						try {
							// Dismissed inside the try so the dialog is closed even when decoding
							// or JSON parsing fails below.
							dismissDialog();
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							JSONObject jsb = new JSONObject(response);
							Log.i("宝付返回", response + "");
							int sucess = jsb.getInt("code");

							switch (sucess) {
							// getString throws JSONException when any listed key is missing, so a
							// reply lacking one of them never opens the payment screen and only
							// logs the exception.
							case 1000:
								// 创建token成功
								JSONObject data = jsb.getJSONObject("data");
								String tradeNo = data.getString("tradeNo");
								String retCode = data.getString("retCode");
								String retMsg = data.getString("retMsg");
								start_date = data.getString("start_date");
								income_date = data.getString("income_date");
								url = data.getString("url");
								banner = data.getString("banner");
								title = data.getString("title");
								Intent payintent = new Intent(
										BankToHQActivity.this,
										BaofooPayActivity.class);
								// The server's tradeNo is the token the payment activity works on;
								// UrlConfig.ENVIROMENT tells it which environment to use.
								payintent.putExtra("PAY_TOKEN",
										tradeNo);
								payintent
										.putExtra(
												"PAY_BUSINESS",
												UrlConfig.ENVIROMENT); // 业务类型
								// The result comes back through onActivityResult with
								// REQUEST_CODE_BAOFOO_SDK.
								startActivityForResult(payintent,
										REQUEST_CODE_BAOFOO_SDK);
								break;
							// 1001 shows the server message; any other code is ignored without
							// feedback.
							case 1001:
								ToastUtil.show(BankToHQActivity.this, jsb
										.getString("msg"));
								break;
							default:
								break;
							}
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

		);
	}

	/**------------连连支付-----------*/
	private void GetLianLianInfo(final String money) {
		// Saved up front because mHandler reads it when the payment result arrives and skips the
		// success screen if it is empty.
		zrmoney = money;
		showDialog();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "4");
		params.put("money", money);
		params.put("ord_type", "1");
		MyhttpClient.post(UrlConfig.LLPAY, params,
				new AsyncHttpResponseHandler() {
					private String response;
					private PayOrder order;

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						ToastUtil.show(BankToHQActivity.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dismissDialog();
						try {
							// Cleaning runs in this order: trim, transResponse, then a leading
							// byte order mark is dropped, since JSON parsing fails on that
							// character.
							response = new String(responseBody, "UTF-8").trim();
							response = CommonUtil.transResponse(response);
							if (response.startsWith("\uFEFF")) {
								response = removeBOM(response);
							}
							// Parsing into a JSONObject first makes malformed text throw
							// JSONException and end here before Gson maps the same text into
							// BaseModel<LiLianInfo>.
							JSONObject js = new JSONObject(response);
							BaseModel<LiLianInfo> result = new Gson().fromJson(
									response,
									new TypeToken<BaseModel<LiLianInfo>>() {
									}.getType());
							// isSuccess decides the branch; on failure the model's msg is shown
							// and no payment starts.
							if (result.isSuccess()) {
								LiLianInfo data = result.getData();
								String Risk_item = data.getRisk_item();
								String Acct_name = data.getAcct_name();
								String Busi_partner = data.getBusi_partner();
								String Card_no = data.getCard_no();
								String Dt_order = data.getDt_order();
								String Id_no = data.getId_no();
								String Money_order = data.getMoney_order();
								String Name_goods = data.getName_goods();
								String No_agree = data.getNo_agree();
								String No_order = data.getNo_order();
								String Notify_url = data.getNotify_url();
								String Oid_partner = data.getOid_partner();
								String Sign = data.getSign();
								String Sign_type = data.getSign_type();
								String User_id = data.getUser_id();
								String valid_order = data.getValid_order();
								start_date = data.getStart_date();
								income_date = data.getIncome_date();
								url = data.getUrl();
								banner = data.getBanner();
								title = data.getTitle();
								Log.i("url跟banner的值", "url = " + url+"banner="+banner+"title = "+title);

								// Appending "" to Busi_partner and Money_order turns a null value
								// into the text "null" rather than passing null.
								order = constructPreCardPayOrder(
										Busi_partner+"", Name_goods, Notify_url, Sign_type,
										valid_order, User_id, Id_no, Acct_name,
										Money_order + "", Card_no, No_agree,
										Oid_partner, Sign, No_order, Dt_order,
										Risk_item);
								String content4Pay = BaseHelper
										.toJSONString(order);

								// pay receives the serialized order, mHandler and what value 1,
								// which is the only case createHandler's handler processes.
								MobileSecurePayer msp = new MobileSecurePayer();
								//调用连连支付平台，获取订单信息和验签信息
								msp.pay(content4Pay, mHandler,
										1,
										BankToHQActivity.this, false);
							} else {
								ToastUtil.show(BankToHQActivity.this,
										result.getMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public static final String removeBOM(String data) {
		if (TextUtils.isEmpty(data)) {
			return data;
		}

		if (data.startsWith("\uFEFF")) {
			return data.substring(1);
		} else {
			return data;
		}
	}

	/**
	 * Copies each server field into a PayOrder; the parameter order here differs from the setter
	 * order, so callers must pass the arguments in exactly this signature's order.
	 */
	private PayOrder constructPreCardPayOrder(String Busi_partner,
			String Name_goods, String Notify_url, String Sign_type,
			String valid_order, String User_id, String Id_no, String Acct_name,
			String Money_order, String Card_no, String No_agree,
			String Oid_partner, String Sign, String No_order, String Dt_order,
			String Risk_item) {
		PayOrder order = new PayOrder();
		order.setBusi_partner(Busi_partner);
		order.setNo_order(No_order);
		order.setDt_order(Dt_order);
		order.setName_goods(Name_goods);
		order.setNotify_url(Notify_url);
		order.setSign_type(Sign_type);
		order.setValid_order(valid_order);
		order.setUser_id(User_id);
		order.setId_no(Id_no);
		order.setAcct_name(Acct_name);
		order.setMoney_order(Money_order);
		order.setCard_no(Card_no);
		order.setNo_agree(No_agree);
		order.setRisk_item(Risk_item);
		// The server-issued Sign is set again after sortParam, so the sign sent is
		// exactly the one the server returned.
		order.setOid_partner(Oid_partner);
		BaseHelper.sortParam(order);
		order.setSign(Sign);
		return order;
	}

	/***
	 * 处理连连支付结果
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The result is read as a JSON string in msg.obj; messages with other what values
				// skip the switch and reach only super.handleMessage.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");

					// 成功
					if ("0000".equals(retCode)) {
						// ret_code "0000" with result_pay SUCCESS opens the success screen, but
						// only if zrmoney is non-empty; with any other result_pay the ret_msg is
						// shown.
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay)) {
							if (zrmoney != null && !"".equals(zrmoney)) {
								Intent intel = new Intent(BankToHQActivity.this,
										TradeFinishActivity.class);
								intel.putExtra("show_info", zrmoney);
								intel.putExtra("start_date", start_date);
								intel.putExtra("income_date", income_date);
								intel.putExtra("url", url);
								intel.putExtra("banner", banner);
								intel.putExtra("title", title);
								intel.putExtra("isTurnIn",true);
								startActivity(intel);
								finish();
							}
						} else {
							// 支付失败，显示失败原因
							ToastUtil.show(BankToHQActivity.this, retMsg);
						}
					}

					else if ("2008".equals(retCode)) {
						// 支付结果为请查询确认
						String resulPay = objContent.optString("result_pay");
						// Code 2008 shows a message only when result_pay is PROCESSING; any other
						// result under 2008 gives the user no feedback.
						if ("PROCESSING".equalsIgnoreCase(resulPay)) {
							ToastUtil.show(BankToHQActivity.this,
									objContent.optString("ret_msg"));
						}
					} else {

						// Every remaining ret_code is treated as a failure and shown to the user
						// via ret_msg.
						ToastUtil.show(BankToHQActivity.this, retMsg);

					}

					break;
				}
				}
				super.handleMessage(msg);
			}
		};
	}

	/***
	 * 动态赋值 时，如果不需要风控信息，可不调用此方法。
	 * 
	 * @return
	 */
	private String constructRiskItem() {
		JSONObject mRiskItem = new JSONObject();
		try {
			mRiskItem.put("user_info_bind_phone", "13800000000");// 用户绑定手机号
			mRiskItem.put("user_info_dt_register", "201407251110120");// 注册时间
			mRiskItem.put("frms_ware_category", "4.0"); // 商品类目
			mRiskItem.put("request_imei", "1122111221"); // 手机串号
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mRiskItem.toString();
	}
}
