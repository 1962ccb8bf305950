/*
 * Shows three income figures taken from an Index object pushed in through its Handler, and opens a
 * detail screen for whichever figure is tapped. Another component gets the handler from getHandler
 * and sends message 1000 with the Index in its bundle. handleMessage stores it in index and
 * updates the views, and onClick reads the same index for the yesterday-income screen.
 */
package com.core.carp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.carp.asset.YesterdaySYActivity;
import com.core.carp.base.BaseFragment;

import model.Index;

/**
* 昨日收益的fragment
* @Title:YesterdayIncomFragment
 */
public class YesterdayIncomFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Created with the fragment, so it uses the looper of the thread that constructs it.
	 */
	MyHandler mHandler=new MyHandler();
	private TextView tv_month_premoney;
	private TextView tv_summoney;
	private TextView tv_hbmoney;
	/**
	 * The last Index received; the handler writes it and onClick reads it.
	 */
	private Index index;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null root, the root layout parameters of the inflated view are not applied.
		View v=inflater.inflate(R.layout.yesterday_income_fragment, null);
		findViewById(v);
		setListener();
		return v;
	}
	@Override
	protected void initData() {
		
	}
	/**
	 * Senders post message 1000 with the Index under "mainobj" to this handler.
	 */
	public Handler getHandler(){
		return mHandler;
	}
	@Override
	protected void findViewById(View view) {
		tv_month_premoney = (TextView) view.findViewById(R.id.tv_month_premoney);
		tv_summoney = (TextView) view.findViewById(R.id.tv_summoney);
		tv_hbmoney = (TextView) view.findViewById(R.id.tv_hbmoney);
	}

	@Override
	protected void initUI() {
		
	}

	@Override
	protected void setListener() {
		tv_month_premoney.setOnClickListener(this);
		tv_summoney.setOnClickListener(this);
		tv_hbmoney.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One intent is reused for every case; only its target class changes.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.tv_summoney:
			intent.setClass(getActivity(), TotalAsset2Activity.class);
			startActivity(intent);
			break;
		case R.id.tv_month_premoney:
			// index is null until a 1000 message with "mainobj" arrives; until then a tap opens
			// nothing.
			if (index == null) {
				break;
			}
			intent.setClass(getActivity(), YesterdaySYActivity.class);
			intent.putExtra("pre_money", index.getPre_money());
			intent.putExtra("cur_shouyi", index.getCur_shouyi());
			intent.putExtra("mon_shouyi", index.getMon_shouyi());
			intent.putExtra("hb_shouyi", index.getHb_shouyi());
			startActivity(intent);
			break;
		case R.id.tv_hbmoney:
			intent.setClass(getActivity(), RedMoneyActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
		
	}
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The payload is a Serializable Index under "mainobj". If it is missing, or the
			// fragment has no view yet, the views keep their old text.
			case 1000:
				Bundle data = msg.getData();
				index=(Index) data.getSerializable("mainobj");
				// The index is saved even with no view, so a tap after the view is created still
				// opens the detail screen.
				if (index!=null && getView()!=null) {
					tv_month_premoney.setText(index.getPre_money());
					tv_summoney.setText(index.getSum_money());
					tv_hbmoney.setText(index.getHb_sum_money());
				}
				break;

			default:
				break;
			}
		}
	}
}
