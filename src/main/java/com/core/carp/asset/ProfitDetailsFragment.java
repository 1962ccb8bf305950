/*
 * Shows a paged list of profit-detail records for the user id stored in preferences, in a ListView
 * backed by SyAdapter. onCreateView inflates the layout, reads the uid, finds the list and then
 * calls send() after 300 ms. send() issues an async GET with type, page and uid, parses the reply
 * into BaseModel<Detail_syobj> and either starts a new list or appends to the current one. A
 * 4-second timer started by each send() closes a still-showing loading dialog and requests again,
 * and the shared tab flag then stops later sends from showing the dialog. onClick switches the
 * type code and the visible indicator.
 */
package com.core.carp.asset;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.BaseFragment;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.CommonUtil;
import com.core.carp.utils.LoadingDialog;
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
 * 收益详情界面
 */
public class ProfitDetailsFragment extends BaseFragment implements View.OnClickListener {

	private View lin_detail_01, lin_detail_02, lin_detail_03, lin_detail_04;

	private View layout;
	
	private LoadingDialog waittingDialog;
	
	private TextView tv_summoney;
	
	private ListView mListView;
	
	private ImageView img_arrow;
	
	private SyAdapter sya;
	
	public FrameLayout circle_layout;
	
	public String summoney = "15";
	
	public TextView tv_month, tv_huoqi_yuan, tv_redgift_my;
	
	public String Getmonth = "8.0", Gethuoqi = "5.0", Getred = "2.0";
	
	private String page = "1";
	
	private String type = "1";
	
	private String count = "0";
	
	private ArrayList<SYDetailInfo> list;
	
	private ArrayList<SYDetailInfo> listdata;
	
	private String uid;
	
	private int mark;

	private static ProfitDetailsFragment instance;

	/**
	 * Lazily creates one shared fragment, and synchronized makes concurrent first callers get the
	 * same object; later callers get that object even after it has been shown.
	 */
	public static synchronized ProfitDetailsFragment getInstance() {
		if (instance == null) {
			instance = new ProfitDetailsFragment();
		}
		return instance;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_profit_details, null);
		initData();
		initUI();
		initData();
		
		// The activity check skips the first request when the fragment has been detached during
		// the 300 ms delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(getActivity() != null){
					send();
				}
			}
		}, 300);
		
		return layout;
	}
	
	private void send(){
		// tab is 0 until the first 4-second timer has run, so only the earliest sends show the
		// dialog.
		if(tab == 0){
			waittingDialog.show();
		}
		RequestParams params = new RequestParams();
		// The request sends the current type, page and uid; a change to type or page takes
		// effect on the next send().
		params.put("type", type);
		params.put("page", ""+page);
		params.put("uid",uid);
		MyhttpClient.get(UrlConfig.SY_MX, params, new AsyncHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						if(waittingDialog != null){
							waittingDialog.dismiss();
						}
					}
					public void onFinish() {
						super.onFinish();
					}
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						try {
							if(waittingDialog != null){
								waittingDialog.dismiss();
							}
							// The body is decoded as UTF-8 and passed through
							// CommonUtil.transResponse before Gson parses it.
							String response = new String(responseBody, "UTF-8");
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							Type type = new TypeToken<BaseModel<Detail_syobj>>() {}.getType();
							BaseModel<Detail_syobj> result = gson.fromJson(response, type); 
							if (result.isSuccess()) {
								Detail_syobj data = result.getData();
								 count = data.getCount();
								 
								 data.getCur_yield();
								 data.getHb_yield();
								 data.getSum_yield();
								 data.getMon_yield();
								 
								 list = data.getList();
								// An empty page leaves listdata and the adapter as they were.
								if ((list.size() != 0)) {
									// Example: page "1" with 10 rows builds a new 10-row list and
									// a new adapter; a later page with 10 rows appends them (20 in
									// all) and only notifies the existing adapter.
									if ("1".equals(page)) {// 只在第一次加载的时候，需要重新new一个新集合listdata
										listdata = new ArrayList<SYDetailInfo>();
										} 
									for (int i = 0; i < list.size(); i++) {
										SYDetailInfo syDetailInfo = list.get(i);
										listdata.add(syDetailInfo);
										}
										if ("1".equals(page)) {
											sya = new SyAdapter(getActivity(),listdata);
											 
											mListView.setAdapter(sya);
											} else {
											sya.notifyDataSetChanged();
										}
										registerForContextMenu(mListView);
							}
						} else {
							ToastUtil.show(getActivity(),
									result.getMsg());
						}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} 
					}
				});

		/*
		 * 四秒后弹框仍在显示则关闭弹框并重新请求
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(waittingDialog.isshow()){
					waittingDialog.dismiss();
					
					if(getActivity() != null){
						send();
					}
					
					tab = 1;
				}else{
					tab = 1;
				}
			}
		}, 4000);
		
	}

	@Override
	protected void initData() {
		// The dialog is only built while attached to an activity; the uid is read from the
		// preference map under the key "uid".
		if(getActivity() != null){
			waittingDialog = new LoadingDialog(getActivity());
		}
		uid = PreferencesUtils.getValueFromSPMap(getActivity(), "uid");
	}

	@Override
	protected void findViewById(View view) {
		
	}

	
	private int tab ;
	
	@Override
	protected void initUI() {
		mListView = (ListView) layout.findViewById(R.id.test_listView);
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		// Each case sets a type code (asset01 to "1", asset02 to "3", asset03 to "2", asset04 to
		// "4"), resets mark to 0 and leaves only the matching indicator visible; no request is
		// made here.
		switch (v.getId()) {
		case R.id.layout_asset01:
			
			type ="1";
			mark = 0;
			
			lin_detail_01.setVisibility(View.VISIBLE);
			lin_detail_02.setVisibility(View.INVISIBLE);
			lin_detail_03.setVisibility(View.INVISIBLE);
			lin_detail_04.setVisibility(View.INVISIBLE);
		
			break;
		case R.id.layout_asset02:
			
			mark = 0;
			type = "3";
			
			lin_detail_01.setVisibility(View.INVISIBLE);
			lin_detail_02.setVisibility(View.VISIBLE);
			lin_detail_03.setVisibility(View.INVISIBLE);
			lin_detail_04.setVisibility(View.INVISIBLE);
			break;
		case R.id.layout_asset03:
			mark = 0;
			type = "2";
			lin_detail_01.setVisibility(View.INVISIBLE);
			lin_detail_02.setVisibility(View.INVISIBLE);
			lin_detail_03.setVisibility(View.VISIBLE);
			lin_detail_04.setVisibility(View.INVISIBLE);
			break;
		case R.id.layout_asset04:
			
			mark = 0;
			type = "4";
			lin_detail_01.setVisibility(View.INVISIBLE);
			lin_detail_02.setVisibility(View.INVISIBLE);
			lin_detail_03.setVisibility(View.INVISIBLE);
			lin_detail_04.setVisibility(View.VISIBLE);
			break;

		}
	}

	private boolean isFirst;

	public void setIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	boolean second;

	public void setSecond(boolean second) {
		this.second = second;
	}

}
