/*
 * Binds announcement items to list rows, showing each item's title and update time. Tapping a row
 * opens WebViewActivity with the item's title and URL. The list is held by reference, and
 * GongGaoActivity appends later pages to it directly before calling notifyDataSetChanged.
 */
package com.core.carp.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.WebViewActivity;

import java.util.ArrayList;

import model.GongGao;

public class GongGaoAdapter extends BaseAdapter implements OnClickListener {
	private Context mContext;
	/**
	 * Package-private so GongGaoActivity can add to it; the row count is always its current size.
	 */
	ArrayList<GongGao> data;

	public GongGaoAdapter(Context mContext, ArrayList<GongGao> data) {
		super();
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row reuses the view references cached in its tag, so findViewById runs only
		// once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_gonggao, null);
			vh = new ViewHolder();

			vh.tv_gonggao_title = (TextView) convertView
					.findViewById(R.id.tv_gonggao_title);
			vh.tv_title_time = (TextView) convertView
					.findViewById(R.id.tv_title_time);
			vh.click_view = (LinearLayout) convertView.findViewById(R.id.click_view);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final GongGao gongGao = data.get(position);
		vh.tv_gonggao_title.setText(gongGao.getTitle());
		vh.tv_title_time.setText(gongGao.getU_time());
		// The listener is replaced on every bind and captures this position's item, so a recycled
		// row opens the announcement it currently shows.
		vh.click_view.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent itel = new Intent(mContext,WebViewActivity.class);
				itel.putExtra("title", gongGao.getTitle());
				itel.putExtra("path", gongGao.getUrl());
				mContext.startActivity(itel);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}
