/*
 * List adapter over any list of TradDataInfo or its subtypes, showing one trade row each. getView
 * inflates item_trade_record only when no recycled row is given, and it caches the four TextViews
 * in a ViewHolder stored as the row's tag. It then fills the kind, trade time, amount in 元 and,
 * when present, the balance after the trade.
 */
package com.core.carp.asset;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.core.carp.R;

import java.util.List;

import model.TradDataInfo;

/**
 * 交易记录listView的Adapter: one trade row (kind, time, amount, balance after it) per
 * TradDataInfo. Adapter_monthsy shows month-account rows the same way.
 */
public class AdapterAseet extends BaseAdapter {

	private List<? extends TradDataInfo> mList;

	public AdapterAseet(Context context, List<? extends TradDataInfo> list) {
		super();
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and getItem are not reached for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_record, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_trade_title);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_trade_time);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_trade_money);
			holder.balanceTv = (TextView) convertView.findViewById(R.id.tv_trade_balance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TradDataInfo info = mList.get(position);
		holder.titleTv.setText(info.getTitle());
		holder.timeTv.setText(info.getJy_time());
		// An amount of "100" is shown as "100元".
		holder.moneyTv.setText(info.getMoney() + "元");
		String balance = info.getYu_money();
		// A null or empty balance hides the line. Otherwise it is set VISIBLE again, because a
		// recycled row may have been hidden, and shown as, for example, "余额 250元".
		if (balance == null || "".equals(balance)) {
			holder.balanceTv.setVisibility(View.GONE);
		} else {
			holder.balanceTv.setVisibility(View.VISIBLE);
			holder.balanceTv.setText("余额 " + balance + "元");
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTv;// 交易类型
		private TextView timeTv;// 交易时间
		private TextView moneyTv;// 金额
		private TextView balanceTv;// 交易后余额
	}
}
