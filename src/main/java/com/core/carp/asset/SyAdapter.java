/*
 * List adapter over SYDetailInfo items, showing one income row each with its kind, date and
 * amount. getView inflates item_sy_detail only when no recycled row is given, and it keeps the
 * three TextViews in a ViewHolder stored as the row's tag so later reuses skip the lookups. A null
 * list reports zero rows.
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

import model.SYDetailInfo;

/**
 * 收益明细listView的Adapter: one income row (kind, date, amount) per SYDetailInfo.
 */
public class SyAdapter extends BaseAdapter {

	private List<SYDetailInfo> mList;

	public SyAdapter(Context context, List<SYDetailInfo> list) {
		super();
		this.mList = list;
	}

	@Override
	public int getCount() {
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
		// A recycled row already carries its holder in its tag, so the lookups below run only for
		// new rows.
		if (convertView == null) {
			// The parent's context is used, so an adapter made after its fragment left the
			// activity still inflates.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sy_detail, parent, false);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_sy_title);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_sy_time);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_sy_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SYDetailInfo info = mList.get(position);
		holder.titleTv.setText(info.getTitle());
		holder.timeTv.setText(info.getTime());
		// The amount always gets a leading plus sign: an sy of "3.5" is shown as "+3.5".
		holder.moneyTv.setText("+" + info.getSy());
		return convertView;
	}

	private class ViewHolder {
		private TextView titleTv;// 收益类型
		private TextView timeTv;// 日期
		private TextView moneyTv;// 收益金额
	}
}
