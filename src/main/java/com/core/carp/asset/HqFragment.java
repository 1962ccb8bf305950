/*
 * Shows a paged, pull-to-refresh list of trade records for the user stored under "uid", inside a
 * tab whose scrolling is reported to a shared scrollTabHolder. onActivityCreated binds the views
 * and an adapter over listdata. initListView then wires the listeners, adds a spacer header and
 * schedules the first request. Every load goes through send(), which fetches the page named by the
 * page field and, on success, either replaces listdata (page 1) or appends to it. The pull
 * handlers and the response callbacks share page and count, so each callback sees the values left
 * by the last pull.
 */
package com.core.carp.asset;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

import model.BaseModel;
import model.TradDataInfo;
import model.TradeData;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class HqFragment extends ScrollTabHolderFragment {
	
	private PullToRefreshListView2 listView;
	private View placeHolderView;
	/**
	 * Page number sent with each request, kept as a decimal String; "1" means the shown rows are
	 * rebuilt rather than appended to.
	 */
	private String page = "1";
	/**
	 * Total record count from the last successful response, read by the pull-up check; "0" until a
	 * response arrives.
	 */
	private String count = "0";
	
	private AdapterAseet sya;
	/**
	 * list holds only the newest page from the server, while listdata accumulates every row the
	 * adapter shows.
	 */
	private ArrayList<TradDataInfo> list = new ArrayList<TradDataInfo>();
	private ArrayList<TradDataInfo> listdata = new ArrayList<TradDataInfo>();
	
	private TextView nodataTv;// 无数据提示
	
	private String uid;//用户的id
	public HqFragment() {
		// The id tags the scroll events this tab forwards, so the host can tell which tab they
		// come from.
		setFragmentId(PageAdapterTab.PAGE_TAB3.fragmentId);
	}
	/**
	 * Puts list position 2 (header rows included) scrollHeight pixels from the top, so this tab
	 * lines up with the shared header. A zero height while position 2 or later is already first is
	 * ignored, so a tab scrolled past the header keeps its place.
	 */
	public void adjustScroll(int scrollHeight) {
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_asset, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (PullToRefreshListView2) getView().findViewById(R.id.page_tab_listview);
		nodataTv = (TextView) getView().findViewById(R.id.tv_nodata);
		
		sya = new AdapterAseet(getActivity(), listdata);
		listView.setAdapter(sya);
		
		initListView();
	}
	
	private void initListView() {
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}
	
	private void listViewAddHeader() {
		// A blank row max_header_height pixels tall sits above the first data row; adjustScroll
		// counts positions from the top including it.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	protected void listViewLoadData() {
		// The Handler is bound to the thread running onActivityCreated, so send() starts on that
		// thread 300 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
			// Left within the delay: no activity to read the uid from, and no list to fill.
			if (getActivity() == null) {
				return;
			}
			send();
            }  
        }, 300); 
		
		
	}
	
	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase2.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// Pull-down always restarts at page 1, which makes the success path replace
				// listdata and set a new adapter.
				page = "1";
				send();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// The page number is held as a String, so every use parses it. The increment
				// happens before the request; a request that fails puts it back.
				page = String.valueOf((Integer.parseInt(page) + 1));
				// Example: with count "25", pulling from page 1 gives page 2, and 20 < 35, so the
				// page just loads. At page 4, 40 < 35 fails, so the page still loads and an
				// all-loaded toast is shown as well.
				if (Math.ceil(Integer.parseInt(page) * 10) < (Integer.parseInt(count) + 10)) {
					send();
				} else {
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
				// scrollTabHolder may be unset, so events are forwarded only when it exists,
				// tagged with this tab's id.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is passed on only while the list is at its top.
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
			}
		});
	}
	// 请求交易记录
		private void send() {
			// The uid is read again on every request, so a newly stored value takes effect on the
			// next pull.
			uid = PreferencesUtils.getValueFromSPMap(getActivity(),"uid");
			RequestParams params = new RequestParams();
			params.put("type", "2");
			params.put("page", page);
			params.put("uid", uid);
			MyhttpClient.get(UrlConfig.TRADE_RECORD, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					listView.onRefreshComplete();
					// The "no data" text is shown only when page 1 fails. A failed later page
					// keeps the rows already loaded and is put back for the next pull-up.
					if(page.equals("1")){
					nodataTv.setVisibility(View.VISIBLE);
					}else{
					page = String.valueOf(Integer.parseInt(page) - 1);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					listView.onRefreshComplete();
					     // A body that can't be read or parsed is handled as a failed request.
					     try {
							String response = new String(responseBody, "UTF-8");
						
							Gson gson = new Gson();
							// The TypeToken keeps the generic type, so Gson builds a BaseModel
							// holding TradeData instead of untyped maps.
							BaseModel<TradeData> result = gson.fromJson(response, new TypeToken<BaseModel<TradeData>>() {
							}.getType());
							if(result.isSuccess()){
								TradeData  data = result.getData();
								// count is replaced on each successful response, so the next
								// pull-up check uses the server's latest total.
								count = data.getCount();
								list = data.getList();
								if (list.size() != 0) {
									nodataTv.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									if (page.equals("1")) {
										// Page 1 starts a fresh list object; later pages add to
										// the existing one.
										listdata = new ArrayList<TradDataInfo>();
									}
									for (int i = 0; i < list.size(); i++) {
										TradDataInfo tradDataInfo = list.get(i);
										listdata.add(tradDataInfo);
									}
									if (page.equals("1")) {
										// Once listdata has been replaced, a new adapter is built
										// around the new list. For later pages the same adapter
										// only needs notifyDataSetChanged.
										sya = new AdapterAseet(getActivity(), listdata);
										listView.setAdapter(sya);
									} else {
										sya.notifyDataSetChanged();
									}
									nodataTv.setVisibility(View.GONE);
									
								} else {
									// An empty page after page 1 leaves the loaded rows and the
									// page number unchanged.
									if(page.equals("1")){
										nodataTv.setVisibility(View.VISIBLE);
									}
									listView.onRefreshComplete();
								}
							}else{
								if(page.equals("1")){
									nodataTv.setVisibility(View.VISIBLE);
								}
								listView.onRefreshComplete();
							}
							
							
							
						} catch (Exception e) {
							e.printStackTrace();
							if(page.equals("1")){
								nodataTv.setVisibility(View.VISIBLE);
							}
						}
					
					
					

				}
				
			});
		}
}
