/*
 * Shows server-fetched activities in a pull-to-refresh list inside a fragment. A fetch runs when
 * the fragment becomes visible, or resumes while visible, but only if isInit is set. onCreateView
 * and onStop set isInit and showData clears it, so each view creation or stop leads to one reload.
 * Pull-down clears the rows and fetches again, while pull-up does nothing. Each successful
 * non-empty response replaces the rows and installs a new adapter.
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
import com.core.carp.refreshview.PullToRefreshBase;
import com.core.carp.refreshview.PullToRefreshListView;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import model.ActiveDetail;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HdFragment extends BaseFragment {
	private ListView mListView;
	private ActiveListAdapter listAdapter;
	private PullToRefreshListView pullListView;
	// 格式化时间
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Backs the adapter; it is cleared before each fetch and refilled only from a non-empty
	 * result.
	 */
	private ArrayList<ActiveDetail> mList = new ArrayList<ActiveDetail>();
	private TextView nodataTv;
	String userId;
	// 进度条
	private LoadingDialog loadingDialog;
	// 是否需要重新加载数据
	private boolean isInit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isInit = true;
		View view = inflater.inflate(R.layout.hd_fragment_layout, null);
		// initData must come before findViewById, which shows the dialog it creates when the
		// fragment is visible.
		initData();
		findViewById(view);
		setListener();
		return view;
	}

	@Override
	protected void initData() {
		if (getActivity() != null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
	}

	@Override
	protected void findViewById(View view) {
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.hd_ListView);
		nodataTv = (TextView) view.findViewById(R.id.tv_is_show);
		mListView = pullListView.getRefreshableView();
		// 关闭上拉加载，开启下拉刷新
		pullListView.setPullLoadEnabled(false);
		pullListView.setScrollLoadEnabled(false);
		pullListView.setPullRefreshEnabled(true);
		pullListView.setListViewDividerGone();
		mListView.setSelector(getActivity().getResources().getDrawable(
				R.drawable.list_selector));
		// 隐藏垂直滚动条
		mListView.setVerticalScrollBarEnabled(false);
		// 设置上次刷新时间
		setLastUpdateTime();
		// The dialog is shown only while visible. Both response callbacks and onStop dismiss it.
		if (loadingDialog != null && getUserVisibleHint()) {
			loadingDialog.show();
		}
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		pullListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// Zero counts as no time and yields an empty label.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The old rows go at once, the adapter told; onSuccess puts in the fetched ones.
						mList.clear();
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						getNewActive();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

				});
	}

	// 下个界面回来需要先判断刷新一下
	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			showData();
		}
	}

	/**
	 * Re-arms isInit so that coming back from another screen reloads in onResume.
	 */
	public void onStop() {
		super.onStop();
		isInit = true;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 判断是否展示
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			showData();
		}
	}

	/**
	 * Only the first call after isInit was set reloads; while it is false, calls do nothing.
	 */
	private void showData() {
		if (isInit) {
			isInit = false;// 为true才刷新
			mList.clear();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			getNewActive();
		}
	}

	private void getNewActive() {
		// uid is re-read for every request and sent only when non-empty, so the request also goes
		// out without it.
		userId = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		RequestParams params = new RequestParams();
		if (!StringDealUtil.isEmpty(userId)) {
			params.put("uid", userId);
		}
		MyhttpClient.get(UrlConfig.NEW_ACTIVE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (getActivity() != null) {
							ToastUtil.show(getActivity(), "请求失败,请检查网络!");
						}
						// Both refresh states end here as on success, so the pull indicator stops.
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
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							// "data" is taken as text and parsed again to reach its "list" array,
							// which Gson turns into ActiveDetail objects.
							String data = new JSONObject(response)
									.getString("data");
							String listJson = new JSONObject(data)
									.getString("list");
							Gson gson = new Gson();
							Log.i("活动", "" + response);
							// Gson 对于泛型支持不是很好，通过下面的方式进行解析
							ArrayList<ActiveDetail> list = gson.fromJson(
									listJson,
									new TypeToken<ArrayList<ActiveDetail>>() {
									}.getType());
							// A new adapter is built for each non-empty result, and only while
							// attached to an activity. An empty result only sets nodataTv as the
							// list's empty view.
							if (list.size() > 0) {
								mList.clear();
								mList.addAll(list);
								if (getActivity() != null) {
									listAdapter = new ActiveListAdapter(
											getActivity(), mList);
									mListView.setAdapter(listAdapter);
								}
							} else {
								mListView.setEmptyView(nodataTv);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
