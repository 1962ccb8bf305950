/*
 * Shows the asset summary: a ring chart of the monthly and current amounts against the total,
 * those amounts as text, three tabs that pick a transaction type, and a paged transaction list.
 * onCreateView binds views in initUI, sets up the chart in initData, binds the tab labels and
 * schedules the first send 500 ms later. Each send issues a GET to UrlConfig.TRADE_RECORD. A good
 * reply goes to onget, which stores the amounts and redraws the ring through setData; then page 1
 * replaces the rows while later pages append. Header pulls, footer loads and tab clicks change
 * page or type and call send again.
 */
package com.core.carp.asset;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.autolistview.AbPullToRefreshView;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
import com.core.carp.month_account.MonthZHActivity;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import model.BaseModel;
import model.TradDataInfo;
import model.TradeData;

import org.apache.http.Header;

public class AssetsDetailsFragment extends BaseFragment implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{
	/**
	 * Shared instance returned by getInstance. onDestroy resets it to null, so the next call
	 * builds a new fragment.
	 */
	private static AssetsDetailsFragment instance;
	private View layout;
	private View lin_detail_01; 
	private View lin_detail_02;
	private View lin_detail_03;
	private TextView tv_total_asset;
	private TextView tv_huoqi_yuan;
	private TextView tv_summoney;
	private TextView tv_month_money;
	private TextView tv_month_account;
	private TextView tv_huoqi;
	private TextView tv_is_show;
	private ImageView img_arrow;
	private ImageView img_arrow_l;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	public FrameLayout circle_layout ;
	private LinearLayout layout_nodata;  //没数据的状态
	private AdapterAseet sya;
	private PieChart mChart;
	/**
	 * The three amounts are kept as strings and parsed by setData. These defaults are what the
	 * ring shows before the first response arrives.
	 */
	private String asset_summoney="1300.0";
	private String asset_month="1020.0";
	private String asset_huoqi="1020.0";
	/**
	 * Transaction type sent with each request: 1, 3 or 2 for the first, second and third tab.
	 */
	private String type="1";
	private String page ="1";
	private String uid;
	/**
	 * Set by onClick to 1 for the monthly-amount link and to 0 for a tab. Only 0 triggers a
	 * reload.
	 */
	private int mark;
	/**
	 * Total record count from the last successful response, parsed by onFooterLoad.
	 */
	private String count="0";
	private ArrayList<TradDataInfo> list;
	/**
	 * Rows shown so far. It stays null until the first page with rows arrives, which is why
	 * onClick checks it before clearing.
	 */
	private ArrayList<TradDataInfo> listdata;
	/**
	 * isFirst and second are read only in initUI, so their setters must be called before
	 * onCreateView for the arrows to appear.
	 */
	private boolean isFirst;
	boolean second;
	private LoadingDialog waittingDialog;
	/**
	 * One shared instance is created on first use and handed to every later caller until it is
	 * destroyed.
	 */
	public synchronized static AssetsDetailsFragment getInstance() {  
		if (instance == null) {  
			instance = new AssetsDetailsFragment();
		}  
		return instance;  
	} 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initUI binds the views and reads the current uid, initData sets up the chart, and
		// findViewById then binds the three tab labels.
		layout = inflater.inflate(R.layout.fragment_assets_details, null);
		initUI();
		initData();
	    findViewById(layout); 	    
	    new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {

				send();
	        }
	    }, 500);
		return layout;
	}
	/**
     * 加载数据
     */
    private void send() {
        // uid is the value read once in initUI; it is not read again for each request.
        RequestParams params = new RequestParams();
        params.put("type",type);
        params.put("page",page);
        params.put("uid",uid);
        MyhttpClient.get(UrlConfig.TRADE_RECORD, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Both pull indicators are closed, whichever one started the request.
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				// A failed request hides the chart and shows the no-data layout, whatever page was
				// asked for. The page is put back, so the next footer load asks for it again.
				onget("", "", "", "nodata");
				// From page 1 this gives 0, so the next footer load asks for page 1 again.
				page = String.valueOf(Integer.parseInt(page) - 1);
				if(getActivity()!=null){
                    ToastUtil.show(getActivity(), "网络错误,请重试");
                }                
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				mAbPullToRefreshView.onFooterLoadFinish();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				try {
					String response = new String(responseBody,
							"UTF-8");
					response = CommonUtil.transResponse(response);
					Log.e("交易记录",response);
					Gson mGson = new Gson();
                    Type type = new TypeToken<BaseModel<TradeData>>() {
                    }.getType();
                    BaseModel<TradeData> baseModel = mGson.fromJson(response,
                            type);
                    boolean flag = baseModel.isSuccess();
                    if (flag == true) {
                    	TradeData detail = baseModel.getData();
                    	count = detail.getCount();
                    	Log.e("数量", count+"黑");
                    	// Stores the three amounts, updates their labels and redraws the ring.
                    	onget(detail.getMon_money(),detail.getCur_money(),detail.getSum_money(),"success");
                        list = detail.getList();
                        // An empty page keeps the rows already shown and reveals tv_is_show rather
                        // than the no-data layout.
                        if(list.size()!=0){//如果有数据
                        	layout_nodata.setVisibility(View.GONE);
                        	tv_is_show.setVisibility(View.INVISIBLE);
                        	// Page 1 discards the earlier rows; the adapter is replaced just
                        	// below.
                        	if(page.equals("1")){
								listdata = new ArrayList<TradDataInfo>();
							}
                        	for(int i = 0;i<list.size();i++){
                        		TradDataInfo tradDataInfo = list.get(i);
    							listdata.add(tradDataInfo);
                        	}
                        	// Page 1 gets a new adapter over the fresh list; later pages append
                        	// first and then notify the existing adapter.
                        	if(page.equals("1")){
								sya = new AdapterAseet(getActivity(),listdata);
								mListView.setAdapter(sya);
							}else{
								sya.notifyDataSetChanged();
							}                  	
                        	// Registered again after each page that has rows.
                        	registerForContextMenu(mListView);
                        }else{
                        	tv_is_show.setVisibility(View.VISIBLE);
                        }
                    }else{
                    	// A false success flag lowers page and shows the server message, as a
                    	// failure does, but leaves the chart and rows unchanged.
                    	page = String.valueOf(Integer.parseInt(page) - 1);
                    	if(getActivity()!=null){
                            ToastUtil.show(getActivity(), baseModel.getMsg());
                        }                        
                    }
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors end here, including a null Gson result or an amount that
					// setData cannot parse, and they switch the view to the no-data layout.
					onget("", "", "", "nodata");
					if(getActivity()!=null){
						ToastUtil.show(getActivity(), "网络错误,请重试");
					}
				}
			}
      });
    
    }
	
    /**
     * Builds the two ring slices as whole percentages of the total. Example with the defaults:
     * 1020 / 1300 * 100 is 78.46, cast to 78 for both the monthly and the current slice, so the
     * two equal values split the ring in half. A total of 0 makes the quotient infinite or NaN,
     * which the int cast turns into Integer.MAX_VALUE or 0. An amount Double.valueOf cannot read
     * throws NumberFormatException to the caller. count only decides how many x labels are added,
     * count + 1.
     */
    private void setData(int count, int range) {

        float mult = range;

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        double v = Double.valueOf(asset_month)/Double.valueOf(asset_summoney)*100;
        // The float cast rounds this quotient to float precision before it is scaled; the monthly
        // value keeps double precision.
        double v1 = (float)(Double.valueOf(asset_huoqi)/Double.valueOf(asset_summoney))*100f;
        // 数值取整后作为饼图的两块
        for (int i = 0; i < 2; i++) {
            yVals1.add(new Entry((int) (i==0?v:v1), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        // Every label is an empty string, so the slices carry no names.
        for (int i = 0; i < count + 1; i++)
            xVals.add("");

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colors follow entry order: the monthly slice first, then the current one.
        colors.add(Color.parseColor("#FFBC01"));
        colors.add(Color.parseColor("#ffe2d6"));

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        // Zero text size and a fully transparent color keep the percentage values from being seen
        // on the slices.
        data.setValueTextSize(0f);
        data.setDrawValues(true);
        data.setValueTextColor(Color.argb(0, 255, 255, 255));

        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }
	@Override
	protected void initData() {

		if(getActivity()!=null){
		    waittingDialog =new LoadingDialog(getActivity());
		}
		// layout must already be inflated; onCreateView calls this only after initUI.
		mChart = (PieChart) layout.findViewById(R.id.chart1);
	    mChart.setUsePercentValues(true);
	    mChart.setDescription("");
	    mChart.setDragDecelerationFrictionCoef(0.95f);
	    mChart.setDrawHoleEnabled(true);
	    mChart.setHoleColorTransparent(true);
	    mChart.setTransparentCircleColor(Color.WHITE);
	    // A 95 percent hole leaves only a thin ring.
	    mChart.setHoleRadius(95f);
	    mChart.setTransparentCircleRadius(0f);
	    mChart.setDrawCenterText(true);
	    mChart.setRotationAngle(90);
	    mChart.setRotationEnabled(false);
	    // Draws the default amounts at once, so the ring is visible before the first response.
	    setData(2, 100);
	    mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);	
	    Legend l = mChart.getLegend();
		// Zero form, text and spacing sizes give the legend no visible content.
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		l.setFormSize(0);
		l.setXEntrySpace(0);
		l.setTextSize(0);
		l.setYEntrySpace(0);
		l.setYOffset(0);
	}
	@Override
	protected void findViewById(View layout) {
		tv_total_asset = (TextView)layout.findViewById(R.id.tv_total_asset);
		tv_month_account = (TextView)layout.findViewById(R.id.tv_month_account);
		tv_huoqi = (TextView)layout.findViewById(R.id.tv_huoqi);
	}
	@Override
	protected void initUI() {
    	// The uid read here is sent by every later request from this view.
    	uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
    	lin_detail_01 = layout.findViewById(R.id.lin_detail_01);
    	lin_detail_02 = layout.findViewById(R.id.lin_detail_02);        
    	lin_detail_03 = layout.findViewById(R.id.lin_detail_03);
		tv_is_show = (TextView)layout.findViewById(R.id.tv_is_show);
		tv_huoqi_yuan = (TextView)layout.findViewById(R.id.tv_huoqi_yuan);
    	tv_summoney = (TextView)layout.findViewById(R.id.tv_summoney);
    	tv_month_money = (TextView)layout.findViewById(R.id.tv_month_money);
    	circle_layout = (FrameLayout)layout.findViewById(R.id.circle_layout);
    	layout_nodata = (LinearLayout)layout.findViewById(R.id.layout_nodata_);
    	tv_month_money.setOnClickListener(this);
    	layout.findViewById(R.id.layout_asset01).setOnClickListener(this);
    	layout.findViewById(R.id.layout_asset02).setOnClickListener(this);
    	layout.findViewById(R.id.layout_asset03).setOnClickListener(this);
    	img_arrow = (ImageView)layout.findViewById(R.id.img_arrow);
    	img_arrow_l = (ImageView)layout.findViewById(R.id.img_arrow_l);
    	img_arrow.setOnClickListener(this);
    	img_arrow_l.setOnClickListener(this);
    	// The arrows are shown only when their flags were set before this ran; otherwise they keep
    	// the visibility set in the layout.
    	if(isFirst){
    	    img_arrow_l.setVisibility(View.VISIBLE);
    	}
    	if(second){
    	    img_arrow.setVisibility(View.VISIBLE);
    	}
    	mAbPullToRefreshView = (AbPullToRefreshView) layout.findViewById(R.id.mPullRefreshView);
		mListView = (ListView) layout.findViewById(R.id.mListView);
        
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
	}
	@Override
	protected void setListener() {

	}
	@Override
	public void onClick(View v) {
		// Each tab click colors its own label with main_content_color, shows its indicator, hides
		// the other two and picks a type.
		switch (v.getId()) {

		// Opens MonthZHActivity without reloading the list.
		case R.id.tv_month_money:
			mark = 1;
			Intent intent = new Intent(getActivity(),
					MonthZHActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_asset01:
			mark = 0;
			lin_detail_01.setVisibility(View.VISIBLE);
			lin_detail_02.setVisibility(View.INVISIBLE);
			lin_detail_03.setVisibility(View.INVISIBLE); 
			type ="1";
			tv_total_asset.setTextColor(getResources().getColor(R.color.main_content_color));
			tv_month_account.setTextColor(getResources().getColor(R.color.new_black));
			tv_huoqi.setTextColor(getResources().getColor(R.color.new_black));
			break;
		case R.id.layout_asset02:
			mark = 0;
			tv_total_asset.setTextColor(getResources().getColor(R.color.new_black));
			tv_month_account.setTextColor(getResources().getColor(R.color.main_content_color));
			tv_huoqi.setTextColor(getResources().getColor(R.color.new_black));
			lin_detail_01.setVisibility(View.INVISIBLE);
			lin_detail_02.setVisibility(View.VISIBLE);
			lin_detail_03.setVisibility(View.INVISIBLE); 
			type ="3";
			break;
		case R.id.layout_asset03:
			mark = 0;
			tv_total_asset.setTextColor(getResources().getColor(R.color.new_black));
			tv_month_account.setTextColor(getResources().getColor(R.color.new_black));
			tv_huoqi.setTextColor(getResources().getColor(R.color.main_content_color));
			lin_detail_01.setVisibility(View.INVISIBLE);
			lin_detail_02.setVisibility(View.INVISIBLE);
			lin_detail_03.setVisibility(View.VISIBLE); 
			type="2";
			break;
		// Other views, such as the two arrows, leave mark as the previous click set it. They
		// therefore reload when the last click was a tab or there was no click yet.
		default:
			break;
		}			
		// A reload starts from page 1 and clears the shown rows at once, so rows of the previous
		// type disappear before the new reply arrives.
		if(mark==0){
            page ="1";
            if(listdata!=null){
                listdata.clear();
            }
            if(sya !=null){
                sya.notifyDataSetChanged();
            }                
            send();
		}
	}
	/**
	 * status "success" stores the amounts and shows the ring. Any other value shows the no-data
	 * layout, and the amounts passed in are ignored.
	 */
	public void onget(String month,String huoqi,String total_sy,String status){
	    if(status.equals("success")){
	        asset_month = month;
	        asset_huoqi = huoqi;
	        asset_summoney = total_sy;
	        // The amounts are shown as received, and the monthly label gets a trailing arrow
	        // because tapping it opens the monthly screen.
	        tv_summoney.setText(total_sy+" ");
	        tv_month_money.setText(month+" >>");
	        tv_huoqi_yuan.setText(huoqi);
	        setData(2, 100);
	        circle_layout.setVisibility(View.VISIBLE);
	        layout_nodata.setVisibility(View.GONE);
	    }else{
	        layout_nodata.setVisibility(View.VISIBLE);
	        circle_layout.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared instance so getInstance builds a fresh fragment next time.
		instance = null;
	}

	public void setIsFirst(boolean isFirst){
	    this.isFirst = isFirst;
	}
	public void setSecond(boolean second){
	    this.second =second;
	}	
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Example: the next page is 3, count2 is 30, and with count 25 the test 30 < 35 holds, so
        // the request goes out. The page number is raised even when nothing is sent; a request that
        // fails puts it back.
        page = String.valueOf(Integer.parseInt(page) + 1);
        int count2 = Integer.parseInt(page) * 10;
        if(Math.ceil(count2) < Integer.parseInt(count)+10){
            send();
        }else{
            mAbPullToRefreshView.onFooterLoadFinish();
            ToastUtil.show(getActivity(), "已加载完所有数据！");
        }
    }
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Page 1 makes onSuccess replace the rows and the adapter instead of appending.
        page = "1";
        send();
    }
}
