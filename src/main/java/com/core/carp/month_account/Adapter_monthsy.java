package com.core.carp.month_account;

import android.content.Context;

import com.core.carp.asset.AdapterAseet;

import java.util.ArrayList;

import model.YZHdatainfo;

/**
 * 月账户明细listView的Adapter: a month-account statement row is a trade record, shown as
 * AdapterAseet shows one.
 */
public class Adapter_monthsy extends AdapterAseet {

	/**
	 * Adds no behaviour of its own; AdapterAseet binds every row.
	 */
	public Adapter_monthsy(Context context, ArrayList<YZHdatainfo> list) {
		super(context, list);
	}
}
