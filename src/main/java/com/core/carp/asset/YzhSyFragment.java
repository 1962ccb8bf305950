/*
 * Shows a paged, pull-to-refresh list of detail records fetched from the server with a fixed type
 * of "3" and the user id stored in preferences. Once the activity exists, listeners and a
 * placeholder header are attached, and page 1 is requested 300 ms later. send builds its request
 * from the shared page, type and uid fields. Its handler replaces listdata on page "1" and appends
 * to it on later pages, and shows the no-data text when the first page fails or comes back empty.
 * List and header scroll events go to scrollTabHolder with this fragment's id.
 */
package com.core.carp.asset;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.config.UrlConfig;
import com.core.carp.stkyview.PageAdapterTab2;
import com.core.carp.stkyview.PullToRefreshBase2;
import com.core.carp.stkyview.PullToRefreshListView2;
import com.core.carp.stkyview.ScrollTabHolderFragment;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import model.BaseModel;
import model.Detail_syobj;
import model.SYDetailInfo;

import org.apache.http.Header;

public class YzhSyFragment extends ScrollTabHolderFragment {

	private View placeHolderView;
	private PullToRefreshListView2 listView;

	/**
	 * page and count are strings that are parsed when needed; count holds the total the server
	 * last reported and starts at "0".
	 */
	private String page = "1", type = "3", uid, count = "0";
	/**
	 * list holds only the latest response page, while listdata accumulates every loaded row and is
	 * the list the adapter shows.
	 */
	private ArrayList<SYDetailInfo> list = new ArrayList<SYDetailInfo>(),
			listdata = new ArrayList<SYDetailInfo>();
	private SyAdapter sya;
	private TextView nodataTv;

	public YzhSyFragment() {
		setFragmentId(PageAdapterTab2.PAGE_TAB2.fragmentId);
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and the list already at position 2 or beyond, the position is kept;
		// otherwise position 2 is placed scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_asset, null);


		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView, because getView() returns the inflated
		// layout only then; adjustScroll and the send callbacks need listView to be set.
		listView = (PullToRefreshListView2) getView().findViewById(R.id.page_tab_listview);
		nodataTv = (TextView) getView().findViewById(R.id.tv_nodata);
		sya = new SyAdapter(getActivity(), listdata);
		listView.setAdapter(sya);
		initListView();
	}

	private void initListView() {
		// Listeners and the header are attached before the first load, so the first response
		// already reaches a fully wired list.
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}

	protected void listViewLoadData() {
		// The Handler posts to the looper of the thread that creates it, so send runs there 300 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				send();
			}
		}, 300);
	}

	private void listViewAddHeader() {
		// An empty header as tall as max_header_height reserves space at the top of the list.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
				.getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase2.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase2<ListView> refreshView) {
				nodataTv.setVisibility(View.GONE);
				// Resetting to "1" makes the success handler replace listdata instead of appending
				// to it.
				page = "1";
				send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// The page number goes up before the request, so the
				// next call to send asks for the following page.
				page = String.valueOf(Integer.parseInt(page) + 1);
				// For example, page becomes 3: with count "25", 30 < 35 and it sends; with count
				// "15", 30 < 25 fails, so it still sends but also shows a toast saying everything
				// has loaded.
				if (Math.ceil(Integer.parseInt(page) * 10) < Integer.parseInt(count) + 10) {
					send();
				} else {
					send();
					ToastUtil.show(getActivity(), "已加载完所有数据！");
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
	}

	private void send() {
		if (getActivity() != null) {
			// uid is reread on every request; when the fragment is detached, the previous uid is
			// reused.
			uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		}

		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("uid", uid);
		params.put("page", "" + page);
		MyhttpClient.get(UrlConfig.SY_MX, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				listView.onRefreshComplete();
				// The no-data text appears only for the first page, so a failed later page leaves
				// loaded rows visible.
				if (page.equals("1")) {
					nodataTv.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				listView.onRefreshComplete();
				String response;
				try {
					response = new String(responseBody, "UTF-8");
					// The body passes through transResponse before Gson parses it.
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();

					BaseModel<Detail_syobj> result = gson.fromJson(response,
							new TypeToken<BaseModel<Detail_syobj>>() {
							}.getType());

					if (result.isSuccess()) {
						Detail_syobj data = result.getData();
						// The new count is stored here and read by the next pull-up check.
						count = data.getCount();
						list = data.getList();

						if (list.size() != 0) {
							nodataTv.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							if ("1".equals(page)) {
								// Page 1 starts a fresh list, dropping rows from earlier loads.
								listdata = new ArrayList<SYDetailInfo>();
							}
							for (int i = 0; i < list.size(); i++) {
								SYDetailInfo syDetailInfo = list.get(i);
								listdata.add(syDetailInfo);
							}
							if ("1".equals(page)) {
								// A new adapter is needed because the old one still holds the list
								// that was replaced.
								sya = new SyAdapter(getActivity(), listdata);
								listView.setAdapter(sya);
							} else {
								sya.notifyDataSetChanged();
							}

						} else {
							if (page.equals("1")) {
								nodataTv.setVisibility(View.VISIBLE);
							}
							listView.onRefreshComplete();
						}
					} else {
						if (page.equals("1")) {
							nodataTv.setVisibility(View.VISIBLE);
						}
						listView.onRefreshComplete();
					}

				} catch (UnsupportedEncodingException e) {
					// An encoding error is only logged, and the list stays as it was.
					e.printStackTrace();
				}

			}

		});
	}

}
