/*
 * Shows a user's cumulative earnings as a pie chart of three shares (month, huoqi, red packet)
 * above four tabs that drive a ViewPager of scrolling lists. onCreate reads the header dimensions
 * and binds views. initData then builds the pager, draws the chart from the default string fields,
 * and posts send() 300 ms later. onget takes the response, overwrites those fields and redraws.
 * The header follows the current page's list through onScroll and onHeaderScroll, and
 * onPageSelected makes a newly shown page match the header's position.
 */
package com.core.carp;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.base.BaseFragActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.stkyview.ScrollTabHolder;
import com.core.carp.stkyview.SlidingPagerAdapter2;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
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
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import model.BaseModel;
import model.Detail_syobj;

import org.apache.http.Header;

public class GrandTotalEarn2Activity extends BaseFragActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ScrollTabHolder {
	private TextView allEarnTv, monEarnTv, hqEarnTv, redEarnTv; // 全部收益
	/**
	 * Build.VERSION.SDK is the API level as a string. Below 11, View translation properties are
	 * absent, so header moves fall back to View.layout and headerTop.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(
			Build.VERSION.SDK).intValue() < 11;
	private LinearLayout header;
	private ViewPager viewPager;

	/**
	 * onPageSelected sets this so that the new page's next onScroll, caused by adjustScroll, is
	 * ignored while there is no pull offset. Every onScroll on the current page clears it.
	 */
	private boolean reLocation = false;
	/**
	 * Holds the last pull-refresh offset from onHeaderScroll. getScrollY adds it while row 0 is
	 * first, and a non-zero value stops onScroll from skipping the event after a page switch.
	 */
	private int headerScrollSize = 0;
	/**
	 * Maximum header height in pixels; getScrollY adds it for rows past index 1.
	 */
	private int headerHeight;
	/**
	 * Negative limit for the header's upward move. onScroll clamps with Math.max, so the header
	 * never rises more than header_offset_dis pixels.
	 */
	private int headerTranslationDis;
	/**
	 * Header top used only on the pre-11 path; the posted layout call reads it when it runs.
	 */
	private int headerTop = 0;
	private SlidingPagerAdapter2 adapter;
	private View lin_detail_01, lin_detail_02, lin_detail_03, lin_detail_04;
	public FrameLayout circle_layout;// 布局父类
	private LinearLayout layout_nodata;
	public TextView tv_nodata;//没有数据
	/**
	 * These four strings seed the first chart drawn in initData and are replaced by onget on
	 * success. setData parses them with Double.valueOf.
	 */
	public String summoney = "15";//用于接收金额
	public String Getmonth = "8.0";//月收益
	public String Gethuoqi = "5.0";//活期收益
	public String Getred= "2.0"; //红包收益
	private TextView tv_summoney;//收益总金额
	private String type = "1";
	private PieChart mChart;
	private LoadingDialog loadingDialog;//弹出框
	private String uid;//用户id
	private String page = "1";//页码
	public  TextView tv_month;//本月收益金额
	public  TextView tv_huoqi_yuan;//活期金额
	public TextView tv_redgift_my;//红包金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grand_total_earn2);
		getHeaderHeight();
		findViewById();
		// initData uses viewPager and mChart, so it must follow findViewById.
		initData();

	}

	@Override
	protected void initData() {

		setupPager();
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		loadingDialog =new LoadingDialog(this);
		loadingDialog.show();
		// Percent values with a 95 hole radius draw the chart as a thin ring.
		mChart.setUsePercentValues(true);
		mChart.setDescription("");
		mChart.setDragDecelerationFrictionCoef(0.95f);
		mChart.setDrawHoleEnabled(true);
		mChart.setHoleColorTransparent(true);

		mChart.setTransparentCircleColor(Color.WHITE);

		mChart.setHoleRadius(95f);
		mChart.setTransparentCircleRadius(0f);

		mChart.setDrawCenterText(true);

		mChart.setRotationAngle(90);
		// disable rotation of the chart by touch
		mChart.setRotationEnabled(false);

		// Draws from the defaults: 8/15, 5/15 and 2/15 become slices of 53, 33 and 13.
		setData(3, 100);
		
		mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

		// Every legend size and offset is zero, so the legend takes no visible space.
		Legend l = mChart.getLegend();
		l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
		l.setFormSize(0);
		l.setXEntrySpace(0);
		l.setTextSize(0);
		l.setYEntrySpace(0);
		l.setYOffset(0);
		// The request is delayed 300 ms on the main thread, and the loading dialog stays up until
		// it answers.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				send();				
			}
		}, 300);
	}

	/**
	 * Builds three entries, each a share of summoney as a percent truncated to int, at x-index 0
	 * month, 1 huoqi, 2 red packet. With the defaults: 8.0/15*100=53.3 gives 53, 33.3 gives 33,
	 * 13.3 gives 13, a total of 99 that setUsePercentValues sizes slices against. A non-numeric
	 * field throws NumberFormatException. A zero total gives infinite or NaN quotients, which the
	 * cast turns into Integer.MAX_VALUE or 0.
	 */
	private void setData(int count, int range) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		double  mon = Double.valueOf(Getmonth)/Double.valueOf(summoney)*100;//月收益/收益总金额
		double hq =(float) (Double.valueOf(Gethuoqi)/Double.valueOf(summoney))*100;
		double red=Double.valueOf(Getred)/Double.valueOf(summoney)*100;
		// IMPORTANT: In a PieChart, no values (Entry) should have the same
		// xIndex (even if from different DataSets), since no values can be
		// drawn above each other.
		
			yVals1.add(new Entry((int)mon, 0));
			yVals1.add(new Entry((int)hq, 1));
			yVals1.add(new Entry((int)red, 2));
			
		// count+1 blank labels give four for count 3, covering x-indexes 0 to 2.
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count+1; i++) {
			xVals.add("");
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setSliceSpace(0f);
		dataSet.setSelectionShift(0f);

		PieData data = new PieData(xVals, dataSet);
		// Zero text size plus a fully transparent color keep the percent labels hidden even though
		// drawing is on.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(0f);
		data.setDrawValues(true);
		data.setValueTextColor(Color.argb(0, 255, 255, 255));
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);

		// Colors apply in entry order: month, huoqi, red packet.
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.parseColor("#FFD928"));
		colors.add(Color.parseColor("#FFe2d6"));
		colors.add(Color.parseColor("#FE2828"));
		dataSet.setColors(colors);

		// Data is set again after the colors so the chart picks them up.
		mChart.setData(data);

		// undo all highlights
		mChart.highlightValues(null);
	}

	/**
	 * 初始化adapter
	 */
	private void setupPager() {
		// The adapter gets the pager and this activity as scroll listener, so pages report list
		// scrolls back through onScroll and onHeaderScroll.
		adapter = new SlidingPagerAdapter2(getSupportFragmentManager(), this,
				viewPager);
		adapter.setTabHolderScrollingListener(this);
		viewPager.setAdapter(adapter);
		// A limit of 3 keeps up to three pages on each side alive, which covers the four tabs.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("累计收益");
		findViewById(R.id.layout_back).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.pager2);
		header= (LinearLayout) findViewById(R.id.header2);
		circle_layout=(FrameLayout) findViewById(R.id.circle_layout);
		layout_nodata=(LinearLayout) findViewById(R.id.layout_nodata);
		tv_month=(TextView) findViewById(R.id.tv_month_money);
		tv_summoney=(TextView) findViewById(R.id.tv_summoney);
		tv_huoqi_yuan=(TextView) findViewById(R.id.tv_huoqi_yuan);
		tv_redgift_my=(TextView) findViewById(R.id.tv_hb_yuan);
		mChart = (PieChart) findViewById(R.id.chart1);
		
		lin_detail_01 = findViewById(R.id.lin_allEarn);
		lin_detail_02 = findViewById(R.id.lin_monEarn);
		lin_detail_03 = findViewById(R.id.lin_hqEarn);
		lin_detail_04 = findViewById(R.id.lin_redEarn);

		allEarnTv = (TextView) findViewById(R.id.layout_allEarn);
		monEarnTv = (TextView) findViewById(R.id.layout_monEarn);
		hqEarnTv = (TextView) findViewById(R.id.layout_hqEarn);
		redEarnTv = (TextView) findViewById(R.id.layout_redEarn);

		// Only the first tab starts highlighted, using main_content_color rather than the code_bg
		// that tab selection uses.
		allEarnTv.setTextColor(getResources().getColor(R.color.main_content_color));

		allEarnTv.setOnClickListener(this);
		monEarnTv.setOnClickListener(this);
		hqEarnTv.setOnClickListener(this);
		redEarnTv.setOnClickListener(this);
	}

	@Override
	protected void initUI() {
	}

	
	@Override
	protected void setListener() {
	}
	/**
	 * 请求收益数据
	 */
	private void send(){
			RequestParams params = new RequestParams();		
			params.put("type", type);
			params.put("uid", uid);////用户uid
			params.put("page", ""+page);////页码
			// Sends type, uid and page number; the dialog is dismissed on both success and
			// failure. Only a successful result updates the chart; otherwise the no-data layout
			// shows.
			MyhttpClient.get(UrlConfig.SY_MX, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							loadingDialog.dismiss();
							// Empty strings are harmless here because onget's nodata branch never
							// parses them.
							onget("", "", "", "", "nodata");
						}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							loadingDialog.dismiss();
							// onget runs setData inside this try, so an unparsable returned amount
							// also ends in the no-data layout.
							try {
								String response = new String(responseBody, "UTF-8");
								response = CommonUtil.transResponse(response);
								BaseModel<Detail_syobj> result = new Gson()
										.fromJson(
												response,
												new TypeToken<BaseModel<Detail_syobj>>() {
												}.getType());	
								if (result.isSuccess()) {									
									
									Detail_syobj data =result.getData();
									String cur_yield = data.getCur_yield();	
									String	hb_yield	= data.getHb_yield();
									String	sum_yield	= data.getSum_yield();
									String	mon_yield	= data.getMon_yield();
									// The argument order is month, huoqi, red packet, total,
									// following onget's parameters rather than the getter order
									// above.
									onget(mon_yield,cur_yield,hb_yield,sum_yield,"success");	
									
								} else {
									onget("", "", "", "", "nodata");
								}
							} catch (Exception e) {
								e.printStackTrace();
								onget("", "", "", "", "nodata");
							}
						}
					});
		
	}
	/**
	 * 判别数据,设置更新UI
	 */
	protected void onget(String month,String huoqi,String redgift_sy,String total_sy,String type) {
		if(type.equals("success")){
			circle_layout.setVisibility(View.VISIBLE);
			layout_nodata.setVisibility(View.GONE);
			tv_month.setText(month);
			tv_huoqi_yuan.setText(huoqi);
			tv_redgift_my.setText(redgift_sy);
			tv_summoney.setText(total_sy+" ");
			// These fields must be set before setData, which reads them.
			summoney = total_sy;
			Getmonth = month;
			Gethuoqi = huoqi;
			Getred= redgift_sy; 
			setData(3, 100);//更新图形
		}else{
			layout_nodata.setVisibility(View.VISIBLE);
			circle_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Both values are in pixels. The offset is negated so it acts as a lower bound on the header's
	 * translation.
	 */
	private void getHeaderHeight() {
		headerHeight = getResources().getDimensionPixelSize(
				R.dimen.max_header_height);
		headerTranslationDis = -getResources().getDimensionPixelSize(
				R.dimen.header_offset_dis);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_allEarn:
			setFirstView();
			viewPager.setCurrentItem(0);
			break;

		case R.id.layout_monEarn:
			setSecondView();
			viewPager.setCurrentItem(1);
			break;

		case R.id.layout_hqEarn:
			setThirdView();
			viewPager.setCurrentItem(2);
			break;

		case R.id.layout_redEarn:
			setFourthView();
			viewPager.setCurrentItem(3);
			break;

		case R.id.layout_back:
			finish();
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pageId) {
		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = adapter
				.getScrollTabHolders();
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(pageId);
		if (NEED_RELAYOUT) {
			currentHolder.adjustScroll(header.getHeight() + headerTop);
		} else {
			currentHolder.adjustScroll((int) (header.getHeight() + ViewHelper
					.getTranslationY(header)));
		}
		switch (pageId) {
		case 0:
			viewPager.setCurrentItem(0);
			setFirstView();
			break;

		case 1:
			viewPager.setCurrentItem(1);
			setSecondView();
			break;

		case 2:
			viewPager.setCurrentItem(2);
			setThirdView();
			break;

		case 3:
			viewPager.setCurrentItem(3);
			setFourthView();
			break;
		}

	}

	/**
	 * Each of the four tab setters marks the chosen tab code_bg and the rest black. It shows only
	 * that tab's indicator; the other indicators are INVISIBLE and keep their space.
	 */
	private void setFirstView() {
		allEarnTv.setTextColor(getResources().getColor(R.color.code_bg));
		monEarnTv.setTextColor(getResources().getColor(R.color.black));
		hqEarnTv.setTextColor(getResources().getColor(R.color.black));
		redEarnTv.setTextColor(getResources().getColor(R.color.black));

		lin_detail_01.setVisibility(View.VISIBLE);
		lin_detail_02.setVisibility(View.INVISIBLE);
		lin_detail_03.setVisibility(View.INVISIBLE);
		lin_detail_04.setVisibility(View.INVISIBLE);		
	}

	private void setSecondView() {
		allEarnTv.setTextColor(getResources().getColor(R.color.black));
		monEarnTv.setTextColor(getResources().getColor(R.color.code_bg));
		hqEarnTv.setTextColor(getResources().getColor(R.color.black));
		redEarnTv.setTextColor(getResources().getColor(R.color.black));

		lin_detail_01.setVisibility(View.INVISIBLE);
		lin_detail_02.setVisibility(View.VISIBLE);
		lin_detail_03.setVisibility(View.INVISIBLE);
		lin_detail_04.setVisibility(View.INVISIBLE);		
	}

	private void setThirdView() {
		allEarnTv.setTextColor(getResources().getColor(R.color.black));
		monEarnTv.setTextColor(getResources().getColor(R.color.black));
		hqEarnTv.setTextColor(getResources().getColor(R.color.code_bg));
		redEarnTv.setTextColor(getResources().getColor(R.color.black));

		lin_detail_01.setVisibility(View.INVISIBLE);
		lin_detail_02.setVisibility(View.INVISIBLE);
		lin_detail_03.setVisibility(View.VISIBLE);
		lin_detail_04.setVisibility(View.INVISIBLE);		
	}

	private void setFourthView() {
		allEarnTv.setTextColor(getResources().getColor(R.color.black));
		monEarnTv.setTextColor(getResources().getColor(R.color.black));
		hqEarnTv.setTextColor(getResources().getColor(R.color.black));
		redEarnTv.setTextColor(getResources().getColor(R.color.code_bg));

		lin_detail_01.setVisibility(View.INVISIBLE);
		lin_detail_02.setVisibility(View.INVISIBLE);
		lin_detail_03.setVisibility(View.INVISIBLE);
		lin_detail_04.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	/**
	 * Acts only for the page on screen. scrollY is the list offset negated and clamped at
	 * headerTranslationDis: with offset 200 and a list scrolled 350, max(-350, -200) gives -200.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		if (viewPager.getCurrentItem() == pagePosition) {

			// The first event after a page switch with no pull offset comes from adjustScroll, so
			// it is dropped instead of moving the header.
			if (headerScrollSize == 0 && reLocation) {
				reLocation = false;
			} else {
				reLocation = false;
				int scrollY = Math.max(-getScrollY(view), headerTranslationDis);
				if (NEED_RELAYOUT) {
					headerTop = scrollY;
					// The layout call is posted to run after the current event, and it reads
					// headerTop at that time.
					header.post(new Runnable() {
						@Override
						public void run() {
							 Log.e("Main", "scorry1="+headerTop);
							header.layout(0, headerTop,
									header.getWidth(), headerTop + header.getHeight());
						}
					});
				} else {
					ViewHelper.setTranslationY(header, scrollY);
				}
			}

		}
	}

	/**
	 * Estimates the list's scroll from its first visible child, treating rows after index 1 as
	 * that child's height. Row 0 adds the pull offset, and row 1 uses just its top. Later rows add
	 * (position-2)*height plus headerHeight: position 4, top -30, height 100 and headerHeight 500
	 * give 30+200+500=730. With no child the result is 0.
	 */
	public int getScrollY(AbsListView view) {
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = view.getFirstVisiblePosition();
		int top = c.getTop();

		int scrollY = 0;
		if (firstVisiblePosition == 0) {
			scrollY = -top + headerScrollSize;
		} else if (firstVisiblePosition == 1) {
			scrollY = -top;
		} else {
			scrollY = -top + (firstVisiblePosition - 2) * c.getHeight()
					+ headerHeight;
		}
		return scrollY;
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, final int value, int pagePosition){
		if(viewPager.getCurrentItem()==pagePosition){
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				header.post(new Runnable() {
					@Override
					public void run() {
						 Log.e("Main", "scorry="+-headerScrollSize);
						header.layout(0, -headerScrollSize,
								header.getWidth(), -headerScrollSize + header.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(header, -value);
			}
		}
	}
}
