/*
 * Shows the user's total, month-account and current-account balances above a three-tab pager of
 * trade lists, with a header that slides up as the visible list scrolls. onCreate reads two header
 * dimensions and then runs findViewById, initData, initUI and setListener in that order, since
 * initData needs the pager that findViewById looks up. initUI shows a loading dialog, and 300 ms
 * later send fetches the first page of all trade records; onget then fills the balances or shows
 * the no-data layout. The adapter reports each page's list and pull-header scrolling back through
 * the ScrollTabHolder callbacks, and only the current page moves the header.
 */
package com.core.carp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.base.BaseFragActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.stkyview.ScrollTabHolder;
import com.core.carp.stkyview.SlidingPagerAdapter;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import java.io.UnsupportedEncodingException;

import model.BaseModel;
import model.TradeData;

import org.apache.http.Header;

/**
 * 总资产: the total, month and current-account figures, above a three-tab pager of trade records
 * (all, month account, current account) whose header slides with the list of the page shown.
 */
public class TotalAsset2Activity extends BaseFragActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener, ScrollTabHolder {
	private TextView allTv, monTv, hqTv;
	private View lin_all, lin_mon, lin_hq;
	private LinearLayout header;
	private ViewPager viewPager;
	private SlidingPagerAdapter adapter;
	/** Set on a page change, so that the first scroll report of the new list is skipped. */
	private boolean reLocation = false;
	private int headerScrollSize = 0;
	private int headerHeight;
	private int headerTranslationDis;
	private FrameLayout circle_layout;
	private LinearLayout layout_nodata;
	private TextView tv_summoney, tv_month_money, tv_huoqi_yuan;
	private LoadingDialog loadingDialog;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_asset2);
		// Used by getScrollY as the height of the placeholder row that sits above a list's data
		// rows.
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		// Negative: the farthest the header may move up, leaving its tab strip in view.
		headerTranslationDis = -getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
		// findViewById must come first: initData and setListener dereference viewPager and the tab
		// views, which stay null until this call.
		findViewById();
		initData();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		adapter = new SlidingPagerAdapter(getSupportFragmentManager(), this, viewPager);
		adapter.setTabHolderScrollingListener(this);
		viewPager.setAdapter(adapter);
		// A limit of 2 keeps all three pages created at once, so switching tabs never destroys a
		// page's list.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("总资产");
		viewPager = (ViewPager) findViewById(R.id.pager_asset);
		header = (LinearLayout) findViewById(R.id.header_asset);
		circle_layout = (FrameLayout) findViewById(R.id.circle_layout);
		layout_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		tv_summoney = (TextView) findViewById(R.id.tv_summoney);
		tv_month_money = (TextView) findViewById(R.id.tv_month_money);
		tv_huoqi_yuan = (TextView) findViewById(R.id.tv_huoqi_yuan);
		allTv = (TextView) findViewById(R.id.layout_allAsset);
		monTv = (TextView) findViewById(R.id.layout_monAsset);
		hqTv = (TextView) findViewById(R.id.layout_hqAsset);
		lin_all = findViewById(R.id.lin_allAsset);
		lin_mon = findViewById(R.id.lin_monAsset);
		lin_hq = findViewById(R.id.lin_hqAsset);
	}

	@Override
	protected void initUI() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// The Handler is made on the main thread in onCreate, so send starts on that thread 300 ms
		// after the dialog appears.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				send();
			}
		}, 300);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		allTv.setOnClickListener(this);
		monTv.setOnClickListener(this);
		hqTv.setOnClickListener(this);
	}

	/** The balances come with the first page of all trade records (type "1"). */
	private void send() {
		RequestParams params = new RequestParams();
		params.put("type", "1");
		params.put("page", "1");
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.TRADE_RECORD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog goes first, so it closes even when the body cannot be decoded; in
				// that case the catch below leaves the balance views as they are.
				loadingDialog.dismiss();
				try {
					String response = CommonUtil.transResponse(new String(responseBody, "UTF-8"));
					BaseModel<TradeData> result = new Gson().fromJson(response,
							new TypeToken<BaseModel<TradeData>>() {
							}.getType());
					// A reply the server marks as failed is treated like a network failure and
					// shows the no-data layout.
					if (result.isSuccess()) {
						TradeData data = result.getData();
						onget(data.getMon_money(), data.getCur_money(), data.getSum_money(), true);
					} else {
						onget(null, null, null, false);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				loadingDialog.dismiss();
				onget(null, null, null, false);
			}
		});
	}

	/**
	 * On failure only the visibility is swapped and the texts are not cleared, so earlier values
	 * stay in the hidden views.
	 */
	private void onget(String month, String huoqi, String total, boolean success) {
		if (success) {
			circle_layout.setVisibility(View.VISIBLE);
			layout_nodata.setVisibility(View.GONE);
			tv_summoney.setText(total);
			tv_month_money.setText(month);
			tv_huoqi_yuan.setText(huoqi);
		} else {
			layout_nodata.setVisibility(View.VISIBLE);
			circle_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Tab taps only change the pager item; the tab colours follow through onPageSelected, so a
		// tap and a swipe update the tabs the same way.
		case R.id.layout_allAsset:
			viewPager.setCurrentItem(0);
			break;
		case R.id.layout_monAsset:
			viewPager.setCurrentItem(1);
			break;
		case R.id.layout_hqAsset:
			viewPager.setCurrentItem(2);
			break;
		}
	}

	/**
	 * The chosen tab gets code_bg text and its underline, and the others get black text and an
	 * INVISIBLE underline that still keeps its space. For example, page 1 highlights monTv and
	 * lin_mon.
	 */
	private void selectTab(int page) {
		allTv.setTextColor(getResources().getColor(page == 0 ? R.color.code_bg : R.color.black));
		monTv.setTextColor(getResources().getColor(page == 1 ? R.color.code_bg : R.color.black));
		hqTv.setTextColor(getResources().getColor(page == 2 ? R.color.code_bg : R.color.black));
		lin_all.setVisibility(page == 0 ? View.VISIBLE : View.INVISIBLE);
		lin_mon.setVisibility(page == 1 ? View.VISIBLE : View.INVISIBLE);
		lin_hq.setVisibility(page == 2 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pageId) {
		// Set before adjustScroll, so the scroll event that the adjustment itself causes is
		// skipped once in onScroll.
		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> holders = adapter.getScrollTabHolders();
		ScrollTabHolder current = holders.valueAt(pageId);
		// The new page scrolls its list so that its rows start where the header now ends.
		current.adjustScroll((int) (header.getHeight() + ViewHelper.getTranslationY(header)));
		selectTab(pageId);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition) {
		// Scroll reports from offscreen pages are ignored, so only the list on screen moves the
		// header.
		if (viewPager.getCurrentItem() != pagePosition) {
			return;
		}
		// The skip applies only when no pull-header offset is active; any later report clears the
		// flag and moves the header.
		if (headerScrollSize == 0 && reLocation) {
			reLocation = false;
			return;
		}
		reLocation = false;
		// Clamped at headerTranslationDis: with a limit of -300, scrollY 100 gives -100, while
		// scrollY 500 gives -500 and is held at -300.
		ViewHelper.setTranslationY(header, Math.max(-getScrollY(view), headerTranslationDis));
	}

	/**
	 * How far the list has scrolled: row 0 is the pull header, row 1 the placeholder as tall as
	 * the header, and the data rows are taken as equal in height to the first visible one.
	 */
	private int getScrollY(AbsListView view) {
		// With no child laid out yet the list counts as unscrolled.
		View c = view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int first = view.getFirstVisiblePosition();
		int top = c.getTop();
		if (first == 0) {
			// Row 0 is visible, so the offset is how far it is cut off plus the current pull
			// offset; top -20 with headerScrollSize 0 gives 20.
			return -top + headerScrollSize;
		} else if (first == 1) {
			return -top;
		}
		// For example, first 4, top -10, row height 80 and headerHeight 600 give 10 + 2·80 + 600 =
		// 770.
		return -top + (first - 2) * c.getHeight() + headerHeight;
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		// Only the current page's pull moves the header, and the value is kept for getScrollY and
		// for the relocation skip in onScroll.
		if (viewPager.getCurrentItem() == pagePosition) {
			headerScrollSize = value;
			ViewHelper.setTranslationY(header, -value);
		}
	}
}
