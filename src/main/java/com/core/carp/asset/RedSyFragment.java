/*
 * A scroll-tab page, registered as PAGE_TAB4 of PageAdapterTab2, that lists type "4" profit
 * details for the stored uid with pull-to-refresh paging. onActivityCreated binds the list and an
 * adapter over an empty list, then sets listeners, adds a placeholder header and sends the first
 * request 300 ms later. Pull-down resets page to "1" and pull-up increments it; each send()
 * replaces the rows on page "1" and appends on other pages. Scroll and header-scroll events are
 * passed to scrollTabHolder with this page's id. The no-data text appears only when the first page
 * fails or is empty.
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
import java.lang.reflect.Type;
import java.util.ArrayList;

import model.BaseModel;
import model.Detail_syobj;
import model.SYDetailInfo;

import org.apache.http.Header;

/**
 * 红包收益详情界面
 */
public class RedSyFragment extends ScrollTabHolderFragment {

	private PullToRefreshListView2 listView;
	
	private View placeHolderView;
	
	private TextView nodataTv;
	
	private String page = "1";
	
	private String type = "4";
	
	private String count = "0";
	
	private ArrayList<SYDetailInfo> list = new ArrayList<SYDetailInfo>();
	
	private ArrayList<SYDetailInfo> listdata = new ArrayList<SYDetailInfo>();
	
	private SyAdapter sya;
	
	private String uid;

	public RedSyFragment() {
		// The id comes from PAGE_TAB4 so events forwarded to the holder can be told apart from
		// other pages.
		setFragmentId(PageAdapterTab2.PAGE_TAB4.fragmentId);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void adjustScroll(int scrollHeight) {
		// With scrollHeight 0 and the list already at or past row 2 it is left alone; otherwise
		// row 2 is placed scrollHeight pixels from the top, e.g. 120 puts it at 120 px.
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
		// The views are looked up here because getView() only returns the layout after
		// onCreateView has finished.
		listView = (PullToRefreshListView2) (getView().findViewById(R.id.page_tab_listview));
		nodataTv = (TextView) getView().findViewById(R.id.tv_nodata);
		sya = new SyAdapter(getActivity(), listdata);
		listView.setAdapter(sya);
		initListView();
	}
	
	private void initListView() {
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}

	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase2.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase2<ListView> refreshView) {
				nodataTv.setVisibility(View.GONE);
				// Resetting page to "1" makes the next reply replace listdata, not add to it.
				page = "1";
				send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// page stays a string and is parsed and rebuilt each time, e.g. "2" becomes "3".
				// Both branches send; only the second shows the all-loaded toast. With count 25,
				// page 3 gives 30 < 35 and no toast, and page 4 gives 40 < 35 false and the toast.
				page = String.valueOf((Integer.parseInt(page) + 1));
				if(Math.ceil( Integer.parseInt(page) * 10) < Integer.parseInt(count) + 10){
					send();
				}else{
					send();
					ToastUtil.show(getActivity(), "已加载完所有数据！");
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Scroll events are forwarded only once a holder has been set.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});

		listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop,
					int value) {
				if (scrollTabHolder != null) {
					// Header scroll is forwarded only while the list is at its top.
					if (istop) {
						scrollTabHolder.onHeaderScroll(isRefreashing, value,
								getFragmentId());
					}
				}
			}
		});
	}

	private void listViewAddHeader() {
		// The empty header reserves max_header_height pixels at the top of the list.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}

	protected void listViewLoadData() {
		// 延迟300ms后加载数据
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				send();
			}
		}, 300);

	}
	private void send(){
		if(getActivity() != null){
			// uid is read again on each send; when detached the previous uid is sent.
			uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		}
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("uid", uid);
		params.put("page", ""+page);
		MyhttpClient.get(UrlConfig.SY_MX, params, new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// The refresh indicator is stopped on failure, and the no-data text shows
						// only for page "1", so rows already loaded stay visible.
						listView.onRefreshComplete();
						if(page.equals("1")){
							nodataTv.setVisibility(View.VISIBLE);
						}
					}
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						listView.onRefreshComplete();
						try {
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							Type type = new TypeToken<BaseModel<Detail_syobj>>() {}.getType();
							BaseModel<Detail_syobj> result = gson.fromJson(response, type); 
							if (result.isSuccess()) {
								Detail_syobj data = result.getData();
								 count = data.getCount();
								 list = data.getList();
								if ((list.size() != 0)) {
									nodataTv.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// Example: page "1" with 10 rows builds a new 10-row list;
									// page "2" with 10 more appends them to give 20.
									if ("1".equals(page)) {// 只在第一次加载的时候，需要重新new一个新集合listdata
										listdata = new ArrayList<SYDetailInfo>();
										} 
									for (int i = 0; i < list.size(); i++) {
										SYDetailInfo syDetailInfo = list.get(i);
										listdata.add(syDetailInfo);
										}
										if ("1".equals(page)) {
											// A new adapter is needed because listdata was just
											// replaced, and the adapter made in onActivityCreated
											// still holds the old list.
											sya = new SyAdapter(getActivity(),listdata);
											listView.setAdapter(sya);
											} else {
												sya.notifyDataSetChanged();
										}
							}else{
								// An empty later page keeps the rows already shown and only stops
								// the refresh indicator.
								if(page.equals("1")){
									nodataTv.setVisibility(View.VISIBLE);
								}
								listView.onRefreshComplete();
							}
						} else {
							if(page.equals("1")){
								nodataTv.setVisibility(View.VISIBLE);
							}
							listView.onRefreshComplete();
						}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} 
					}
				});
	}
	
}
