/*
 * Shows announcements in a pull-to-refresh list that loads them page by page. Each fetch sends the
 * page field as "p" to UrlConfig.GONGGAO, and the success callback either builds a new
 * GongGaoAdapter or appends to the existing one. Pull-down resets page to "1"; load-more advances
 * it only when the last successful page held at least 10 items. The shared fields page and count
 * are updated by the list callbacks and read by the network callbacks.
 */
package com.core.carp.menu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.ListViewFrame;
import com.core.carp.utils.ListViewFrame.IXListViewListener;
import com.core.carp.utils.MyLog;
import com.core.carp.utils.MyhttpClient;
import com.core.carp.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import model.BaseListModel;
import model.GongGao;

import org.apache.http.Header;

/*
 * 公告
 */

public class GongGaoActivity extends Base2Activity implements OnClickListener,IXListViewListener {

	private ListViewFrame mList;
	/**
	 * The page number sent as "p"; page "1" rebuilds the adapter.
	 */
	private String page="1";
	private GongGaoAdapter myAdapter;
	/**
	 * The size of the last successfully loaded page, kept as a string. It starts at "0", so
	 * load-more before any successful load only shows the "all loaded" toast.
	 */
	private String count="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_gao);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("鲤鱼公告");
		findViewById(R.id.layout_back).setOnClickListener(this);
		mList = (ListViewFrame) findViewById(R.id.gg_ListViewFrame);
	}

	@Override
	protected void initUI() {
		// Each initUI call fetches the current page.
		send();
	}

	@Override
	protected void setListener() {
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(this);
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

	/**
	 * Shows the dialog and requests the current page. Failure and success both dismiss the dialog.
	 * When the server does not report success, nothing changes.
	 */
	public void send() {
		showDialog();
		RequestParams params = new RequestParams();
		params.put("p", page);
		MyhttpClient.get(UrlConfig.GONGGAO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissDialog();
						// The page that failed is asked for again next time.
						page = String.valueOf(Math.max(1, Integer.parseInt(page) - 1));
						ToastUtil.show(GongGaoActivity.this, "网络错误,请重试");

						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						try {
							dismissDialog();
							String data = new String(responseBody, "UTF-8");
							MyLog.i("赚钱风云榜返回===="+data);
							data = CommonUtil.transResponse(data);
							BaseListModel<GongGao> result = new Gson()
									.fromJson(
											data,
											new TypeToken<BaseListModel<GongGao>>() {
											}.getType());
							if (result.isSuccess()) {
								ArrayList<GongGao> list = result.getData();
								// Only page 1 creates the adapter; later pages are appended to it.
								count=String.valueOf(list.size());
								if(page.equals("1")){
									myAdapter = new GongGaoAdapter(GongGaoActivity.this, list);
									mList.setAdapter(myAdapter);
								}else{
									myAdapter.data.addAll(list);
									myAdapter.notifyDataSetChanged();
								}
								// Runs after every successful page, so the list is registered for
								// a context menu again each time.
								GongGaoActivity.this.registerForContextMenu(mList);
								
								
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				});
	}

	@Override
	public void onRefresh() {
		// Resetting to "1" makes the success callback replace the adapter instead of appending to
		// it.
		page = "1";
		initUI();

		// The request is asynchronous, so the pull indicators stop right after it starts, not when
		// the response arrives.
		onLoad();
	}

	@Override
	public void onLoadMore() {
		Log.e("当前值", Integer.parseInt(page) * 10 + "haha");
		Log.e("最大值", Integer.parseInt(count) + 10 + "heih");
		// With 10 items per page a full last page means there may be a next one.
		if (Integer.parseInt(count) >= 10) {
			// For example, count "10" with page "2" moves page to "3" before fetching.
			page = String.valueOf(Integer.parseInt(page) + 1);
			initUI();
		} else {
			ToastUtil.show(this, "已加载完所有数据！");
		}
		onLoad();
	
	}
	
	/**
	 * Stops both the refresh and the load-more indicators whichever gesture started them.
	 */
	private void onLoad() {
		mList.stopRefresh();
		mList.stopLoadMore();
	}
}
