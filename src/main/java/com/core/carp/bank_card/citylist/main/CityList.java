/*
 * Picker of account-opening cities. It builds its entries from two parallel string-array resources
 * holding names and ids, and shows the names in a plain list. A tap returns the city's name under
 * "cityName" and its id under "cityNum" with RESULT_OK, then finishes. The back area finishes
 * without setting a result.
 */
package com.core.carp.bank_card.citylist.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.base.Base2Activity;

import java.util.ArrayList;

import model.Citylist;

/**
 * 开户城市列表：点选一个城市后返回 cityName 和 cityNum（城市 id）。
 */
public class CityList extends Base2Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ArrayList<Citylist> cities = new ArrayList<Citylist>();
	private ListView city_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		// initData fills cities and findViewById finds city_list before initUI and setListener use
		// them; any other order dereferences an empty list or a null view.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.city_names);
		String[] ids = res.getStringArray(R.array.city_ids);
		// The arrays are matched by index, so city_ids needs at least as many entries as
		// city_names.
		for (int i = 0; i < names.length; i++) {
			Citylist city = new Citylist();
			city.setZone_name(names[i]);
			city.setZonge_id(ids[i]);
			cities.add(city);
		}
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("选择城市");
		city_list = (ListView) findViewById(R.id.city_list);
	}

	@Override
	protected void initUI() {
		// Names are added in the same order as cities, so the tapped position indexes cities
		// directly.
		ArrayList<String> names = new ArrayList<String>();
		for (Citylist city : cities) {
			names.add(city.getZone_name());
		}
		city_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		city_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Citylist city = cities.get(position);
		Intent data = new Intent();
		data.putExtra("cityName", city.getZone_name());
		data.putExtra("cityNum", city.getZonge_id());
		// The caller receives both extras in onActivityResult along with RESULT_OK.
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_back) {
			finish();
		}
	}
}
