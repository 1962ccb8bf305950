/*
 * Shows one tab of a paged list of SYDetailInfo rows under a header shared with other tabs.
 * onActivityCreated binds the list, and initListView then wires the pull and scroll listeners,
 * adds a placeholder row and schedules the first send. Each send issues a GET to UrlConfig.SY_MX
 * with type, uid and page, and Gson maps the reply into BaseModel<Detail_syobj>. Page 1 replaces
 * the rows and later pages append to them. The pull callbacks and the response handler share page
 * and count, and scroll and header moves go to scrollTabHolder tagged with this fragment's id.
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import model.BaseModel;
import model.Detail_syobj;
import model.SYDetailInfo;

import org.apache.http.Header;

public class AllSyFragment extends ScrollTabHolderFragment {
    
	private PullToRefreshListView2 listView;
	private TextView nodataTv; 
    private View placeHolderView;
	/**
	 * Page number kept as a string that every use parses, so it must stay a decimal integer.
	 * Pull-down sets it to 1, pull-up raises it before the request, and a failure on a later page
	 * lowers it again.
	 */
	private String page ="1";
    private String type ="1";
	private String uid;
	/**
	 * Total row count from the last successful response, parsed by the pull-up test. It starts at
	 * 0 so that test can parse it before any data arrives.
	 */
	private String count="0";
    private SyAdapter sya;
	/**
	 * Rows of the most recent response only.
	 */
	private ArrayList<SYDetailInfo> list =new ArrayList<SYDetailInfo>();
	/**
	 * All rows shown so far, the list the adapter is built from. It is recreated on page 1 and
	 * appended to on later pages.
	 */
	private ArrayList<SYDetailInfo> listdata = new ArrayList<SYDetailInfo>();
    
    public AllSyFragment() {
        // This id tags every scroll and header callback passed to scrollTabHolder, so the holder
        // can tell which tab sent it.
        setFragmentId(PageAdapterTab2.PAGE_TAB1.fragmentId);
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // Places list position 2 scrollHeight pixels from the top. A request for 0 is ignored when
        // position 2 or a later row is already the first visible one, so a list scrolled past that
        // point keeps its place.
        if (scrollHeight == 0 && listView.getRefreshableView().getFirstVisiblePosition() >= 2) {
            return;
        }
        listView.getRefreshableView().setSelectionFromTop(2, scrollHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_asset, null);
        return v;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come from getView(), so this must run after onCreateView has returned the inflated
        // layout.
        listView = (PullToRefreshListView2) getView().findViewById(R.id.page_tab_listview);
		nodataTv =(TextView)getView().findViewById(R.id.tv_nodata);
		// The adapter starts on the empty listdata, and the first page-1 response replaces it.
		sya = new SyAdapter(getActivity(),listdata);
		listView.setAdapter(sya);
        initListView();
    }
    
    private void initListView() {
    	
        // 设置事件监听
        setListViewListener();
        // 添加头部
        listViewAddHeader();
        // 拉取listview数据
        listViewLoadData();
    }
    
    private void setListViewListener() {
        listView.setOnRefreshListener(new PullToRefreshBase2.OnRefreshListener2<ListView>() {


			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase2<ListView> refreshView) {
				nodataTv.setVisibility(View.GONE);
				page = "1";
				send();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase2<ListView> refreshView) {
				// Example: page 2 becomes 3, so count2 is 30. With count 25 the test 30 < 35 holds
				// and only send runs; with count 15 it fails, and send runs along with the
				// all-loaded toast.
				page = String.valueOf(Integer.parseInt(page) + 1);
				int count2 = Integer.parseInt(page) * 10;
				if(Math.ceil(count2) < Integer.parseInt(count)+10){
					send();
				}else{
					send();
					ToastUtil.show(getActivity(), "已加载完所有数据！");
				}
			}});
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // 滑动时的回调方法
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events are forwarded only after a holder has been set.
                if (scrollTabHolder != null)
                    scrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
                            getFragmentId());
            }
        });
        listView.setOnHeaderScrollListener(new PullToRefreshListView2.OnHeaderScrollListener() {
            
            @Override
            public void onHeaderScroll(boolean isRefreshing, boolean isTop, int value) {
                // Only header moves while the list is at its top are passed on to the tab holder.
                if (scrollTabHolder != null && isTop)
                    scrollTabHolder.onHeaderScroll(isRefreshing, value, getFragmentId());
            }
        });
    }
    
    private void listViewAddHeader() {
        // Adds a blank row as tall as R.dimen.max_header_height, so the first real rows start that
        // far down the list.
        placeHolderView = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.max_header_height));
        placeHolderView.setLayoutParams(params);
        listView.getRefreshableView().addHeaderView(placeHolderView);
    }
    
    protected void listViewLoadData() {
        // The first send runs once, 300 ms later, on the thread that created this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

				send();
            }
        }, 300);
    }
    
    /**
     * 加载数据
     */
    private void send() {

		if (getActivity() != null) {
			// The uid is read again for each request. While the fragment is detached the last
			// value read is sent, which is null if none was read yet.
			uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
		}
        RequestParams params = new RequestParams();
        params.put("type",type);
        params.put("uid",uid);
        params.put("page",""+page);
        MyhttpClient.get(UrlConfig.SY_MX, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				listView.onRefreshComplete();			     
				// On page 1 a failure leaves nothing to show, so the empty-state text appears. On
				// later pages the rows already loaded stay, and the page is put back so the next
				// pull-up asks for it again.
				if(page.equals("1")){
                	   nodataTv.setVisibility(View.VISIBLE);
               }else{
                	   page = String.valueOf(Integer.parseInt(page) - 1);
               }
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The pull indicator is closed before parsing, so it stops even when parsing
				// throws.
				listView.onRefreshComplete();
				try {
					String response = new String(responseBody,
							"UTF-8");
					response = CommonUtil.transResponse(response);
					Gson mGson = new Gson();
					Type type = new TypeToken<BaseModel<Detail_syobj>>() {
					}.getType();
					BaseModel<Detail_syobj> baseModel = mGson.fromJson(response,
							type);
					boolean flag = baseModel.isSuccess();
					if (flag == true) {
						Detail_syobj detail = baseModel.getData();
						count = detail.getCount();
						list = detail.getList();
						// An empty page keeps the rows already shown; only an empty first page
						// shows the no-data text.
						if (list.size() != 0) {
							nodataTv.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							// Page 1 starts a fresh list, so a pull-down refresh drops the old
							// rows instead of appending to them.
							if("1".equals(page)){
								listdata = new ArrayList<SYDetailInfo>();
							}
							for (int i = 0;i<list.size();i++) {
								SYDetailInfo syDetailInfo = list.get(i);
								listdata.add(syDetailInfo);
							}
							// Page 1 gets a new adapter over the fresh list; later pages append
							// first and then notify the existing adapter.
							if ("1".equals(page)) {
								sya = new SyAdapter(getActivity(), listdata);
								listView.setAdapter(sya);
							} else {
								sya.notifyDataSetChanged();
							}
						} else{
                            if(page.equals("1")){
                                nodataTv.setVisibility(View.VISIBLE);
                            }						
							listView.onRefreshComplete();
						}
					} else {
						// A response whose success flag is false is handled like an empty page.
						if(page.equals("1")){
		                    nodataTv.setVisibility(View.VISIBLE);
		                }						
		                listView.onRefreshComplete();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors land here, including a null Gson result. The indicator is
					// already closed, and only page 1 shows the no-data text.
					if(page.equals("1")){
						nodataTv.setVisibility(View.VISIBLE);
					}
				}
			
			
			}
      });
    }


}
