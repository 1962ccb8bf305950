/*
 * Handles moving money from the user's bound bank card into the monthly account, over one of three
 * payment channels. The user id, card details and initial channel come from preferences and the
 * host activity's intent; gettongdao then asks the server for the current channel and overwrites
 * pay_way. A click on the button sends the entered amount through sendSFT, sendbaofu or
 * GetLianLianInfo, chosen by pay_way. Each of these posts uid, money, type "4" and ord_type "2".
 * Control then passes to an SMS-confirm screen, the BaofooPayActivity screen, or
 * MobileSecurePayer, whose result comes back through mHandler. A successful payment opens
 * TradeFinishActivity with zrmoney and the display fields the server returned, then finishes the
 * host activity.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baofoo.sdk.vip.BaofooPayActivity;
import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
import com.core.carp.month_account.SFTmessageConfirm;
import com.core.carp.month_account.TradeFinishActivity;
import com.core.carp.utils.BaseHelper;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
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
 * 月账户银行卡转入的fragment
 */
public class Frg_bankZR extends BaseFragment implements OnClickListener {
	
	/**
	 * Request code for the BaofooPayActivity launch; onActivityResult reads PAY_RESULT only when
	 * this code comes back.
	 */
	public static final int REQUEST_CODE_BAOFOO_SDK = 100;
	private EditText edt_money;
	private Button btn_mybank_change;
	/**
	 * Read from the "bank_card_id" preference; only sendSFT sends it to the server.
	 */
	private String bank_id;
	private String bank_log,bank_name,bank_num;
	private ImageView img_banklog;
	private String uid;
	private FrameLayout layout_jisuansy;
	private LoadingDialog loadingDialog;
	private static Frg_bankZR instance;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * pay_way selects the channel: "1", "2" or "3", and any other value, including null, makes a
	 * click do nothing. It starts as the intent extra, gettongdao replaces it with the server's
	 * new_pay_way, and resultCode 7 forces it to "2".
	 */
	private String pay_way,one_money,max_money;
	private View inflate;
	/**
	 * Filled from the payment responses in sendbaofu or GetLianLianInfo, and forwarded unchanged
	 * to TradeFinishActivity on success.
	 */
	private String start_date, income_date, banner, url, title;
	/**
	 * Amount shown on the finish screen, set by sendbaofu and constructPreCardPayOrder. mHandler
	 * opens the finish screen only when this is non-empty.
	 */
	private String zrmoney="0";
	/**
	 * Built during field initialization, so it exists before any payment starts; the no-argument
	 * Handler binds to the Looper of the thread constructing the fragment.
	 */
	private Handler mHandler = createHandler();
	
	
	/**
	 * Lazily creates one shared instance, synchronized so that concurrent callers get the same
	 * object. Fields such as pay_way and zrmoney therefore persist across every use of that
	 * instance.
	 */
	public static synchronized Frg_bankZR getInstance() {
		if (instance == null) {
			instance = new Frg_bankZR();
		}
		return instance;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData must run first: initUI needs imageLoader and options from it, and the views
		// that findViewById wires.
		inflate = inflater.inflate(R.layout.bank_trade, null);
		initData();
		findViewById(inflate);
		initUI();
		return inflate;
	}

	@Override
	protected void initData() {
		// loadingDialog stays null without an activity, which is why every later use null-checks
		// it.
		if(getActivity()!=null){
			loadingDialog = new LoadingDialog(getActivity());
		}
		uid =PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		bank_id =PreferencesUtils.getValueFromSPMap(getActivity(),"bank_card_id");
		imageLoader = MyApp.getInstance().gImageLoader;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.build();
		// The channel and limits come from the launching intent; a missing "pay_way" extra leaves
		// clicks inert until gettongdao's response arrives.
		pay_way =getActivity().getIntent().getStringExtra("pay_way");
		one_money =getActivity().getIntent().getStringExtra("one_money");
		max_money =getActivity().getIntent().getStringExtra("max_money");
		// The request is asynchronous, so a click made before the response uses the intent's
		// pay_way.
		gettongdao();
		
	}
	
	
	/**
	 * Enables the button only when the amount field has text, swapping the background drawable.
	 * The text colour is white in both states.
	 */
	private void initBtn() {
		
		String moneyTrim = edt_money.getText().toString();
		
		if(!StringDealUtil.isEmpty(moneyTrim)){
			//表示部位空
			btn_mybank_change.setClickable(true);
			btn_mybank_change.setBackgroundResource(R.drawable.btnorange_shape_selector);
			btn_mybank_change.setTextColor(getResources().getColor(R.color.white));
		}else{
			btn_mybank_change.setClickable(false);
			btn_mybank_change.setBackgroundResource(R.drawable.btn_clickfalse);
			btn_mybank_change.setTextColor(getResources().getColor(R.color.white));
		}
		
		
	}
	

	@Override
	protected void findViewById(View view) {
		layout_jisuansy = (FrameLayout) view.findViewById(R.id.layout_jisuansy);
		// The calculation area is always hidden on this screen.
		layout_jisuansy.setVisibility(View.GONE);
		
		bank_log =PreferencesUtils.getValueFromSPMap(getActivity(), "pic_bank_card");
		bank_name =PreferencesUtils.getValueFromSPMap(getActivity(), "bank_name");
		bank_num =PreferencesUtils.getValueFromSPMap(getActivity(),"bank_card_tail_num");
		TextView tv_xiane = (TextView) view.findViewById(R.id.tv_xiane);
		tv_xiane.setVisibility(View.VISIBLE);
		// The limit text is a fixed string, not built from one_money or max_money.
		tv_xiane.setText("充值限额为单笔5万,最高10万");
		img_banklog = (ImageView) view.findViewById(R.id.img_banklog);
		TextView tv_bank =(TextView) view.findViewById(R.id.tv_bankname);
		tv_bank.setText(bank_name);
		TextView tv_bankwh =(TextView) view.findViewById(R.id.tv_bankwh);
		tv_bankwh.setText("(尾号"+bank_num+")");
		edt_money = (EditText) view.findViewById(R.id.edt_money);
		btn_mybank_change = (Button) view.findViewById(R.id.btn_mybank_change);
		btn_mybank_change.setOnClickListener(this);
		// Number class without the decimal flag, so the keyboard offers whole amounts only.
		edt_money.setInputType(InputType.TYPE_CLASS_NUMBER);
		edt_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Only a lone "0" as the entire text is cleared: typing "0" first empties the
				// field, while "10" stays. The setText call re-enters this watcher with empty
				// text, which disables the button.
				if(s.length()==1){
					if(s.toString().equals("0")){//如果首位是0，那么清灭编辑框
						edt_money.setText("");
					}
				}
				
				// Runs on every edit, keeping the button state in step with the field.
				initBtn();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}

	@Override
	protected void initUI() {
		
		//显示银行卡信息
		imageLoader.displayImage(bank_log, img_banklog, options);
		// setOnClickListener already made the button clickable, so this call must come after it to
		// disable the button while the field is empty.
		initBtn();
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mybank_change:
			Log.i("月账户银行卡转入", ""+pay_way);
			// Input is trimmed; an empty amount only shows a toast and sends nothing.
			final String money = edt_money.getText().toString().trim();
			if(!"".equals(money)){		
				//先看支付通道，如果是2是宝付，那么请求宝付的接口，如果是1，请求盛付通接口
				if("1".equals(pay_way)){//盛付通
					sendSFT(money);
				}else if("2".equals(pay_way)){
					sendbaofu(money);
				}else if("3".equals(pay_way)){
					this.GetLianLianInfo(money);
				}
				
			}else{
				ToastUtil.show(getActivity(), "请输入金额");
			}
			
			break;
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Checked before the request code, so any returning screen with result code 7 routes the
		// next click through sendbaofu.
		if(resultCode==7){//返回码为7时，通道改为宝付
			pay_way = "2";
		}
		
		
		// 支付返回
		if (requestCode == REQUEST_CODE_BAOFOO_SDK) {
			if (data != null && data.getExtras() != null) {
				// Values other than "-1", "0" and "1" fall into the final branch and show the
				// processing toast.
				String result = data.getExtras().getString("PAY_RESULT");//“0”取消，“1”支付成功，“-1”失败
				String message = data.getExtras().getString("PAY_MESSAGE");
				Log.e("result", result);
				if(result.equals("-1")){
					ToastUtil.show(getActivity(), "支付失败");
				}else if(result.equals("0")){
					ToastUtil.show(getActivity(), "您已取消支付");
					Log.e("返回结果", "0");
				}else if(result.equals("1")){
					//跳转到订单完成页
					if(getActivity()!=null){
						// zrmoney here is the amount sendbaofu stored before its request.
						Intent intel = new Intent(getActivity(),TradeFinishActivity.class);
						intel.putExtra("show_info", zrmoney);
						intel.putExtra("start_date", start_date);
						intel.putExtra("income_date", income_date);
						intel.putExtra("banner", banner);
						intel.putExtra("url", url);
						intel.putExtra("title", title);
						intel.putExtra("isTurnIn", true);
						startActivity(intel);
						// Finishing the host activity stops Back from returning to the transfer
						// form after payment.
						getActivity().finish();
					}
				}else{
					if(getActivity()!=null){
						ToastUtil.show(getActivity(), "订单处理中");
					}
				}
				
			}
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Dismisses the dialog when the screen stops, including the cases where a detached
		// response returned before dismissing it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * Fetches the current channel for this uid. Only a code of 1000 updates pay_way; a failure or
	 * any other code leaves the previous value in place.
	 */
	public void gettongdao() {
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.BINDWEY, params, new AsyncHttpResponseHandler() {
			// These shadow the fragment's fields, so the limits parsed below stay inside this
			// handler.
			private String one_money;
			private String max_money;
			private String response;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					JSONObject js = new JSONObject(response);
					int code = js.getInt("code");
					if(code ==1000){
						JSONObject data = js.getJSONObject("data");
						// The value is discarded, but getString throws when "bind_way" is absent,
						// which skips the pay_way update.
						data.getString("bind_way");
						one_money =data.getString("one_money");
						max_money =data.getString("max_money");
						pay_way = data.getString("new_pay_way");
					    Log.i("支付通道请求", ""+pay_way);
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
	 * Asks the server for a signed order for this channel, turns it into a PayOrder and starts
	 * MobileSecurePayer. The outcome arrives later as message 1 on mHandler.
	 */
	private  void GetLianLianInfo(final String money) {
		
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		
		RequestParams params=new RequestParams();
		params.put("uid", this.uid);
		params.put("type", "4");
		params.put("money", money);
		params.put("ord_type", "2");
		
		MyhttpClient.post(UrlConfig.LLPAY,params,new AsyncHttpResponseHandler(){
			private String response;
			private PayOrder order;
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if(getActivity()!=null){
					ToastUtil.show(getActivity(), "网络错误,请重试");
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A detached fragment returns before dismissing the dialog; onStop handles the
				// dismissal.
				if(getActivity()==null){
					return;
				}
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				try {
					response =new String(responseBody,"UTF-8").trim();
				    response = CommonUtil.transResponse(response);
				    
				    // trim() leaves U+FEFF in place because it is above the space character. A
				    // leading byte-order mark would make Gson fail, so it is stripped here.
				    if(response.startsWith("\ufeff")){//这一段是为了去除那个utf-8的bom字符
				    	response = removeBOM(response);
				    }
				  
					Gson gson = new Gson();
					@SuppressWarnings("serial")
					BaseModel<LiLianInfo> result = gson.fromJson(response, new TypeToken<BaseModel<LiLianInfo>>(){}.getType());
					if(result.isSuccess()){
						
						final LiLianInfo data = result.getData();
						
						final String risk_item = data.getRisk_item();//风险控制参数
						final String acct_name = data.getAcct_name();//账户姓名
						final String busi_partner = data.getBusi_partner();//商户业务类型
						final String card_no = data.getCard_no();//签约卡号
						final String dt_order = data.getDt_order();//商户订单时间
						final String id_no = data.getId_no();//用户证件号码
						final String money_order = data.getMoney_order();//交易金额
						final String name_goods = data.getName_goods();//商品名称
						final String no_agree = data.getNo_agree();//支付签约协议号
						final String no_order = data.getNo_order();//商户唯一订单号
						final String notify_url = data.getNotify_url();//服务器异步通知地址
						final String oid_partner = data.getOid_partner();//商户编号
						final String sign = data.getSign();//签名
						final String sign_type = data.getSign_type();//签名方式
						final String user_id = data.getUser_id();//用户编号
						final String valid_order = data.getValid_order();//交易结束时间
						// Kept on the fragment so mHandler can pass them to the finish screen.
						url = data.getUrl();
						banner =data.getBanner();
						title =data.getTitle();
						start_date =data.getStart_date();
						income_date = data.getIncome_date();
				
						
						// money is passed on so that constructPreCardPayOrder records zrmoney. The
						// +"" concatenation turns a null busi_partner or money_order into the text
						// "null".
						order = constructPreCardPayOrder(busi_partner+"", name_goods, notify_url, sign_type, valid_order, user_id, id_no, acct_name, money_order+"", card_no, no_agree, oid_partner, sign, no_order, dt_order, risk_item,money);
						String content4Pay = BaseHelper.toJSONString(order);
						
						MobileSecurePayer msp = new MobileSecurePayer();// 创建支付实例
						// The 1 is the message what value that mHandler's case 1 handles.
						msp.pay(content4Pay, mHandler, 1, getActivity(), false); // 发起支付，结果回调到mHandler
						
					}else{
						Log.e("错误返回", result.getMsg());
						if(getActivity()!=null){
							ToastUtil.show(getActivity(), result.getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(getActivity(), "网络错误,请重试");
				}
			}
			
		});
		
	}
    //这一段是为了去除那个utf-8的bom字符
	public static final  String removeBOM(String data) {
        if (TextUtils.isEmpty(data)) {
            return data;
        }
        if (data.startsWith("\ufeff")) {
            return data.substring(1);
        } else {
            return data;
        }
    }
	
	
	/**
	 * Copies the server's order fields into a PayOrder. It also sets zrmoney, which the success
	 * path in mHandler requires.
	 */
	private PayOrder constructPreCardPayOrder(String Busi_partner,String Name_goods,
			String Notify_url,String Sign_type,String valid_order,String User_id,String Id_no,
			String Acct_name,String Money_order,String Card_no,String No_agree,
			String Oid_partner,String Sign,String No_order,String Dt_order,String Risk_item,String money) {
		zrmoney =money;
		PayOrder order = new PayOrder();
		order.setBusi_partner(Busi_partner);//商户业务类型
		order.setNo_order(No_order);//商户唯一订单号
		order.setDt_order(Dt_order);//商户订单时间
		order.setName_goods(Name_goods);//商品名称
		order.setNotify_url(Notify_url);//异步通知地址
		order.setSign_type(Sign_type);//签名方式
		order.setValid_order(valid_order);//订单有效时间
		order.setUser_id(User_id);//用户编号
		order.setId_no(Id_no);//证件号码
		order.setAcct_name(Acct_name);//姓名
        order.setMoney_order(Money_order);//交易金额
        order.setCard_no(Card_no);//银行卡号
        order.setNo_agree(No_agree);//支付协议号，无卡支付为空
        order.setRisk_item(Risk_item);//风控参数
        order.setOid_partner(Oid_partner);//商户编号
        
        // The sign that gets sent is the server-provided Sign passed in, set unchanged after all
        // the other fields.
        BaseHelper.sortParam(order);
        order.setSign(Sign);
        
        return order;
	}
	
	
	/**
	 * Handles only message 1. A ret_code of "0000" with result_pay SUCCESS opens the finish
	 * screen, while "0000" with any other result_pay shows ret_msg. "2008" shows a toast only when
	 * result_pay is PROCESSING, and every other code shows ret_msg.
	 */
	private Handler createHandler() {
        return new Handler() {
    		public void handleMessage(Message msg) {
    			String strRet = (String) msg.obj;
    			switch (msg.what) {
    			case 1:
    			JSONObject objContent = BaseHelper.string2JSON(strRet);
    			String retCode = objContent.optString("ret_code");
    			String retMsg = objContent.optString("ret_msg");
    			if ("0000".equals(retCode)) {
    				String resulPay = objContent.optString("result_pay");
    				if ("SUCCESS".equalsIgnoreCase(resulPay)) {
    					// With an empty zrmoney a successful payment does nothing visible.
    					if (!(zrmoney == null || ("").equals(zrmoney))) {// 如果金额不为空
    						// 表示成功
    						Intent intel = new Intent(getActivity(),TradeFinishActivity.class);
    						intel.putExtra("show_info", zrmoney);
    						intel.putExtra("start_date", start_date);
    						intel.putExtra("income_date", income_date);
    						intel.putExtra("banner", banner);
    						intel.putExtra("url", url);
    						intel.putExtra("title", title);
    						intel.putExtra("isTurnIn",true);
    						startActivity(intel);
    						getActivity().finish();
    					}
    				} else {
    					ToastUtil.show(getActivity(),retMsg);
    				}

    			} else if ("2008".equals(retCode)) {// 表示交易处理中
    				String resulPay = objContent.optString("result_pay");
    				if ("PROCESSING".equalsIgnoreCase(resulPay)) {
    					ToastUtil.show(getActivity(),objContent.optString("ret_msg"));
    				}
    			} else {
    				ToastUtil.show(getActivity(),retMsg);
    			}
    			break;
    			}
    				// Reached for every message, including ones not handled by the switch.
    				super.handleMessage(msg);
    			}
    		};
    }
	
	/**
	 * Returns the JSON text of a fixed four-key object; if a put throws, the keys added before it
	 * are still returned.
	 */
	private String constructRiskItem() {
        JSONObject mRiskItem = new JSONObject();
        try {
            mRiskItem.put("user_info_bind_phone", "13800000000");
            mRiskItem.put("user_info_dt_register", "201407251110120");
            mRiskItem.put("frms_ware_category", "4.0");
            mRiskItem.put("request_imei", "1122111221");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mRiskItem.toString();
    }
	
	
	/**
	 * 盛付通支付接口请求
	 * @param money
	 */
	public void sendSFT(final String money){
		// This channel uses the base class's showDialog/dismissDialog rather than loadingDialog.
		showDialog();
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		Log.e("uid", "uid");
		// bank_id is sent only on this channel.
		params.put("bank_id", bank_id);
		params.put("money", money);
		params.put("type", "4");
		params.put("ord_type", "2");
		
		MyhttpClient.post(UrlConfig.SHENFUPAY, params,new AsyncHttpResponseHandler(){
			private String response;

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissDialog();
				if(getActivity()!=null){
					ToastUtil.show(getActivity(), "网络错误,请重试");
				}
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Ignores the response once the fragment is detached, leaving the dialog in place.
				if(!isAdded()){
					return;
				}
				dismissDialog();
				try {
					response =new String(responseBody,"UTF-8");
					response = CommonUtil.transResponse(response);
					JSONObject js = new JSONObject(response);
				    int sucess =js.getInt("code");
				    Log.i("盛付通", ""+response);
				    // Code 1000 opens the SMS confirmation screen with the amount and type "2".
				    // Any other code shows the server's msg.
				    if(sucess==1000){//成功，跳转到短信确认页
				    	Intent intel = new Intent(getActivity(),SFTmessageConfirm.class);
				    	intel.putExtra("type", "2");
				    	intel.putExtra("sftmoney", money);
				    	// Request code 2 is not matched in onActivityResult; only a result code of
				    	// 7 from it has an effect.
				    	startActivityForResult(intel,2);
				    }else{
				    	if(getActivity()!=null){
							ToastUtil.show(getActivity(), js.getString("msg"));
				    	}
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
	 * 宝付支付接口请求
	 * @param money
	 */
	protected  void  sendbaofu(final String money) {
		
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("type", "4");
		params.put("money", money);
		params.put("ord_type", "2");
		// Set before the request so the finish screen shows the amount typed here.
		zrmoney =money;
		
		if(loadingDialog!=null){
			loadingDialog.show();
		}
		
		MyhttpClient.post(UrlConfig.BAOFOO_PAY, params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				if(getActivity()!=null){
					ToastUtil.show(getActivity(), getResources().getString(R.string.default_error));
				}
			}
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					String response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
				    Log.e("测试流水号", response);
				    Log.i("宝付", ""+response);
				    JSONObject jsb = new JSONObject(response);
				    int sucess = jsb.getInt("code");
				    // Only 1000 and 1001 are handled; any other code just closes the dialog.
				    switch(sucess){
					    case 1001:
					    	if(getActivity()!=null){
					    		ToastUtil.show(getActivity(), jsb.getString("msg"));
					    	}
					    	break;
					    case 1000:
					    	JSONObject data = jsb.getJSONObject("data");
					    	String tradeNo = data.getString("tradeNo");
					    	String retCode =data.getString("retCode");
					    	String retMsg =data.getString("retMsg");
					    	// getString throws if any of these keys is missing, and the caught
					    	// JSONException means the SDK screen never starts.
					    	start_date=data.getString("start_date");
					    	income_date=data.getString("income_date");
					    	url = data.getString("url");
					    	banner =data.getString("banner");
					    	title =data.getString("title");
					    
							if(getActivity()!=null){
								Intent payintent  = new Intent(getActivity(), BaofooPayActivity.class);
								payintent.putExtra("PAY_TOKEN", tradeNo);
								// The SDK environment comes from UrlConfig.ENVIROMENT, and the
								// result returns under REQUEST_CODE_BAOFOO_SDK.
								payintent.putExtra("PAY_BUSINESS", UrlConfig.ENVIROMENT);
								startActivityForResult(payintent, REQUEST_CODE_BAOFOO_SDK);
							}
					    	break;
				    }
				    
		     } 	catch (JsonSyntaxException e) {
		    	 MyLog.i("json解析错误", "解析错误");
		     } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		  }
		});
	}
	
}
