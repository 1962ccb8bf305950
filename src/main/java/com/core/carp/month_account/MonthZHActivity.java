/*
 * Shows a paged list of monthly-account detail records with the account balance above it. send
 * requests the detail endpoint with page and uid. Its callback writes the balance into two header
 * views. It rebuilds the list and adapter when page is "1" and appends and notifies otherwise. It
 * swaps in the no-data views when the list comes back empty or the server reports failure. Pulling
 * down resets page to "1", and pulling up advances page, loading only while the count from the
 * last response says more records remain. page and count are shared between the pull callbacks and
 * the response handler, and a failed load steps page back by one.
 */
package com.core.carp.month_account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.autolistview.AbPullToRefreshView;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import model.BaseModel;
import model.YZHdatainfo;
import model.YZHdetail;

import org.apache.http.Header;

public class MonthZHActivity extends Base2Activity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private View headView, headView2;
	/**
	 * The current page number as text, starting at "1".
	 */
	private String page = "1";
	/**
	 * count is the total number of records, as text, from the last successful response; it is "0"
	 * before any response.
	 */
	private String uid, count = "0";
	private ArrayList<YZHdatainfo> listdata;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ListView mListView;
	private TextView tv_person, tv_person2, tv_nodata;
	private Adapter_monthsy sya;
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_zh);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		uid = PreferencesUtils.getValueFromSPMap(MonthZHActivity.this, "uid");
		headView = LayoutInflater.from(this).inflate(R.layout.monthzc_headview,
				null);
		// headView is inflated on its own and added to the list, but headView2 is found in the
		// activity layout, so setContentView must have run first.
		headView2 = findViewById(R.id.monthzc_headview);
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center_text)).setText("月账户明细");
		tv_person = (TextView) headView.findViewById(R.id.tv_person);
		tv_person2 = (TextView) headView2.findViewById(R.id.tv_person);
		tv_nodata = (TextView) headView2.findViewById(R.id.tv_nodata2);
		nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
		mListView = (ListView) findViewById(R.id.lv_data);
		// The header is added before any adapter is set, because the adapter is only set later in
		// the response callback.
		mListView.addHeaderView(headView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
	}

	@Override
	protected void initUI() {
		// Every load, refresh and next page goes through here, using the current page.
		send();
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}
	}

	public void send() {
		RequestParams params = new RequestParams();
		params.put("page", page);
		params.put("uid", uid);
		MyhttpClient.get(UrlConfig.MON_DETAIL, params,
				new AsyncHttpResponseHandler() {
					private String response;

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Both indicators are stopped because the same callback serves the header
						// refresh and the footer load.
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						try {
							response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<YZHdetail> result = gson.fromJson(
									response,
									new TypeToken<BaseModel<YZHdetail>>() {
									}.getType());
							if (result.isSuccess()) {
								YZHdetail data = result.getData();
								count = data.getCount();
								String mon_money = data.getMon_money();
								ArrayList<YZHdatainfo> list = data.getList();
								if (mon_money.equals("0.00")) {
									tv_person.setText("0.00");
									tv_person2.setText("0.00");
								} else {
									tv_person.setText(mon_money);
									tv_person2.setText(mon_money);
								}
								// A non-empty page shows the list and hides both no-data views; an
								// empty page, even a later one, hides the list instead.
								if (list.size() != 0) {
									nodata.setVisibility(View.GONE);
									mListView.setVisibility(View.VISIBLE);
									headView2.setVisibility(View.GONE);
									tv_nodata.setVisibility(View.GONE);
									// Page "1" starts a fresh list, so a refresh drops the records
									// from earlier pages; later pages append to the same list the
									// adapter holds.
									if (page.equals("1")) {
										listdata = new ArrayList<YZHdatainfo>();
									}
									for (int i = 0; i < list.size(); i++) {
										YZHdatainfo yzHdatainfo = list.get(i);
										listdata.add(yzHdatainfo);
									}
									if (page.equals("1")) {
										sya = new Adapter_monthsy(
												MonthZHActivity.this, listdata);
										mListView.setAdapter(sya);
									} else {
										sya.notifyDataSetChanged();
									}
									registerForContextMenu(mListView);
								} else {
									nodata.setVisibility(View.VISIBLE);
									headView2.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
									tv_nodata.setVisibility(View.VISIBLE);
								}
							} else {
								nodata.setVisibility(View.VISIBLE);
								headView2.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								tv_nodata.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							// Malformed JSON or an empty body is handled as a failed request.
							e.printStackTrace();
							// On page "1" this sets page to "0", so the next pull-up asks for page
							// 1 again.
							page = String.valueOf(Integer.parseInt(page) - 1);
							ToastUtil.show(MonthZHActivity.this, "网络错误,请重试");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						mAbPullToRefreshView.onFooterLoadFinish();
						mAbPullToRefreshView.onHeaderRefreshFinish();
						// The page asked for is not loaded, so the next pull asks for it again.
						page = String.valueOf(Integer.parseInt(page) - 1);
						ToastUtil.show(MonthZHActivity.this, "网络错误,请重试");
						super.onFailure(statusCode, headers, responseBody, error);
					}
				});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		page = String.valueOf((Integer.parseInt(page) + 1));
		// Assumes ten records per page. With count 25, pages 2 and 3 pass (20 and 30 are below 35)
		// and page 4 fails (40 is not), so loading stops once the loaded pages cover count.
		if (Math.ceil(Integer.parseInt(page) * 10) < Integer.parseInt(count) + 10) {
			initUI();
		} else {
			// page stays advanced here, so further pull-ups also fail the check until a header
			// refresh sets it back to "1".
			mAbPullToRefreshView.onFooterLoadFinish();
			ToastUtil.show(MonthZHActivity.this, "已加载完所有数据！");
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resetting to "1" makes the callback rebuild the list and adapter instead of appending.
		page = "1";
		initUI();
	}
}
