/*
 * Shows one tab of trade records as a paged pull-to-refresh list inside a scrolling tab host.
 * onActivityCreated binds the views, installs the listeners, adds a placeholder top row and
 * schedules the first request. send then fetches one page for the stored uid and either replaces
 * the rows (page 1) or appends them. Pull-down resets page to 1 and pull-up advances it, both
 * going through send. The listeners and the async response callbacks share page, count, listdata
 * and the adapter sya.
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
import com.core.carp.stkyview.PageAdapterTab;
import com.core.carp.stkyview.PullToRefreshBase2;
import com.core.carp.stkyview.PullToRefreshListView2;
import com.core.carp.stkyview.ScrollTabHolderFragment;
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
import model.TradDataInfo;
import model.TradeData;

import org.apache.http.Header;

public class TotalAssetFragment extends ScrollTabHolderFragment {
	private View 					placeHolderView;	
	private String 					uid;
	/**
	 * The 1-based page number sent as "page". The value "1" means the
	 * results replace the current rows.
	 */
	private String 					page="1";
	/**
	 * Total record count from the last successful response, kept as a decimal string; pull-up
	 * parses it with Integer.parseInt, so it must stay numeric.
	 */
	private String					count="0";
	/**
	 * Rows of the most recently received page only.
	 */
	private ArrayList<TradDataInfo> list=new ArrayList<TradDataInfo>();
	/**
	 * All rows shown so far; sya reads from this exact list, so replacing it needs a new adapter
	 * while appending only needs notifyDataSetChanged.
	 */
	private ArrayList<TradDataInfo> listdata=new ArrayList<TradDataInfo>();
	private AdapterAseet    sya;
	private PullToRefreshListView2 listView;
	private TextView			nodataTv;
	
	//在fragmentId中设置当前fragment是哪一个tab页
	public TotalAssetFragment() {
		// 在这里告诉管理类这个fragment专属的ID
		setFragmentId(PageAdapterTab.PAGE_TAB1.fragmentId); 
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_asset, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (PullToRefreshListView2) getView().findViewById(R.id.page_tab_listview);
		nodataTv=(TextView)getView().findViewById(R.id.tv_nodata);
		sya=new AdapterAseet(getActivity(),listdata);
		listView.setAdapter(sya);
		initListView();
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// When the holder asks for offset 0 and position 2 or later is already the first visible
		// item, the list is left where it is; otherwise position 2 is placed scrollHeight pixels
		// below the top, e.g. 120 puts it 120 px down.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		//第一个可见item
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
	
	private void initListView() {
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}
	
	/**
	 * Delays the first request by 300 ms on a Handler bound to the calling thread's looper.
	 */
	protected void listViewLoadData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				send();
			}
		}, 300);
	}
	
	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase2.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase2<ListView> refreshView) {
				nodataTv.setVisibility(View.GONE);
				page="1";
				send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// page is advanced before the check; with count "25", page 3 gives 30 < 35 and
				// just sends, while page 4 gives 40 < 35 false, so the request is still sent and
				// the all-loaded toast is shown too.
				page=String.valueOf(Integer.parseInt(page)+1);
				if (Math.ceil(Integer.parseInt(page)*10) < Integer.parseInt(count)+10) {
					send();
				}else {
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
				// Passes this list's scroll position, tagged with this fragment's id, to the
				// holder when one is attached.
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is passed on only while the list reports it is at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
	}
	
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		// Reserves a full-width row as tall as max_header_height above the records, so the first
		// record starts below that space.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	/**
	 * The callbacks read page when the response arrives, not when the request was built. uid is
	 * refreshed from preferences only while the fragment is attached; otherwise the previous
	 * value, initially null, is sent.
	 */
	private void send(){
		/********设置查询条件****/
		if(getActivity()!=null)
		{
			//获取uid
			this.uid = PreferencesUtils.getValueFromSPMap(getActivity(),
					"uid");
		}

		RequestParams params = new RequestParams();
		// Type "1" selects the record kind for this tab; the other tabs send "3" and "2" to the same URL.
		params.put("type", "1");
		params.put("page", page);
		params.put("uid", uid);
		MyhttpClient.get(
				UrlConfig.TRADE_RECORD,
				params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// The refresh indicator is stopped before parsing, so it ends even if
						// decoding fails.
						listView.onRefreshComplete();
						String jsonStr;
						try {
							jsonStr = new String(responseBody, "UTF-8");

							BaseModel<TradeData> result = new Gson()
									.fromJson(
											jsonStr,
											new TypeToken<BaseModel<TradeData>>() {
											}.getType());
							if (result.isSuccess()) {
								TradeData data =result.getData();
								count=data.getCount();
								list=data.getList();
								if (list.size()!=0) {
									nodataTv.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									if(page.equals("1"))
									{
										// Page 1 starts a fresh list instead of clearing the old
										// one, which is why a new adapter is set below rather than
										// notifying sya.
										listdata=new ArrayList<TradDataInfo>();
									}
									for (int j = 0; j < list.size(); j++) {
										TradDataInfo tradDataInfo=list.get(j);
										listdata.add(tradDataInfo);
									}
									if(page.equals("1"))
									{
										sya=new AdapterAseet(getActivity(),listdata);
										listView.setAdapter(sya);
									}else
									{
										sya.notifyDataSetChanged();
									}
								}else {
									// An empty page shows the no-data text only on page 1; rows
									// from earlier pages stay visible.
									if(page.equals("1"))
									{
										nodataTv.setVisibility(View.VISIBLE);
									}
									listView.onRefreshComplete();
								}
							} else {
								// A response that does not report success is handled like an empty
								// page.
								if(page.equals("1"))
								{
									nodataTv.setVisibility(View.VISIBLE);
								}
								listView.onRefreshComplete();
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						listView.onRefreshComplete();
						// A failed page-1 request shows the no-data text; the rows already in
						// listdata are not removed.
						if(page.equals("1"))
						{
							nodataTv.setVisibility(View.VISIBLE);
						}
						
					}

				});

	}
}
