/*
 * Lets the user move money from the demand account to the linked bank card. initData gathers the
 * transferable balance (from the Intent, else from preferences), the card details and the user id.
 * findViewById fills the card row and installs an input filter on the amount field. A submit click
 * validates the amount before showPopWindow asks for the six-digit trade password, and completing
 * it calls sendhuoqi to post the order. On code 1000 the server's amount, times and banner data go
 * to GetCashSecondActivity and this screen closes; otherwise the server message is toasted.
 */
package com.core.carp.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.carp.MyApp;
import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.base.Base2Activity;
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

/**
 * 【活期转出到银行卡主页面】
 */
public class HQToBankActivity extends Base2Activity implements View.OnClickListener{
	private Button btn_submit;
	private EditText edt_money;
	private String sum_money;		//可以转出来金额
	private PopupWindow popupwindow;	//输入密码弹出框
	private EditText password_text_huoqi;
	/**
	 * Captured each time the popup opens. The password watcher sends this value, not the live
	 * field text.
	 */
	private String tx_money;
	private TextView tv_money_vlaue;
	private String bank_id;
	private ImageLoader imageLoader;                              //universalimageloader图片加载框架数据加载器
	private DisplayImageOptions options;
	private String bank_name;
	private String bank_num;
	private String bank_log;
	private String uid;
	private LoadingDialog waittingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hqto_bank);
		// initData must run first, because findViewById reads sum_money and the bank fields it
		// sets.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		waittingDialog=new LoadingDialog(this);
		sum_money=getIntent().getStringExtra("hq_money");
		// A missing or empty extra falls back to the preference stored under that key.
		if(sum_money==null||"".equals(sum_money)){
			sum_money=PreferencesUtils.getValueFromSPMap(HQToBankActivity.this, "0.2");
		}
		bank_id=PreferencesUtils.getValueFromSPMap(this, "bank_card_id");
		uid=PreferencesUtils.getValueFromSPMap(this, "uid");
		//获取imageloader数据加载器
		imageLoader=MyApp.getInstance().gImageLoader;
		//图片显示配置
		options=new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.build();
		bank_log=PreferencesUtils.getValueFromSPMap(this, "pic_bank_card");
		bank_name=PreferencesUtils.getValueFromSPMap(this, "bank_name");
		bank_num=PreferencesUtils.getValueFromSPMap(this, "bank_card_tail_num");
		
	}

	@Override
	protected void findViewById() {
		((TextView)findViewById(R.id.title_center_two)).setText("活期转银行卡");
		((TextView)findViewById(R.id.tv_dsp_info)).setText("金额");
		findViewById(R.id.layout_back_two).setOnClickListener(this);
		findViewById(R.id.title_img).setOnClickListener(this);
		findViewById(R.id.tv_top_tishi).setVisibility(View.GONE);
		TextView tv_tishi=(TextView) findViewById(R.id.tv_tishi);
		tv_tishi.setText("可转出金额:"+sum_money+"元");
		
		ImageView img_banklog=(ImageView) findViewById(R.id.img_banklog);
		TextView tv_bankname=(TextView) findViewById(R.id.tv_bankname);
		TextView tv_bankwh=(TextView) findViewById(R.id.tv_bankwh);
		
		btn_submit=(Button) findViewById(R.id.btn_mybank_change);
		btn_submit.setOnClickListener(this);
		
		edt_money=(EditText) findViewById(R.id.edt_money);
		edt_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a single 0 clears the field again. Each setText in this method re-enters
				// the watcher with the new text, so every rewrite is checked again.
				if(s.length()==1&&s.toString().equals("0")){
					edt_money.setText("");
				}
				
				// The submit button is clickable and orange only while the field holds text.
				if(StringDealUtil.isEmpty(edt_money.getText().toString())){
					btn_submit.setClickable(false);
					btn_submit.setBackgroundResource(R.drawable.btn_clickfalse);
					btn_submit.setTextColor(getResources().getColor(R.color.white));
				}else{
					btn_submit.setClickable(true);
					btn_submit.setBackgroundResource(R.drawable.btnorange_shape_selector);
					btn_submit.setTextColor(getResources().getColor(R.color.white));
				}
				// Keeps at most two decimals. "12.345" has three characters after the point, so it
				// is cut to indexOf(".")+3 = "12.34" and the cursor moves to the end.
				if (s.toString().contains(".")) {       
		            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
		                s = s.toString().subSequence(0,s.toString().indexOf(".") + 3);
		                edt_money.setText(s);
		                edt_money.setSelection(s.length()); 
		            }
		        }
		        // A bare "." becomes "0." with the cursor placed after the point.
		        if (s.toString().trim().substring(0).equals(".")) {       
		            s = "0" + s;
		            edt_money.setText(s);
		            edt_money.setSelection(2);
		        }

		        // When the text starts with 0 and has more characters, anything other than a point
		        // in the second place cuts the text to its first character; "0.5" is kept as
		        // typed.
		        if (s.toString().startsWith("0")    
		                && s.toString().trim().length() > 1) {       
		            if (!s.toString().substring(1, 2).equals(".")) {       
		            	edt_money.setText(s.subSequence(0, 1));       
		            	edt_money.setSelection(1);    
		            }     
		       }
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		edt_money.setHint("请输入金额,需大于2元");
		// The card logo, name and tail number come from the preferences read in initData.
		imageLoader.displayImage(bank_log, img_banklog, options);
		tv_bankname.setText(bank_name);
		tv_bankwh.setText("(尾号"+bank_num+")");
		
	}

	@Override
	protected void initUI() {}

	@Override
	protected void setListener() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_two:
			finish();
			break;
		case R.id.btn_mybank_change:
			String money=edt_money.getText().toString().trim();
			if(!"".equals(money)){
				// Only amounts above 2 that do not exceed sum_money open the password popup. For
				// amounts of 2 or less, the message depends on the balance. With money 1.5 and
				// sum_money 10, or with both equal to 2, the user is asked for more than 2. With
				// money 1.5 and sum_money 1, the insufficient-funds message is shown.
				if(Double.valueOf(money)>2){
					if(Double.valueOf(money)<=Double.valueOf(sum_money)){
						//输入金额的正确性
						showPopWindow(v);
					}else
						ToastUtil.show(this, "您没有那么多资金可转出哦");
				}else if(Double.valueOf(money)<Double.valueOf(sum_money))
					ToastUtil.show(this, "请输入大于2元的金额");
				else if(Double.valueOf(money)==2 && Double.valueOf(sum_money)==2)
					ToastUtil.show(this, "请输入大于2元的金额");
				else	
					ToastUtil.show(this, "您没有那么多资金可转出哦");
			}else
				ToastUtil.show(this, "请输入金额");
			break;
		case R.id.title_img:
			Intent intent=new Intent(this,WebViewActivity.class);
			intent.putExtra("title", "活期转出说明");
			intent.putExtra("path", UrlConfig.IP+"/m/set/comproblem?type=2&device=app");
			startActivity(intent);
			break;
		// This id is the link inside the password popup, which showPopWindow wires to this
		// activity's click handler.
		case R.id.tv_forget_passwd:
			startActivity(new Intent(HQToBankActivity.this, Forgettradpassactivity.class));
			break;
		default:
			break;
		}
		
	}
	/** 弹出密码键盘  */
	private void showPopWindow(View v) {
		// The popup and its views are built only on the first submit and reused afterwards. Only
		// the amount label and the password field are refreshed on each call.
		if (popupwindow == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_inputpsw, null);
			password_text_huoqi=(EditText) view.findViewById(R.id.password_text);
			tv_money_vlaue=(TextView) view.findViewById(R.id.tv_money_vlaue);
			((TextView)view.findViewById(R.id.dialog_contents)).setText("请输入交易密码");
			((TextView)view.findViewById(R.id.pop_title)).setText("活期转出");
			(view.findViewById(R.id.tv_forget_passwd)).setOnClickListener(this);
			popupwindow=PopupWindowUtil.getPopupWindow(this,view);
			// 监听
			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			view.findViewById(R.id.img_delet).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupwindow.dismiss();
				}
			});
			
			// 点击外部popueWindow消失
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

		tx_money=edt_money.getText().toString().trim();
		tv_money_vlaue.setText(""+tx_money);
		
		// The password field is emptied before showing, so each attempt starts from zero digits.
		password_text_huoqi.setText("");
		password_text_huoqi.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String psw = password_text_huoqi.getText().toString().trim();

				// Reaching six characters sends the order with ord_type "1". Clearing the field
				// first re-enters this watcher with empty text, which does nothing.
				if (psw.length() == 6) {
					password_text_huoqi.setText("");
					sendhuoqi(psw,tx_money, "1");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		popupwindow.update();
		popupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
	
	
	/**
	 * 活期转出接口调用
	 */
	public void sendhuoqi(String buswd,String money,String ordtype) {
		// The loading dialog stays up until one of the two callbacks dismisses it.
		waittingDialog.show();
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("bank_id", bank_id);
		params.put("buss_pwd", buswd);
		params.put("txmoney", money);
		params.put("ord_type", ordtype);
		// zuhe_id and type are fixed values sent with every order from this screen.
		params.put("zuhe_id", "2015");
		params.put("type", "4");
		MyhttpClient.post(UrlConfig.ADD_TXORDER, params, new AsyncHttpResponseHandler() {

			private String response;

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
				}
				// On both failure and success, the popup closes 300 ms later rather than at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupwindow != null) {
							popupwindow.dismiss();
						}
					}
				}, 300);
				ToastUtil.show(HQToBankActivity.this, "网络错误,请重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (waittingDialog != null) {
					waittingDialog.dismiss();
				}
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (popupwindow != null) {
							popupwindow.dismiss();
						}
					}
				}, 300);
				try {
					// The body is decoded as UTF-8 and passed through CommonUtil.transResponse
					// before being parsed as JSON.
					response = new String(responseBody, "UTF-8");
					response=CommonUtil.transResponse(response);
					Log.e("活期返回", response);
					JSONObject js = new JSONObject(response);
					// Code 1000 is the only path that opens the next screen. Any other code toasts
					// the server's msg.
					if (js.getInt("code") == 1000) {
						JSONObject data=js.getJSONObject("data");
						String money=data.getString("money");
						String bank_time=data.getString("bank_time");
						String arr_time=data.getString("arr_time");
						data.getString("arrival_time");
						String banner=data.getString("banner");
						String url=data.getString("url");
						String title=data.getString("title");
						
						// The extras rename server fields for the next screen: bank_time goes out
						// as start_date and arr_time as income_date.
						Intent intel=new Intent(HQToBankActivity.this,GetCashSecondActivity.class);
						
						intel.putExtra("show_info", money);//转出金额
						intel.putExtra("start_date", bank_time);//提款时间
						intel.putExtra("income_date", arr_time);//到账时间
						intel.putExtra("banner", banner);//广告banner
						intel.putExtra("title", title);//广告的title
						intel.putExtra("url", url);//广告的url
						startActivity(intel);
						finish();
					} else {
						String msg=js.getString("msg");
						ToastUtil.show(HQToBankActivity.this, js.getString("msg"));
						// A message containing the character 5 also opens the
						// forgot-trade-password screen.
						if(msg.contains("5"))
							startActivity(new Intent(HQToBankActivity.this, Forgettradpassactivity.class));
					}
				} catch (UnsupportedEncodingException e) {
					// Decoding and parsing errors are only printed. The dialog and popup are
					// already being closed, so the user stays on this screen.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
