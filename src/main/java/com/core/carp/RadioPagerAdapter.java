/*
 * Pager adapter for the notice ticker that makes one TextView per RadioInfo, titled with the
 * notice. A tap starts WebViewActivity with the notice title under "title" and its URL under
 * "path". Each page object is its own view: instantiateItem adds it and returns it,
 * isViewFromObject compares by identity, and destroyItem removes that same view from the
 * container.
 */
package com.core.carp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import model.RadioInfo;

/**
 * 首页公告滚动条：每条公告一行，点击打开公告页面。
 */
public class RadioPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<RadioInfo> mList;

	public RadioPagerAdapter(Context context, ArrayList<RadioInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so instantiateItem is never asked for a row.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Declared final so the click listener below keeps this page's notice even after the pager
		// reuses positions.
		final RadioInfo info = mList.get(position);
		// Inflated without attaching, then added explicitly below, because a pager adapter must
		// add its own pages to the container.
		TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_radio, container, false);
		tv.setText(info.getTitle());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("title", info.getTitle());
				intent.putExtra("path", info.getUrl());
				mContext.startActivity(intent);
			}
		});
		container.addView(tv);
		return tv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
