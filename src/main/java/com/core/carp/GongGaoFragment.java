/*
 * Shows a paged list of announcements fetched from UrlConfig.GONGGAO in a pull-to-refresh list.
 * The first request waits until the view exists and the fragment is visible: onCreateView sets
 * isInit, and showData, called from onResume or setUserVisibleHint, sends one request and clears
 * the flag. Pulling down reloads page 1. Scrolling to the end asks for the next page only when the
 * last page returned at least 10 rows. Each Gson-parsed response replaces the list when it is page
 * 1 and is appended otherwise. page and count are shared between the refresh listener and the
 * response handler.
 */
package com.core.carp;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
import com.core.carp.menu.GongGaoAdapter;
import com.core.carp.refreshview.PullToRefreshBase;
import com.core.carp.refreshview.PullToRefreshListView;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.BaseListModel;
import model.GongGao;

import org.apache.http.Header;

public class GongGaoFragment extends BaseFragment {
	private TextView nodataTv;
	private GongGaoAdapter myAdapter;
	private ListView mListView;
	private LoadingDialog loadingDialog;
	/**
	 * Set in onCreateView and cleared by showData, so the first automatic load happens once per
	 * created view.
	 */
	private boolean isInit;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * The page number sent as "p"; it starts at page 1.
	 */
	private String page = "1";
	/**
	 * Kept as a String and parsed with Integer.parseInt on each pull-up; it starts at "0", so no
	 * next page is asked for before a page has loaded.
	 */
	private String count = "0";
	private ArrayList<GongGao> mList = new ArrayList<GongGao>();
	private  PullToRefreshListView pullListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;
		View view = inflater.inflate(R.layout.activity_gong_gao, null);
		findViewById(view);
		setListener();
		return view;
	}

	@Override
	protected void initData() {
		// loadingDialog stays null until this runs with an attached activity, which is why every
		// use checks it for null.
		if (getActivity() != null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
	}

	@Override
	protected void findViewById(View view) {
		 pullListView = (PullToRefreshListView) view
				.findViewById(R.id.gg_ListView);
		nodataTv = (TextView) view.findViewById(R.id.tv_is_show);
		nodataTv.setText("暂无公告");
		mListView = pullListView.getRefreshableView();
		mListView.setVerticalScrollBarEnabled(false);
		// Loading more is driven by scrolling to the end instead of by a pull-up gesture.
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(true);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setListViewDividerGone();
		setLastUpdateTime();
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setListener() {
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = "1";
						send();
					}

					// 上拉刷新
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A full last page (10 rows) means there may be a next one.
						if (Integer.parseInt(count) >= 10) {
							// For example, page "2" becomes "3" before the request is sent.
							page = String.valueOf(Integer.parseInt(page)
									+ 1);
							send();
						} else {
							// Ends the pending load state and marks the list as complete so that
							// no further loads are started.
							pullListView.onPullUpRefreshComplete();
							pullListView.setHasMoreData(false);
							ToastUtil.show(getActivity(), "已加载完所有数据！");
						}
					}
				});
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismisses the dialog so that a request still running does not leave it showing after the
		// fragment stops.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume loads only for the visible page; pages that a ViewPager shows later load
		// through setUserVisibleHint.
		if (getUserVisibleHint()) {
			showData();
		}
	}

	private void showData() {
		if (isInit) {
			isInit = false;
			if (loadingDialog != null) {
				loadingDialog.show();
			}
			send();
		}
	}

	private void send() {
		RequestParams params = new RequestParams();
		params.put("p", page);
		MyhttpClient.get(UrlConfig.GONGGAO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// The page that failed is asked for again next time.
						page = String.valueOf(Math.max(1, Integer.parseInt(page) - 1));
						// Both refresh states are ended because either a pull-down or a
						// scroll-load may have started this request.
						pullListView.onPullDownRefreshComplete();
						pullListView.onPullUpRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						pullListView.onPullDownRefreshComplete();
						pullListView.onPullUpRefreshComplete();
						try {
							// The body is decoded as UTF-8, and the checked exception for an
							// unknown charset is only printed.
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Log.i("公告", "" +response);
							BaseListModel<GongGao> result = new Gson()
									.fromJson(
											response,
											new TypeToken<BaseListModel<GongGao>>() {
											}.getType());
							// When the server reports failure, the list and count are left
							// unchanged.
							if (result.isSuccess()) {
								ArrayList<GongGao> data = result.getData();
								// count is the size of this page; the paging check needs only that.
								count = String.valueOf(data.size());
								// On page 1 a new adapter replaces the list; later pages are
								// appended to it.
								if (page.equals("1")) {
									mList.clear();
									mList.addAll(data);
									if (getActivity()!=null) {
										if (data.size() > 0) {
											myAdapter = new GongGaoAdapter(getActivity(), mList);
											mListView.setAdapter(myAdapter);
										} else {
											// An empty first page shows the no-data text view
											// instead of the list.
											mListView.setEmptyView(nodataTv);
										}
									}
								} else {
									mList.addAll(data);
									myAdapter.notifyDataSetChanged();
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible triggers the first load; showData ignores later calls once isInit is
		// cleared.
		if (isVisibleToUser) {
			showData();
		}
	}
}
