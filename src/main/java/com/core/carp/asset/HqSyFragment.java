/*
 * Shows a paged, pull-to-refresh list of SYDetailInfo rows fetched from SY_MX for the user stored
 * under "uid", in a PageAdapterTab2 tab that reports its scrolling to scrollTabHolder.
 * onActivityCreated binds the views and an adapter over listdata, and initListView then wires the
 * listeners, adds a spacer header and schedules the first send(). Each request carries the type
 * and page fields. On success, page "1" rebuilds listdata and later pages append to it. The
 * response text passes through CommonUtil.transResponse before Gson parses it, and count from the
 * response feeds the pull-up check.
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

@SuppressLint("ValidFragment")
public class HqSyFragment extends ScrollTabHolderFragment {
	
	private PullToRefreshListView2 listView;
	private View placeHolderView;
	private String page = "1";
	/**
	 * Sent as the "type" request parameter; nothing in this class changes it.
	 */
	private String type = "2";
	/**
	 * Server total from the last successful response; the pull-up handler parses it, so it must
	 * stay a decimal string.
	 */
	private String count = "0";
	
	private SyAdapter sya;
	private ArrayList<SYDetailInfo> list = new ArrayList<SYDetailInfo>(); // 初始化的收益
	/**
	 * listdata accumulates the rows the adapter shows; list holds only the latest page.
	 */
	private ArrayList<SYDetailInfo> listdata = new ArrayList<SYDetailInfo>();
	
	private TextView nodataTv;// 无数据提示
	
	private String uid;//用户的id
	public HqSyFragment() {
		// The id tags forwarded scroll events so the host can tell this tab from the others.
		setFragmentId(PageAdapterTab2.PAGE_TAB3.fragmentId);
	}
	/**
	 * Aligns list position 2 (header rows included) with the shared header at scrollHeight pixels.
	 * A zero height is skipped when the list already shows position 2 or later first.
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
		sya = new SyAdapter(getActivity(), listdata);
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
		// The first request runs 300 ms after setup, on the thread that created the Handler.
		handler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
			send();
            }  
        }, 300); 
		
		
	}
	
	private void listViewAddHeader() {
		// Spacer row of max_header_height pixels above the first data row, counted in
		// adjustScroll's positions.
		placeHolderView = new LinearLayout(getActivity());
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.max_header_height));
		placeHolderView.setLayoutParams(params);
		listView.getRefreshableView().addHeaderView(placeHolderView);
	}
	
	private void setListViewListener() {
		listView.setOnRefreshListener(new PullToRefreshBase2.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase2<ListView> refreshView) {
				// Restarting at page 1 makes the success path build a new list and adapter.
				page = "1";
				send();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase2<ListView> refreshView) {
				page = String.valueOf((Integer.parseInt(page) + 1));
				// Example: with count "8", a pull from page 1 gives page 2, and 20 < 18 fails, so
				// the page is still requested and the all-loaded toast appears.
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
				// Scroll events reach the host only when scrollTabHolder is set, tagged with this
				// tab's id.
				if (scrollTabHolder != null)
					scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, getFragmentId());
			}
		});
		
		listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
			@Override
			public void onHeaderScroll(boolean isRefreashing, boolean istop, int value) {
				if (scrollTabHolder != null && istop)
					scrollTabHolder.onHeaderScroll(isRefreashing, value, getFragmentId());
			}
		});
	}
	// 请求收益明细
		private void send() {
			// With no attached activity the uid field keeps its last value, null before any read,
			// and the request is still sent with it.
			if (getActivity() != null) {
				uid = PreferencesUtils.getValueFromSPMap(getActivity(),"uid");
			
			}
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("uid", uid);//用户的id
			params.put("page", "" + page);
			MyhttpClient.get(UrlConfig.SY_MX, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					listView.onRefreshComplete();
					// Only a failure on page 1 changes the view. For a later page the shown rows
					// stay as they are.
					if(page.equals("1")){
					nodataTv.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					listView.onRefreshComplete();
					     try {
							String response = new String(responseBody, "UTF-8");
						
							// Gson parses the output of CommonUtil.transResponse, not the raw
							// body.
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<Detail_syobj> result = gson.fromJson(response, new TypeToken<BaseModel<Detail_syobj>>() {
							}.getType());
							if(result.isSuccess()){
								Detail_syobj  data = result.getData();
								// The new count is what the next pull-up compares against.
								count = data.getCount();
								list = data.getList();
								if (list.size() != 0) {
									nodataTv.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
									// Page "1" starts a new list object; other pages append to the
									// current one.
									if ("1".equals(page)) {
										listdata = new ArrayList<SYDetailInfo>();
									}
									for (int i = 0; i < list.size(); i++) {
										SYDetailInfo mSYDetailInfo = list.get(i);
										listdata.add(mSYDetailInfo);
									}
									if ("1".equals(page)) {
										// The new list needs a new adapter; for appended pages the
										// same adapter is only notified.
										sya = new SyAdapter(getActivity(), listdata);
										listView.setAdapter(sya);
									} else {
										sya.notifyDataSetChanged();
									}
									
								} else {
									// An empty page after page 1 leaves the loaded rows shown.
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
							
							
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					
					
					

				}
				
			});
		}
}
