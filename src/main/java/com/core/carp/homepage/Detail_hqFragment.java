/*
 * Shows a demand-savings screen: the user's earnings figures, a seven-point rate chart and
 * transfer-in, transfer-out, help, calculator and privilege buttons. showData runs once per view
 * cycle, gated by isInit, either from onResume or when the pager makes the fragment visible. It
 * calls getuserdata to fill the text views, then send 200 ms later to fetch the rates, which in
 * turn calls getTeQuan and draws the chart. onResume also calls getUserData, which caches balances
 * in preferences. onStop sets isInit again and clears the chart, so the next visible showData
 * reloads everything.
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
import com.core.carp.trade.BankToHQActivity;
import com.core.carp.trade.HQToBankActivity;
import com.core.carp.ui.CustomLabelFormatter;
import com.core.carp.ui.Custom_syjisuan_Dialog;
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
import model.HuoqiIndex;
import model.Index;
import model.InviteCodeModel;
import model.MainList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活期理财
 */
public class Detail_hqFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Filled only by getuserdata from the matching HuoqiIndex fields; they keep their layout text
	 * until a successful reply.
	 */
	private TextView tv_day_premoney,
	                 tc_dip_sy,
	                 tv_summoney,
	                 tv_disp_wfsy;
	/**
	 * Null until getTeQuan gets code 1000; the privilege button passes it as an extra whether or
	 * not it has been set.
	 */
	private InviteCodeModel model;
	private LoadingDialog waittingDialog;
	/**
	 * The same view as btn_invite, held so getTeQuan can show it, hide it and set its label.
	 */
	private Button getTqBtn;
	//时间列表
	private ArrayList<Long> time;
	//曲线图各点数值
	private String rate1 = "5.00";
	/**
	 * These defaults are overwritten by initTuBiao and read, unsorted, by initLineChartView to
	 * build the series.
	 */
	private String rate2 = "5.30";
	private String rate3 = "5.60";
	private String rate4 = "5.70";
	private String rate5 = "5.80";
	private String rate6 = "6.00";
	private String rate7 = "6.50";
	/**
	 * "nodata" is a sentinel: the calculator opens only after getuserdata has replaced it with the
	 * server's value.
	 */
	private String day_syl = "nodata";
	/**
	 * Also "nodata" until getUserData or getuserdata succeeds; the transfer-out path to
	 * HQToBankActivity needs a real value.
	 */
	private String hq_money = "nodata";
	/**
	 * Written by getUserData and cached in preferences; nothing else in this class reads it.
	 */
	private String monmoney = "0";
	/**
	 * True after the view is created and after onStop; showData clears it, so loading runs once
	 * per cycle even when onResume and setUserVisibleHint both fire.
	 */
	private boolean isInit;
	/**
	 * At 0, getuserdata shows the loading dialog. The timeout runnable sets it to 1 only after
	 * starting a retry, so that retry still shows the dialog. Only later calls made while it is 1
	 * skip the dialog. A timer that finds the dialog closed sets it back to 0.
	 */
	private int mark;
	/**
	 * Re-read from preferences at the start of each request method; getTeQuan uses the value send
	 * last read.
	 */
	private String uid;
	//曲线图数据数组
	private double[] datalines;
	//曲线图数据
	private GraphViewSeries2 exampleSeries;
	//图表
	private GraphView2 graphView;
	//图表布局
	private LinearLayout graphViewLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog is created only while attached; every use elsewhere null-checks it.
		super.onCreate(savedInstanceState);
		if(getActivity()!=null){
			waittingDialog = new LoadingDialog(getActivity());
		}
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Marks a fresh view so the next showData loads data and builds a new chart.
		isInit=true;
		//根view
		View view = inflater.inflate(R.layout.frag_huoqi, null);
		// All view lookups and click wiring happen here. initData, initUI and setListener are
		// empty.
		findViewById(view);
		return view;
	}
	
	@Override
	protected void initData() {
	
		
	}

	@Override
	protected void findViewById(View view) {
		//返回
		view.findViewById(R.id.layout_back_two).setOnClickListener(this);
		//帮助
		view.findViewById(R.id.title_img).setOnClickListener(this);
		TextView title = (TextView)view.findViewById(R.id.title_center_two);
		title.setText("活期理财");
		//收益计算器
		view.findViewById(R.id.img_syjisuan).setOnClickListener(this);
		
		tv_day_premoney = (TextView) view.findViewById(R.id.tv_day_premoney);
		tc_dip_sy = (TextView) view.findViewById(R.id.tc_dip_sy);
		tv_summoney = (TextView)view.findViewById(R.id.tv_summoney);
		tv_disp_wfsy = (TextView) view.findViewById(R.id.tv_disp_wfsy);
		
		//转出
		view.findViewById(R.id.btn_zc).setOnClickListener(this);
		//转入
		view.findViewById(R.id.btn_zr).setOnClickListener(this);
		//特权收益
		view.findViewById(R.id.btn_invite).setOnClickListener(this);
		// Kept in a field so getTeQuan can control it. The repeated listener call registers the
		// same listener again.
		getTqBtn = (Button)view.findViewById(R.id.btn_invite);
		getTqBtn.setOnClickListener(this);
		
		//曲线图布局
		graphViewLayout = (LinearLayout) view.findViewById(R.id.lin_hqgraphview);	
		
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	protected void setListener() {
		
	}
	
    /**
     * 获取用户信息
     */
	public void getUserData(){
		// When detached, uid keeps whatever value it held before.
		if(getActivity()!=null){
			uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		}
		RequestParams params = new RequestParams();
		// Same NEW_INDEX endpoint as getuserdata, but type "1" is parsed as Index while
		// getuserdata sends "2" and parses HuoqiIndex.
		params.put("type", "1");
		// An empty or missing uid is left out of the request entirely.
		if (uid != null && !uid.equals("")) {
			params.put("uid", uid);
		}
		MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler() {
			private String response;

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// This also closes a dialog shown by getuserdata, so that method's 2-second check
				// then sees the dialog as closed and does not retry.
				if(waittingDialog != null){
					waittingDialog.dismiss();
				}
				try {
					response = new String(responseBody, "UTF-8");
					response = CommonUtil.transResponse(response);
					BaseModel<Index>  result = new Gson().fromJson(response,new TypeToken<BaseModel<Index>>(){}.getType());
					if (result.isSuccess()) {
						Index mdata = result.getData();
						// The balances go into the fields and are cached in preferences under keys
						// "0.2" and "0.3".
						monmoney = mdata.getMon_money();
						hq_money = mdata.getHq_money();
						if(getActivity()!=null){
							PreferencesUtils.putValueToSPMap(getActivity(), "0.2",mdata.getHq_money());
						    PreferencesUtils.putValueToSPMap(getActivity(), "0.3",mdata.getMon_money());
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Failure is ignored, so hq_money stays "nodata" unless another request fills it.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {                              
			}
		});
	}
	
	
	  @Override
	    public void onClick(View v) {
	    	// Each button id maps to one action. The transfer buttons check login first and then
	    	// branch on the cached bank_status integer.
	    	switch (v.getId()) {
	    	    //返回按钮
	    		case R.id.layout_back_two:
					getActivity().finish();
					break;
				//特权收益计算器
				case R.id.btn_invite:
					// Sends model as the "InviteCodeModel" extra; it is null if getTeQuan has not
					// yet succeeded.
					Intent tqIntent = new Intent(getActivity(), TqSyActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("InviteCodeModel", model);
					tqIntent.putExtras(mBundle);
					getActivity().startActivity(tqIntent);
					break;
				case R.id.img_syjisuan:
					// Without the rate the dialog is not shown. The tap reloads the data instead,
					// and the user must tap again.
					if(!"nodata".equals(day_syl)){
						Custom_syjisuan_Dialog sy = new Custom_syjisuan_Dialog(getActivity(), day_syl);
						sy.show();
					}else{
						getuserdata();
					}
					
					break;
				//转出
				case R.id.btn_zc:
					if(Check.is_login(getActivity())){
						// Transfer-out branches: 1 opens BindCardActivity, 0 sends a broadcast, 2
						// opens BindCardSelect2Activity, and any other value goes through the
						// trade-password check.
						int status =  PreferencesUtils.getIntFromSPMap(getActivity(), "bank_status");
						if(1 == status){
							Intent turnOutInt = new Intent(getActivity(),BindCardActivity.class);
							turnOutInt.putExtra("isFromMainHqTurnOut", true);
							turnOutInt.putExtra("hq_money", hq_money);
							startActivity(turnOutInt);
						}else if(status == 0){
							Intent intent = new Intent();
			    			// Only the broadcast is sent here; what handles the action string is
			    			// outside this class.
			    			intent.setAction("come.core.carp.refresh");
			    			getActivity().sendBroadcast(intent);
						}else{
							if(2 == status){
								//银行卡为待绑定
								Intent intel = new Intent(getActivity(),BindCardSelect2Activity.class);
								intel.putExtra("isFromMainHqTurnOut", true);
								intel.putExtra("isMonDetailTrunIn", false);
								intel.putExtra("type", "1");
								startActivity(intel);
							}else{
								// With a password set, HQToBankActivity opens only once hq_money
								// is loaded. Otherwise the user is sent to set a password, with
								// flags marking a transfer-out.
								Boolean hasdealpsw =PreferencesUtils.getBooleanFromSPMap(getActivity(), "has_deal_passwd");
								if(hasdealpsw){
									// An unloaded balance triggers a reload; the user has to tap
									// again after it arrives.
									if(!"nodata".equals(hq_money)){
										Intent intel = new Intent(getActivity(),HQToBankActivity.class);		
										intel.putExtra("hq_money", hq_money);
										startActivity(intel);
									}else{
										getuserdata();
									}
								}else{
									Intent setPwdintent = new Intent(getActivity(), SetTrapPassword.class);
									setPwdintent.putExtra("isFromMainHqTurnOut", true);
									setPwdintent.putExtra("isHqDetailTrunIn", false);
									startActivity(setPwdintent);
								}
							   
							}
						}
						
					}else{
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}
					break;
				//转入
				case R.id.btn_zr:
					if(Check.is_login(getActivity())){
						// Transfer-in branches: 1 opens BindCardActivity with isHqDetailTrunIn
						// true and opencity "nocity", and 0 sends the same broadcast as
						// transfer-out. Every other value, 2 included, opens BankToHQActivity
						// directly with no password check.
						int status =  PreferencesUtils.getIntFromSPMap(getActivity(), "bank_status");
						//1为绑定
						if(1 == status){
							Intent intel = new Intent(getActivity(),BindCardActivity.class);
							intel.putExtra("isFromMainHqTurnOut", true);
							intel.putExtra("isHqDetailTrunIn", true);
							intel.putExtra("hq_money", hq_money);
							intel.putExtra("opencity", "nocity");
							startActivity(intel);
						}else if(status == 0){
							Intent intent = new Intent();
			    			intent.setAction("come.core.carp.refresh");
			    			getActivity().sendBroadcast(intent);
						}else{
							startActivity(new Intent(getActivity(),BankToHQActivity.class));
						}
						
					}else{
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}
					
					break;
				case R.id.title_img: 
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					intent.putExtra("title", "活期转入说明");
					// The help page is a server page shown in WebViewActivity, built on
					// UrlConfig.IP.
					intent.putExtra("path",
							UrlConfig.IP + "/m/set/problem_detail?id=37");
					startActivity(intent);

					break;

				default:
					break;
				}
			
	    }

	  
	  /**
	   * 获取用户资产
	   */
	  public void getuserdata() {
			// uid is read every time but sent only when Check.is_login reports a logged-in user.
			uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
			RequestParams params = new RequestParams();
			params.put("type", "2");
			if (Check.is_login(getActivity())) {
				params.put("uid", uid);
			}
			// Together with the timeout runnable below, this decides whether a call shows the
			// loading dialog.
			if (mark == 0) {
				if(waittingDialog != null){
					waittingDialog.show();
				}

			}
			
			MyhttpClient.get(UrlConfig.NEW_INDEX, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					if(waittingDialog != null){
						waittingDialog.dismiss();
					}
					super.onFailure(statusCode, headers, responseBody, error);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
						if(waittingDialog != null){
							waittingDialog.dismiss();
					}
					try {
						String response = new String(responseBody, "UTF-8");
						response = CommonUtil.transResponse(response);
				
						BaseModel<HuoqiIndex>  result = new Gson().fromJson(response, new TypeToken<BaseModel<HuoqiIndex>>(){}.getType());
						// On success this updates hq_money, the four text views and day_syl. Other
						// replies only log the server message.
						if (result.isSuccess()) {
							HuoqiIndex data = result.getData();
							hq_money = data. getHq_money();
							tv_day_premoney.setText(data.getDay_pre_money());
							tc_dip_sy.setText(data.getDay_wf_money());
							tv_disp_wfsy.setText(data.getLj_day_money());
							tv_summoney.setText(data.getDay_money());
							day_syl = data.getDay_syl();
						}else{
							Log.i("错误返回", result.getMsg());
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 

					super.onSuccess(statusCode, headers, responseBody);
				}
			});
			// 2秒后加载框仍在显示则关闭并重新请求一次
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The dialog still showing after 2000 ms means no reply has dismissed it, so
					// the request is sent again. Example: a reply at 3 s means the 2 s timer
					// retries. The retry's own timer at 4 s finds the dialog closed and sets mark
					// to 0.
					if (waittingDialog != null) {
						if (waittingDialog.isshow()) {
							waittingDialog.dismiss();
							getuserdata();
							mark = 1;
						} else {
							mark = 0;
						}
					}

				}
			}, 2000);
			
		}

	    
	    
	    
	    @Override 
		public void onResume() {
			super.onResume();
			// Data loads only when visible, so a hidden pager page waits for setUserVisibleHint.
			// getUserData runs on every resume regardless.
			if(getUserVisibleHint()){
				  showData();
					
			}
			getUserData();
		}
	    
	    @Override
		public void onStop() {
			
			super.onStop();
			// Reset so the next visible showData refetches. removeAllViews is needed because
			// initLineChartView adds a new chart each time, and charts would otherwise stack.
			isInit = true;
			graphView = null;
			exampleSeries = null;
			graphViewLayout.removeAllViews();
			if (waittingDialog != null) {
				waittingDialog.dismiss();
			}
		}
	    
	    /**
		 * 发送请求获取服务器为7条利率 用来绘制图表
		 */
		protected void send() {
			// Rates come from MY_ASSET; uid is attached only when logged in.
			uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
			RequestParams params = new RequestParams();
			if (Check.is_login(getActivity())) {
				params.put("uid", uid);
			}
			MyhttpClient.get(UrlConfig.MY_ASSET, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					// On network failure a logged-in user's chart is drawn from the last reply
					// cached under "5.0". getTeQuan is not called on this path.
					if(getActivity()!= null){
						ToastUtil.show(getActivity(), "网络错误,请重试");
						if (Check.is_login(getActivity())) {
							String hq_data = PreferencesUtils.getOtherValueFromSPMap(getActivity(), "5.0");
			                 if (hq_data != null && !"".equals(hq_data)) {
			                	 try {
									JSONObject js = new JSONObject(hq_data);
									  initTuBiao(js);
								}  catch (JSONException e) {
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
						if (getActivity() != null) {
							if (Check.is_login(getActivity())) {
								// The whole reply is cached for logged-in users before its code is
								// checked, so the failure fallback replays whatever arrived last.
								PreferencesUtils.putOtherValueToSPMap(getActivity(), "5.0", object.toString());
							}
							
							// Only code 1000 starts the privilege request and draws the chart.
							if(object.getInt("code") == 1000){
								getTeQuan();
								initTuBiao(object);
								

							}
						
						}
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} 
					catch(JsonSyntaxException j){
					
						MyLog.i("json解析错误", "解析错误");
					}
					catch (JSONException e) {
					
						e.printStackTrace();
					}
				}

	             // Pairs data.syl[i] with data.time[i]. A time array shorter than syl throws
	             // JSONException, which is caught by the caller.
	             private void initTuBiao(JSONObject object) throws JSONException {
	            	 ArrayList<MainList> mlist = new ArrayList<MainList>();
	            	 
	            	 JSONObject json = object.getJSONObject("data");
						JSONArray array = json.getJSONArray("syl");
						JSONArray t = json.getJSONArray("time");
						for (int i = 0; i < array.length(); i++) {
							MainList model = new MainList();
							model.setShouyulv(array.getString(i));
							model.setC_time(t.getString(i));
							mlist.add(model);
						}
						// The chart plots seven rates: a reply with fewer leaves it empty.
						// Entries beyond the seventh are ignored.
						if (mlist.size() < 7) {
							return;
						}
						rate1 = mlist.get(0).getShouyulv();
						rate2 = mlist.get(1).getShouyulv();
						rate3 = mlist.get(2).getShouyulv();
						rate4 = mlist.get(3).getShouyulv();
						rate5 = mlist.get(4).getShouyulv();
						rate6 = mlist.get(5).getShouyulv();
						rate7 = mlist.get(6).getShouyulv();
						// datalines is built from the same seven strings so that it can be sorted
						// for the axis range without disturbing the rate fields.
						datalines = new double[7];
						datalines[0] = Double.valueOf(rate1);
						datalines[1] = Double.valueOf(rate2);
						datalines[2] = Double.valueOf(rate3);
						datalines[3] = Double.valueOf(rate4);
						datalines[4] = Double.valueOf(rate5);
						datalines[5] = Double.valueOf(rate6);
						datalines[6] = Double.valueOf(rate7);

						// getTime converts every entry, but initLineChartView reads only indexes 0
						// to 6.
						initLineChartView(getTime(mlist));
					
					
				}
	             
			});
			
		}

		/**
		 * 初始化收益曲线图,并且添加到布局中
		 */
		private void initLineChartView(ArrayList<Long> arrayList) {
			Arrays.sort(datalines);
			// The midpoint of the lowest and highest rate, truncated, picks the axis range.
			// Example: 5.00 and 6.50 give 5.75, which becomes 5, so the axis runs from 3 to 8.
			int result = (int) ((datalines[0] + datalines[6]) / 2);
			setGraphValue(result);
			// Points are listed from index 6 down to index 0, so the series runs in the reverse of
			// the order the server sent. It uses the unsorted rate strings, because datalines was
			// sorted in place above and no longer lines up with the times.
			exampleSeries = new GraphViewSeries2("", new GraphViewSeries2.GraphViewSeriesStyle2(Color.parseColor("#fb8a37"), 4),
					new GraphView.GraphViewData[] { new GraphView.GraphViewData(arrayList.get(6), Double.parseDouble(rate7)),
							new GraphView.GraphViewData(arrayList.get(5), Double.parseDouble(rate6)),
							new GraphView.GraphViewData(arrayList.get(4), Double.parseDouble(rate5)),
							new GraphView.GraphViewData(arrayList.get(3), Double.parseDouble(rate4)),
							new GraphView.GraphViewData(arrayList.get(2), Double.parseDouble(rate3)),
							new GraphView.GraphViewData(arrayList.get(1), Double.parseDouble(rate2)),
							new GraphView.GraphViewData(arrayList.get(0), Double.parseDouble(rate1)) });
			//图表相关操作
			graphView = new LineGraphView2(getActivity(), "");
			((LineGraphView2) graphView).setDrawBackground(true);
			((LineGraphView2) graphView).setBackgroundColor(Color.parseColor("#30FD6138"));

			((LineGraphView2) graphView).setDataPointsRadius(0);
			// Axis labels on both axes use this grey.
			int fontColor = Color.parseColor("#808080");
			graphView.getGraphViewStyle().setGridColor(Color.parseColor("#37D7D7D7"));
			graphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
			graphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
			// Seven labels per axis, one for each rate point on the x axis.
			graphView.getGraphViewStyle().setNumHorizontalLabels(7);
			graphView.getGraphViewStyle().setNumVerticalLabels(7);
			graphView.getGraphViewStyle().setTextSize(DensityUtil.dip2px(getActivity(), 11f));
			graphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
			graphView.getGraphViewStyle().setVerticalLabelsWidth(DensityUtil.dip2px(getActivity(), 37f));
			graphView.addSeries(exampleSeries);
			// X values are epoch milliseconds from getTime, shown as month-day. The formatter
			// returns null for y labels.
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
			graphView.setCustomLabelFormatter(new CustomLabelFormatter() {

				@Override
				public String formatLabel(double value, boolean isValueX) {
					String s = null;
					if (isValueX) {
						Date d = new Date((long) value);
						s = dateFormat.format(d);
					} else {
						s = null;
					}
					return s;
				}
			});

			// Adds a new chart each call; onStop removes it, so a refetch after a stop does not
			// leave two charts.
			graphViewLayout.addView(graphView);

		}

		/**
		 * For midpoints 5 to 8 the range is midpoint minus 2 to midpoint plus 3. Any other value
		 * leaves the shared static bounds in Overall as they were, for example from an earlier
		 * draw.
		 */
		private void setGraphValue(int intValue) {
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

		private void getTeQuan() {
			RequestParams params = new RequestParams();
			// Uses the uid that send just read, which may be empty when logged out.
			params.put("uid", uid);
			MyhttpClient.get(UrlConfig.CODE_TEQUAN, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					if (getActivity() != null) {
						ToastUtil.show(getActivity(), "请求出错,请检查网络情况!");
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						String data = new String(responseBody, "UTF-8");
						String response= CommonUtil.transResponse(data); 
						Log.i("特权信息", response+"");
						JSONObject object = new JSONObject(response);
						// Code 1000 fills model and shows the button. Any other code hides it. A
						// parse error leaves the button as it was.
						if(object.getInt("code") == 1000){
							getTqBtn.setVisibility(View.VISIBLE);
							 model = new InviteCodeModel();
							JSONObject json = object.getJSONObject("data");
							model.setTeq_shouyi(json.getString("teq_shouyi"));
							model.setInvite_code(json.getString("invite_code"));
							model.setShouyilv(json.getString("shouyilv"));
							model.setTeq_limit(json.getString("teq_limit"));
							model.setType(json.getInt("type"));
							// Example: teq_shouyi "1.5" gives the label 特权收益+1.5% >.
							getTqBtn.setText("特权收益+"+model.getTeq_shouyi()+"% >");
						}else{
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
		 * Each c_time is trimmed and converted by TimeTools.getMillisFromDate, in server order.
		 * The list is also kept in the time field.
		 */
		protected ArrayList<Long> getTime(ArrayList<MainList> mlist) {
			time = new ArrayList<Long>();
			for (int i = 0; i < mlist.size(); i++) {
				String c_time = mlist.get(i).getC_time();
				long millisFromDate = TimeTools.getMillisFromDate(c_time.trim());
				time.add(millisFromDate);
			}
			return time;

		}
		
		@Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	        super.setUserVisibleHint(isVisibleToUser);
	        // Loads on becoming visible in a pager; showData's isInit check stops a second load in
	        // the same cycle.
	        if(isVisibleToUser){
	        	 showData();
	        }   
	    }

	
		private void showData() {
	        // Clearing the flag first makes repeat calls do nothing until onStop sets it again.
	        // send follows getuserdata after a 200 ms delay.
	        if(isInit){
	            isInit=false;
	            getuserdata();
	            new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						send();
					}
				}, 200);
	            
	        }
	    }
	
	

}
