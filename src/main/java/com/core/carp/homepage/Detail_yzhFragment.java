/*
 * Runs a monthly-account screen that shows balances, a seven-point rate curve and transfer
 * buttons. When the page becomes visible, showData gates a one-time load: getuserdata fills the
 * balance labels, and 200 ms later send fetches the rate history. On success send caches the JSON,
 * calls getTeQuan for the privilege button and hands the data to iniTuBiao, which uses getTime and
 * initLineChartView (with setGraphValue) to draw the chart. Click handling routes by login state
 * and the stored bank_status. The handlers share uid, monmoney, the rate strings and model; onStop
 * resets isInit and clears the chart so the next visible resume loads and draws again.
 */
package com.core.carp.homepage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.bank_card.BindCardActivity;
import com.core.carp.bank_card.BindCardSelect2Activity;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.Check;
import com.core.carp.config.UrlConfig;
import com.core.carp.login.LoginActivity;
import com.core.carp.menu.TqSyActivity;
import com.core.carp.security.SetTrapPassword;
import com.core.carp.trade.MonthZCActivity;
import com.core.carp.trade.MonthZRActivity;
import com.core.carp.ui.CustomLabelFormatter;
import com.core.carp.ui.Custom_syjisuan_Dialog2;
import com.core.carp.ui.GraphView;
import com.core.carp.ui.GraphView2;
import com.core.carp.ui.GraphViewSeries2;
import com.core.carp.ui.LineGraphView2;
import com.core.carp.ui.Overall;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.DensityUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.TimeTools;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import model.BaseModel;
import model.Index;
import model.InviteCodeModel;
import model.MainList;
import model.MonthIndex;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail_yzhFragment extends BaseFragment implements View.OnClickListener{
	 /**
	  * Rebuilt on every chart draw and nulled in onStop; it is only non-null after
	  * initLineChartView has run.
	  */
	 private GraphView2 graphView;  
	 private LinearLayout graphViewLayout;  
	 private GraphViewSeries2 exampleSeries;  
	 /**
	  * Holds the millisecond timestamps built by getTime from time1, in the same order as the
	  * server list.
	  */
	 private ArrayList<Long> time;//上面线表的时间  

	 private String uid;  
	 /**
	  * Set to true in onCreateView and onStop and cleared by showData, so data loads once per view
	  * creation or per stop/resume cycle.
	  */
	 private boolean isInit;  
	 /**
	  * Stays the string "0" until a balance response arrives; btn_zc compares it against exactly
	  * "0" to decide whether to open the transfer-out screen.
	  */
	 private String monmoney="0";  
	 private String hq_money="0";  
	 private TextView tv_month_premoney;  
	 private TextView tv_summoney;  
	 private TextView tv_disp_wfsy;//累计收益  
	 private TextView tc_dip_sy;//当日收益  

	 /**
	  * Written by the 2-second check in getuserdata: 1 when the loading dialog was still showing
	  * and a retry was started, 0 otherwise.
	  */
	 private int mark;  
	 private LoadingDialog waittingDialog;  
	 /**
	  * Stays null until getTeQuan gets code 1000, and is passed as-is to TqSyActivity.
	  */
	 private InviteCodeModel model;  
	 private Button getTqBtn;  
	 /**
	  * Each rate keeps this "5.00" default until a send response with at least seven syl1 entries
	  * replaces all seven together.
	  */
	 private String rate1="5.00";  
	 private String rate2="5.00";  
	 private String rate3="5.00";  
	 private String rate4="5.00";  
	 private String rate5="5.00";  
	 private String rate6="5.00";  
	 private String rate7="5.00";  
	 /**
	  * Filled from rate1..rate7 in iniTuBiao and then sorted in place by initLineChartView, so
	  * after drawing its order no longer matches the rate fields.
	  */
	 private double[] datalines;
	 @Override  
	 public void onCreate(Bundle savedInstanceState) {  
	  super.onCreate(savedInstanceState);  
	  if (getActivity()!=null) {  
		  // Created only when the fragment is attached to an activity; every later use checks it
		  // for null.
		  waittingDialog = new LoadingDialog(getActivity());
	  } 
	 }  
	 protected void initData() {}  
	 @Override  
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	   Bundle savedInstanceState) {  
	  // Re-arms the one-time load in showData, so a newly created view fetches balances and
	  // redraws the chart.
	  this.isInit=true;  

			  // Inflated with no parent, so the layout's root params are not applied against the
			  // container.
			  View view=inflater.inflate(R.layout.fragment_month, null);  
			  findViewById(view);  
			  return view;  
	 }

	 /**
	  * Caches the four balance labels, the privilege button and the chart container, and makes
	  * this fragment the click listener for the back, help, calculator, transfer and invite views.
	  */
	 protected void findViewById(View view) { 
		 view.findViewById(R.id.layout_back_two).setOnClickListener(this);
		 view.findViewById(R.id.title_img).setOnClickListener(this);
		 ((TextView)view.findViewById(R.id.title_center_two)).setText("月账户理财"); 
		 view.findViewById(R.id.img_syjisuan).setOnClickListener(this);  
		 tv_month_premoney=(TextView)view.findViewById(R.id.tv_month_premoney);  
		 tc_dip_sy=(TextView)view.findViewById(R.id.tc_dip_sy);  
		 tv_summoney=(TextView)view.findViewById(R.id.tv_summoney);  
		 tv_disp_wfsy=(TextView)view.findViewById(R.id.tv_disp_wfsy);//累计收益  
		 view.findViewById(R.id.btn_zc).setOnClickListener(this);  
		 getTqBtn = (Button)view.findViewById(R.id.btn_month_invite);  
		 view.findViewById(R.id.btn_zr).setOnClickListener(this);  
		 view.findViewById(R.id.btn_month_invite).setOnClickListener(this);  

		 graphViewLayout=(LinearLayout)view.findViewById(R.id.lin_graphview);  
	 }
	 
	 @Override  
	 protected void initUI() {}
	 
	 @Override  
	 protected void setListener() {}  
	 
	 @Override  
	 public void onStop() {  
	  super.onStop();  
	  // Re-arming isInit and emptying the container pair up: initLineChartView adds a new graph
	  // each time, so clearing here keeps a later resume from stacking a second chart.
	  isInit = true;  
	  exampleSeries =null;  
	  graphView = null;  
	  graphViewLayout.removeAllViews();  
	  if (waittingDialog!=null) {  
		   waittingDialog.dismiss();  
	  }  
	 }
	 
	 @Override  
	 public void onResume() {  
	  super.onResume();    
	  // Handles the case where the fragment is already visible on resume; setUserVisibleHint
	  // covers the case where it becomes visible later.
	  if (getUserVisibleHint()) {  
	   showData();//当前页面被用户可见的时候，显示数据  
	  }  
	  // Runs on every resume, so balances are re-fetched even when showData skips because isInit
	  // is already false.
	  getuserdata();  
	 }
	 /**
	  * Queries NEW_INDEX with type "1" and stores the demand and monthly balances in preferences
	  * under keys "0.2" and "0.3"; gettongdao later reads "0.2" to pass hq_money to the
	  * transfer-in screen.
	  */
	 public void getUserData() {  
		   if (getActivity()!=null) {  
			    uid=PreferencesUtils.getValueFromSPMap(getActivity(), "uid");  
		     }  
		   RequestParams params=new RequestParams();  
		   params.put("type","1");  
		   // Anonymous users get the request without a uid parameter.
		   if (uid!=null&&!uid.equals("")) {  
			    params.put("uid", uid);  
			   }  
		   MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler(){  
			       private String response;  
			          public void onSuccess(int statusCode, Header[] headers,  
			            byte[] responseBody) {  
			          if(waittingDialog!=null){  
			    waittingDialog.dismiss();  
			   }  
			   try {  
			    response=new String(responseBody,"UTF-8");  
			    // Every response in this class passes through CommonUtil.transResponse before
			    // parsing.
			    response=CommonUtil.transResponse(response);  
			    Gson gson = new Gson();  
			    BaseModel<Index> result = gson.fromJson(response, new TypeToken<BaseModel<Index>>(){}.getType());  
			    if (result.isSuccess()) {  
			     Index mdata = result.getData();  
			     monmoney = mdata.getMon_money();  
			     hq_money = mdata.getHq_money();  
			     if (getActivity()!=null) {  
			      // The preference writes need a live activity, but the monmoney and hq_money
			      // fields are updated even when the fragment is detached.
			      PreferencesUtils.putValueToSPMap(getActivity(), "0.2", mdata.getHq_money());  
			      PreferencesUtils.putValueToSPMap(getActivity(), "0.3", mdata.getMon_money());  
			     }  
			         }  
			   } catch (Exception e) {  
			    e.printStackTrace();  
			   }  
			   }  
			           public void onFailure(int statusCode, Header[] headers,  
			                   byte[] responseBody, Throwable error) {}  
			      });  
		}  
	 @Override  
	 public void onClick(View v) {  
	  Intent intent;  
	  // Both transfer buttons send anonymous users to LoginActivity; for logged-in users the
	  // stored bank_status chooses the next screen.
	  switch (v.getId()) {  
	  case R.id.layout_back_two://返回按键  
	   getActivity().finish();  
	   break;  
	  case R.id.img_syjisuan:  
	   Custom_syjisuan_Dialog2 sy=new Custom_syjisuan_Dialog2(getActivity());  
	   sy.show();  
	   break;  
	  case R.id.btn_zc://调整到余额转出页面  
	   Boolean is_login = Check.is_login(getActivity());  
	   if(is_login){  
	    int statu = PreferencesUtils.getIntFromSPMap(getActivity(), "bank_status");//1表示绑卡，前往绑卡  
	    // bank_status 1 opens card binding; 0 sends the refresh broadcast and opens nothing; 2
	    // opens the card selection screen with type "1"; any other value checks the trade
	    // password.
	    if (1==statu) {  
	     intent=new Intent(getActivity(), BindCardActivity.class);  
	     intent.putExtra("monmoney", monmoney);  
	     startActivity(intent);  
	        }else if (statu==0) {  
	         Intent refreshIntent=new Intent();  
	         // The action string is used as written; the same value is broadcast from the btn_zr
	         // branch.
	         refreshIntent.setAction("come.core.carp.refresh");  
	         getActivity().sendBroadcast(refreshIntent);  
	        }  
	        else if (2==statu) {  
	         Intent intel=new Intent(getActivity(),BindCardSelect2Activity.class);  
	         intel.putExtra("type", "1");  
	         intel.putExtra("monmoney", monmoney);  
	         intel.putExtra("isFromMainHqTurnOut", false);  
	         intel.putExtra("isHqDetailTrunIn", false);  
	         startActivity(intel);  
	        }else{  
	         Boolean hasdealpsw = PreferencesUtils.getBooleanFromSPMap(getActivity(), "has_deal_passwd");  
	         if (hasdealpsw) {  
	          //交易密码已设置，直接去转出界面  
	          if (!"0".equals(monmoney)) {//这里做限制，没钱的时候不去转出界面  
	           Intent intel=new Intent(getActivity(),MonthZCActivity.class);  
	           intel.putExtra("monmoney", monmoney);  
	           startActivity(intel);  
	          }else{  
	           // With a zero balance it re-fetches balances, so a second tap can proceed once
	           // monmoney changes.
	           getuserdata();//刷新余额。  
	          }  
	         }else{  
	          //跳转去设置交易密码页面  
	          Intent setPwdIntent=new Intent(getActivity(), SetTrapPassword.class);  
	          setPwdIntent.putExtra("isFromMainHqTurnOut", false);  
	          startActivity(setPwdIntent);  
	         }  
	        }  
	   }else{  
	    startActivity(new Intent( getActivity(), LoginActivity.class));  
	   }  
	   break;  
	  case R.id.btn_zr:  
	   Boolean loggedIn = Check.is_login(getActivity());  
	   if(loggedIn){  

	    int status = PreferencesUtils.getIntFromSPMap(getActivity(), "bank_status");//1表示绑卡，前往绑卡  
	    // Same bank_status check as btn_zc, except that status 2 and every other value skip the
	    // password check and go through gettongdao.
	    if (1==status) {  
	     intent=new Intent(getActivity(), BindCardActivity.class);  
	     intent.putExtra("monmoney", monmoney);  
	     intent.putExtra("isMonthDetailTrunIn", true);  
	     intent.putExtra("opencity", "nocity");  
	     startActivity(intent);  
	    }else if (status==0){  
	         Intent refreshIntent=new Intent();  
	         refreshIntent.setAction("come.core.carp.refresh");  
	         getActivity().sendBroadcast(refreshIntent);  
	        }  
	    else {  
	     // gettongdao fetches the payment limits first and only then opens MonthZRActivity.
	     gettongdao();  
	    }  
	   }else{  
	    startActivity(new Intent(getActivity(), LoginActivity.class));  
	   }  
	   break;  
	  case R.id.btn_month_invite:  
	   Intent tqIntent=new Intent(getActivity(),TqSyActivity.class);  
	   Bundle mBundle=new Bundle();  
	   // model may be null here if getTeQuan has not succeeded yet; the extra is still put.
	   mBundle.putSerializable("InviteCodeModel", model);  
	   tqIntent.putExtras(mBundle);  
	   getActivity().startActivity(tqIntent);  
	   break;  
	  case R.id.title_img://文字点击事件  
			   Intent helpIntent=new Intent(getActivity(),WebViewActivity.class);  
			   helpIntent.putExtra("title","月账户转入说明");  
			   // Help page URL is built from UrlConfig.IP plus a fixed problem id.
			   helpIntent.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=36");  
			   startActivity(helpIntent);  
	   break;  
	  default:  
	   break;  
	  }  
	 }  

	 /**
	  * Fires when the hosting pager changes visibility; showData itself makes sure the load runs
	  * only once while isInit stays false.
	  */
	 public void setUserVisibleHint(boolean isVisibleToUser){  
	  super.setUserVisibleHint(isVisibleToUser);  
	  if (isVisibleToUser) {  
	   showData();//当前页面被用户可见的时候，显示数据  
	  }  
	 }  
	 /**
	  * Clears isInit before starting the requests, so a second visibility event before the
	  * responses arrive does not start a second load.
	  */
	 private void showData() {  
	  if(isInit){//仅加载一次  
	   isInit = false;  
	         getuserdata();  
	   // The 200 ms delay lets the balance request go out before the chart request; a Handler made
	   // here posts to the calling thread's looper.
	   new Handler().postDelayed(new Runnable() {  
	                @Override  
	                public void run() {  
	                 send();     
	                }  
	            }, 200);  
	  }  
	 }  

	 /**
	  * Queries NEW_INDEX with type "3" and writes the monthly balances into the four labels; the
	  * uid is sent only when Check.is_login reports a login.
	  */
	 public void getuserdata() {  
		  uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");  
	   RequestParams params=new RequestParams();  
	   params.put("type", "3");  
	   if (Check.is_login(getActivity())) {  
	    params.put("uid",uid );  
	   }  
	   MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler(){  

	     public void onFailure(int statusCode, Header[] headers,  
	       byte[] responseBody, Throwable error) {  
	      super.onFailure(statusCode, headers, responseBody, error);  
	     }  

	     public void onSuccess(int statusCode, Header[] headers,  
	       byte[] responseBody) {  
	      try {  
	       String response=new String(responseBody,"UTF-8");  
	       response=CommonUtil.transResponse(response);  
	       Log.i("月账户理财", ""+response);  

	       Gson gson = new Gson();  
				BaseModel<MonthIndex> result = gson.fromJson(response,  
						new TypeToken<BaseModel<MonthIndex>>() {  
						}.getType());  
				if (result.isSuccess()) {  
					MonthIndex data = result.getData();  
					// monmoney is updated from this response too, so the zero-balance check in
					// btn_zc uses the latest value.
					monmoney = data.getMonmoney();  
					tv_month_premoney.setText(data.getMon_pre_money());  
					tc_dip_sy.setText(data.getMon_wf_money());  

					tv_disp_wfsy.setText(data.getLj_mon_money());  
					tv_summoney.setText(data.getMon_money());  
				}else{  
					// A non-success result is only logged; the labels keep their previous text.
					Log.i("错误返回", result.getMsg());  
				}  
			} catch (Exception e) {  
				e.printStackTrace();  
			}  
			super.onSuccess(statusCode, headers, responseBody);  
		}  
	  });  
	  // Two seconds after the request, if the loading dialog is still showing, it is dismissed,
	  // the request is issued again and mark becomes 1; otherwise mark becomes 0. Each retry
	  // schedules its own check.
	  new Handler().postDelayed(new Runnable() {  
	                @Override  
	                public void run() {  

	                 if (waittingDialog != null) {  

	                  if (waittingDialog.isshow()) {  
	                          waittingDialog.dismiss();  
	                      getuserdata();  
	                      mark=1;  
	                  }else{  
	                   mark = 0;  
	                  }  
	                 }   
	                }  
	            }, 2000);         
	   
	 }  
	 /** 
	  * 显示收益率曲线 
	  */  
		 protected void send() {  
	  // Fetches MY_ASSET, the source of the syl1/time1 rate history; uid is refreshed from
	  // preferences here and is then also used by getTeQuan.
	  uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");  
	  RequestParams params=new RequestParams();    
	  if (Check.is_login(getActivity())) {  
	   params.put("uid",uid);  
	  }  
	  MyhttpClient.get(UrlConfig.MY_ASSET, params, new AsyncHttpResponseHandler(){  
	   public void onFailure(int statusCode, Header[] headers,  
	     byte[] responseBody, Throwable error) {  
	    super.onFailure(statusCode, headers, responseBody, error);  
	    // On network failure a logged-in user sees the last chart cached under "5.5", so the
	    // offline curve is as old as the last successful response.
	    if (getActivity()!=null) {  
	     ToastUtil.show(getActivity(), "网络错误,请重试");  
	     if (Check.is_login(getActivity())) {  
	      String yzh_data = PreferencesUtils.getOtherValueFromSPMap(getActivity(),"5.5");  
	      if (yzh_data!=null&&!"".equals(yzh_data)) {  
	       try {  
	                JSONObject js = new JSONObject(yzh_data);  
	    iniTuBiao(js);  
	   } catch (JSONException e) {  
	    e.printStackTrace();  
	              }  
	      }  
	     }  
			}  
		}  
		          @Override  
		          public void onSuccess(int statusCode, Header[] headers,  
		            byte[] responseBody) {  
			   super.onSuccess(statusCode, headers, responseBody);  
				try {  
					String response = new String(responseBody, "UTF-8");  
					response = CommonUtil.transResponse(response);  
					JSONObject object = new JSONObject(response);  
					int code = object.getInt("code");  
					// Only code 1000 counts as success; any other code leaves the chart and the
					// privilege button untouched.
					if (code == 1000) {  
						if (getActivity() != null) {  
							if (Check.is_login(getActivity())) {  
								// The raw JSON object is cached whole, so the failure path can
								// feed it straight back into iniTuBiao.
								PreferencesUtils.putOtherValueToSPMap(  
										getActivity(), "5.5", object.toString());  
							}  
							// getTeQuan depends on the uid field just set in send, so it has to
							// run after send starts.
							getTeQuan();  
							iniTuBiao(object);  
						}  
					}  
				} catch (UnsupportedEncodingException e) {  
					e.printStackTrace();  
				} catch (JsonSyntaxException e) {  
					MyLog.i("json解析错误", "解析错误");  
				} catch (JSONException e) {  
					e.printStackTrace();  
				}  
			}  
		  // Pairs syl1[i] with time1[i] into MainList entries; if time1 is shorter than syl1,
		  // getString throws JSONException, which both callers catch.
		  private void iniTuBiao(JSONObject object) throws JSONException {  
		   //包装到ArraList中,构建坐标点  
		   ArrayList<MainList> mlist = new ArrayList<MainList>();  
		   JSONObject json = object.getJSONObject("data");  
		   JSONArray array = json.getJSONArray("syl1");  
		   JSONArray t = json.getJSONArray("time1");  
		   for (int i = 0; i < array.length(); i++) {  
		    MainList model = new MainList();  
		    String s = array.getString(i);  
		    model.setShouyulv(s);  
		    model.setC_time(t.getString(i));  
		    mlist.add(model);  
		   }  
		   // The chart plots seven rates: with fewer in syl1 it stays empty. Entries past the
		   // seventh are read but never plotted.
		   if (mlist.size() < 7) {  
		    return;  
		   }  
		   // The first seven entries become rate1..rate7 in server order; each must be a decimal
		   // string for Double.valueOf.
		   rate1 = mlist.get(0).getShouyulv();  
		   rate2 = mlist.get(1).getShouyulv();  
		   rate3 = mlist.get(2).getShouyulv();  
		   rate4 = mlist.get(3).getShouyulv();  
		   rate5 = mlist.get(4).getShouyulv();  
		   rate6 = mlist.get(5).getShouyulv();  
		   rate7 = mlist.get(6).getShouyulv();  
		   Log.i("收益率的值","rate1="+rate1+"rate2="+rate2+"rate3="+rate3+"rate4="+rate4+"rate5="+rate5+"rate6="+rate6+"rate7="+rate7);  
		   datalines = new double[] {  
		     Double.valueOf(rate1), Double.valueOf(rate2),Double.valueOf(rate3), Double.valueOf(rate4),Double.valueOf(rate5), Double.valueOf(rate6),
		     Double.valueOf(rate7)  
		   };  
		  // getTime returns one timestamp per list entry, so indices 0 to 6 exist whenever this
		  // line is reached.
		  initLineChartView(getTime(mlist));  
		  }  
		 });  
	 }  

	 /**
	  * Fetches privilege info for the uid field; code 1000 shows the button labelled with
	  * teq_shouyi and fills model, while any other code hides the button.
	  */
	 private void getTeQuan() {  
		  RequestParams params=new RequestParams();    
		  params.put("uid", uid);  
		  MyhttpClient.get(UrlConfig.CODE_TEQUAN, params, new AsyncHttpResponseHandler(){  
		  public void onFailure(int statusCode, Header[] headers,  
		   byte[] responseBody, Throwable error) {  
		   super.onFailure(statusCode, headers, responseBody, error);  
		   if (getActivity()!=null) {  
		       ToastUtil.show(getActivity(),"请求出错,请检查网络情况!");  
		   }  
		  }  

		  @Override  
		  public void onSuccess(int statusCode, Header[] headers,  
		    byte[] responseBody) {  
		   super.onSuccess(statusCode, headers, responseBody);  
		   try {  
		    String data = new String(responseBody,"UTF-8");  
		    String response = CommonUtil.transResponse(data);  
		    Log.i("特权信息", ""+response);  
		    JSONObject object = new JSONObject(response);  
		    int code = object.getInt("code");  
		    if (code==1000) {  
		     // The button is made visible before parsing, so a JSONException on a later field can
		     // leave it visible with its old label and a partly filled model.
		     getTqBtn.setVisibility(View.VISIBLE);  
		                model = new InviteCodeModel();  
		     JSONObject json = object.getJSONObject("data");   
		     model.setTeq_shouyi(json.getString("teq_shouyi"));  
		     model.setInvite_code(json.getString("invite_code"));  
		     model.setShouyilv(json.getString("shouyilv"));  
		     model.setTeq_limit(json.getString("teq_limit"));  
		     model.setType(json.getInt("type"));  
		     // For example, teq_shouyi "1.5" gives the label "特权收益+1.5% >".
		     getTqBtn.setText("特权收益+"+model.getTeq_shouyi()+"% >");  

		    } else {  
		     getTqBtn.setVisibility(View.GONE);  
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
	  * Converts each entry's trimmed c_time through TimeTools.getMillisFromDate, keeping list
	  * order, and stores the result in the time field as well as returning it.
	  */
	 protected ArrayList<Long> getTime(ArrayList<MainList> mlist) {  

		  time = new ArrayList<Long>();  
		  for (int i = 0; i < mlist.size(); i++) {  
		   String c_time = mlist.get(i).getC_time();  
		   long millisFromDate = TimeTools.getMillisFromDate(c_time.trim());  
		   Log.e("我的时间", millisFromDate + "");  
		   time.add(millisFromDate);  
		  }  
		  return time;  
	 }  

	/**
	 * Expects exactly the seven timestamps from getTime and a seven-element datalines, and adds a
	 * freshly built graph to graphViewLayout on each call.
	 */
	private void initLineChartView(ArrayList<Long> arrayList) {
			// Sorting ascending puts the lowest rate at datalines[0] and the highest at
			// datalines[6], so their mean is the midpoint of the range. The plotted points below
			// come from rate1..rate7, not from this array, so the sort does not reorder the curve.
			Arrays.sort(datalines);// 对获得的数据进行升序排序
			// The midpoint is truncated to an int. Example: rates 4.8 to 7.2 give (4.8 + 7.2) / 2
			// = 6.0, so result is 6.
			int result =(int)((datalines[0] + datalines[6]) / 2);
			Log.i("result的值", result+"");
			// setGraphValue has to run before the graph is built because it sets the axis limits
			// for this draw.
			setGraphValue(result);
			// Points are added from index 6 down to 0, which reverses the server order of
			// syl1/time1. Each point pairs arrayList.get(i) with rate(i+1).
			exampleSeries = new GraphViewSeries2("",
					new GraphViewSeries2.GraphViewSeriesStyle2(
							Color.parseColor("#fb8a37"), 4),
					new GraphView.GraphViewData[] {
							new GraphView.GraphViewData(arrayList.get(6),
									Double.parseDouble(rate7)),
							new GraphView.GraphViewData(arrayList.get(5),
									Double.parseDouble(rate6)),
							new GraphView.GraphViewData(arrayList.get(4),
									Double.parseDouble(rate5)),	
							new GraphView.GraphViewData(arrayList.get(3),
									Double.parseDouble(rate4)),
							new GraphView.GraphViewData(arrayList.get(2),
									Double.parseDouble(rate3)),
							new GraphView.GraphViewData(arrayList.get(1),
									Double.parseDouble(rate2)),
							new GraphView.GraphViewData(arrayList.get(0),
									Double.parseDouble(rate1)) });
			// The graph needs the activity as its context, so this method runs only from callers
			// that have checked getActivity().
			graphView = new LineGraphView2(getActivity(), "");
			int color = Color.parseColor("#30FD6138");
			((LineGraphView2) graphView).setDrawBackground(true);
			((LineGraphView2) graphView)
					.setBackgroundColor(color);

			((LineGraphView2) graphView).setDataPointsRadius(0);
			int fontColor = Color.parseColor("#808080");
			graphView.getGraphViewStyle().setGridColor(
					Color.parseColor("#37D7D7D7"));
			graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
			graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
			// Seven horizontal labels match the seven points, one per date.
			graphView.getGraphViewStyle().setNumHorizontalLabels(7);
			graphView.getGraphViewStyle().setNumVerticalLabels(7);
			graphView.getGraphViewStyle().setTextSize(
					DensityUtil.dip2px(getActivity(), 11));
			graphView.getGraphViewStyle().setVerticalLabelsAlign(
					Paint.Align.RIGHT);
			graphView.getGraphViewStyle().setVerticalLabelsWidth(
					DensityUtil.dip2px(getActivity(), 37));

			graphView.addSeries(exampleSeries); // data
			// X values are the millisecond timestamps from getTime, so the formatter turns each
			// one back into a month-day label.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd",
					Locale.CHINESE);
			graphView
					.setCustomLabelFormatter(new CustomLabelFormatter() {
						@Override
						public String formatLabel(double value, boolean isValueX) {
							if (isValueX) {
								// transfer value to date
								Date d = new Date((long) value);
								return dateFormat.format(d);
							} else {
								// return value as a regular number
								return null;// virtical
							}
						}
					});
			// Appended to the container without clearing it; onStop is what empties it between
			// draws.
			graphViewLayout.addView(graphView);

	}  

	 /**
	  * Shows the base dialog, queries BINDWEY for the uid, and on code 1000 opens MonthZRActivity
	  * with one_money, max_money, new_pay_way (passed as pay_way) and the hq_money cached under
	  * "0.2".
	  */
	 public void gettongdao(){  
		  showDialog();  
		  String uid=PreferencesUtils.getValueFromSPMap(getActivity(), "uid");  
		  RequestParams params=new RequestParams();  
		  params.put("uid", uid);  
		  MyhttpClient.get(UrlConfig.BINDWEY, params, new AsyncHttpResponseHandler(){  
		   private String response;  
		   @Override  
		   public void onSuccess(int statusCode, Header[] headers,  
		     byte[] responseBody) {  
		    // The dialog is dismissed before parsing so it also closes when the response is bad.
		    dismissDialog();  
		                  

		    try {  
		     response=new String(responseBody,"UTF-8");  
		     response=CommonUtil.transResponse(response);  
		     JSONObject js=new JSONObject(response);  
		     int code = js.getInt("code");  
		     if (code == 1000) {  
		      JSONObject data = js.getJSONObject("data");  
		      // bind_way is read but not used, so a response without it fails with JSONException
		      // before the screen opens.
		      data.getString("bind_way");  
		      String one_money = data.getString("one_money");  
		      String max_money = data.getString("max_money");  
		      String pay_way = data.getString("new_pay_way");  
		      String hq_money=PreferencesUtils.getValueFromSPMap(getActivity(), "0.2");  
		      Intent intent=new Intent(getActivity(),MonthZRActivity.class);  
		      intent.putExtra("one_money", one_money);  
		      intent.putExtra("max_money", max_money);  
		      intent.putExtra("pay_way", pay_way);  
		      intent.putExtra("hq_money", hq_money);  
		      startActivity(intent);  
		     }  
		    } catch (UnsupportedEncodingException e) {  
		     e.printStackTrace();  
		    } catch (JSONException e) {  
		     e.printStackTrace();  
		     // A malformed response shows the same message as a network failure.
		     ToastUtil.show(getActivity(), "网络错误,请重试");  
		    }  
		   }  

		   @Override  
		   public void onFailure(int statusCode, Header[] headers,  
		     byte[] responseBody, Throwable error) {  
		    dismissDialog();  
		    ToastUtil.show(getActivity(), "网络错误,请重试");  
		   }  
		  });  
		 }  
	 /** 
	  * 设置图表的最大值和最小值 
	  * @param intValue 
	  */  
	 private void setGraphValue(int  intValue) {  
	  // Only midpoints 5 to 8 change the limits, each giving a window from two below to three
	  // above the midpoint, for example 6 gives 4 to 9; any other value leaves Overall.Graph_Max1
	  // and Graph_Min1 at whatever they held before.
	  if (intValue == 5) {  
	   Overall.Graph_Max1 = 8;  
	   Overall.Graph_Min1 = 3;  
	  } else if (intValue == 6) {  
	   Overall.Graph_Max1 = 9;  
	   Overall.Graph_Min1 = 4;  
	  } else if (intValue == 7) {  
	   Overall.Graph_Max1 = 10;  
	   Overall.Graph_Min1 = 5;  
	  } else if (intValue == 8) {  
	   Overall.Graph_Max1 = 11;  
	   Overall.Graph_Min1 = 6;  
	  }  
	}  

	 
}
