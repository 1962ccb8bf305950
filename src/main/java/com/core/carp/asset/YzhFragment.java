/*
 * Shows type "3" trade records as a paged pull-to-refresh list in one tab of a scrolling tab host.
 * onActivityCreated binds the views, installs the listeners, adds a placeholder header row and
 * schedules the first load. send fetches the current page for the uid in preferences. Page 1
 * results replace the rows with a new list and adapter, while later pages are appended to listdata
 * and announced through notifyDataSetChanged. When page 1 is empty, unsuccessful, unparsable or
 * fails, the rows are cleared and the no-data text shown.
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

import java.util.ArrayList;

import model.BaseModel;
import model.TradDataInfo;
import model.TradeData;

import org.apache.http.Header;

public class YzhFragment extends ScrollTabHolderFragment {
	private View 					placeHolderView;	
	private String 					uid;
	private String 					page="1";
	/**
	 * Total record count from the last successful response, as a decimal string; pull-up parses
	 * it, so it must stay numeric.
	 */
	private String					count="0";
	private ArrayList<TradDataInfo> list=new ArrayList<TradDataInfo>();
	/**
	 * Rows on screen; sya reads this exact list, so clear() plus notify keeps it in step, while
	 * page 1 swaps in a new list and adapter.
	 */
	private ArrayList<TradDataInfo> listdata=new ArrayList<TradDataInfo>();
	private AdapterAseet    sya;
	private PullToRefreshListView2 listView;
	private TextView				 nodataTv;
	
	public YzhFragment()
	{
		setFragmentId(PageAdapterTab.PAGE_TAB2.fragmentId);
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {
		// With offset 0 and position 2 or later already first visible, the list is left alone;
		// otherwise position 2 is pinned scrollHeight pixels from the top.
		if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
			return;
		}
		listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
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
	
	private void initListView() {
		setListViewListener();
		listViewAddHeader();
		listViewLoadData();
	}
	
	protected void listViewLoadData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the load if the fragment was detached during the 300 ms delay, since send
				// needs the activity for preferences and the adapter.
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
				nodataTv.setVisibility(View.GONE);
				page="1";
				send();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// With count "25", page 3 checks 30 < 35 and just sends; page 4 checks 40 < 35,
				// which fails, so it still sends and also shows the all-loaded toast.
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
				// Reports this list's scroll position, tagged with this fragment's id, to the
				// holder when one is attached.
				if (scrollTabHolder != null) {
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
				}
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				// Header movement is forwarded only while the list reports it is at its top.
				if (scrollTabHolder != null && istop) {
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
				}
			}
		});
	}
	
	private void listViewAddHeader() {
		placeHolderView = new LinearLayout(getActivity());
		// A full-width row as tall as max_header_height sits above the records, so the first
		// record starts below that space.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	private void send(){

		//获取uid
		this.uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");

		// uid is reread from preferences on every call, so each request carries the latest stored
		// value; the callbacks read page when the response arrives.
		RequestParams params = new RequestParams();
		params.put("type", "3");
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
						// The refresh indicator stops before parsing, so it ends even when parsing
						// throws.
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
										listdata=new ArrayList<TradDataInfo>();
									}
									for (int j = 0; j < list.size(); j++) {
										TradDataInfo tradDataInfo=list.get(j);
										listdata.add(tradDataInfo);
									}
									if(page.equals("1"))
									{
										// A new adapter is needed because listdata was just
										// replaced, and the old adapter still holds the previous
										// list.
										sya=new AdapterAseet(getActivity(),listdata);
										listView.setAdapter(sya);
									}else
									{
										sya.notifyDataSetChanged();
									}
								}else {
									// An empty later page keeps the existing rows; for page 1 the
									// old rows go and the no-data text appears.
									if(page.equals("1"))
									{
										nodataTv.setVisibility(View.VISIBLE);
										// clear() empties the list the adapter already holds, so
										// notifying it is enough without a new adapter.
										listdata.clear();
										sya.notifyDataSetChanged();
									}
									listView.onRefreshComplete();
								}
							} else {
								// A response that does not report success is treated like an empty
								// page 1.
								if(page.equals("1"))
								{
									nodataTv.setVisibility(View.VISIBLE);
									listdata.clear();
									sya.notifyDataSetChanged();
								}
								listView.onRefreshComplete();
							}
						} catch (Exception e) {
							// Any exception from decoding or parsing, including a missing data
							// object, ends here; on page 1 it is shown as no data.
							e.printStackTrace();
							if(page.equals("1"))
							{
								nodataTv.setVisibility(View.VISIBLE);
								listdata.clear();
								sya.notifyDataSetChanged();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						listView.onRefreshComplete();
						// A failure on a later page keeps the rows that are already shown and
						// puts the page back for the next pull-up.
						if(page.equals("1"))
						{
							nodataTv.setVisibility(View.VISIBLE);
							listdata.clear();
							sya.notifyDataSetChanged();
						}else
						{
							// For example, a failed page 3 sets page back to 2, and the next
							// pull-up asks for page 3 again.
							page=String.valueOf(Integer.parseInt(page)-1);
						}
						
					}

				});

	}
}
