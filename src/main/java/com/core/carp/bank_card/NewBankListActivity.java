/*
 * Picker of supported banks. It builds its entries from three parallel string-array resources
 * holding names, ids and binding types, and shows the names in a plain list. A tap returns the
 * chosen bank's name under "bankName", its id under "bankNum" and its type under "bank_type" with
 * RESULT_OK, then finishes. The back area finishes without setting a result.
 */
package com.core.carp.bank_card;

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

import model.NewBankObj;

/**
 * 已支持银行列表：点选一家银行后返回 bankName、bankNum（银行 id）和 bank_type（绑卡通道）。
 */
public class NewBankListActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ArrayList<NewBankObj> banks = new ArrayList<NewBankObj>();
	private ListView bank_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_bank_list);
		// initData must run before initUI, which reads banks, and findViewById must run before
		// initUI and setListener, which use bank_list.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		Resources res = getResources();
		String[] names = res.getStringArray(R.array.bank_names);
		String[] ids = res.getStringArray(R.array.bank_ids);
		String[] types = res.getStringArray(R.array.bank_types);
		// The arrays are matched by index, so bank_ids and bank_types need at least as many
		// entries as bank_names.
		for (int i = 0; i < names.length; i++) {
			NewBankObj bank = new NewBankObj();
			bank.bank_name = names[i];
			bank.bank_id = ids[i];
			bank.bank_type = types[i];
			banks.add(bank);
		}
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.title_center_text)).setText("选择银行");
		bank_list = (ListView) findViewById(R.id.bank_list);
	}

	@Override
	protected void initUI() {
		// Names are added in the same order as banks, so the tapped position indexes banks
		// directly in onItemClick.
		ArrayList<String> names = new ArrayList<String>();
		for (NewBankObj bank : banks) {
			names.add(bank.bank_name);
		}
		bank_list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		bank_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewBankObj bank = banks.get(position);
		Intent data = new Intent();
		data.putExtra("bankName", bank.bank_name);
		data.putExtra("bankNum", bank.bank_id);
		data.putExtra("bank_type", bank.bank_type);
		// The caller receives these three extras in onActivityResult along with RESULT_OK.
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
