/*
 * Displays yesterday's earnings figures, which arrive as intent extras, and offers a button that
 * opens the cumulative earnings screen.
 */
package com.core.carp.asset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.GrandTotalEarn2Activity;
import com.core.carp.R;
import com.core.carp.base.Base2Activity;

public class YesterdaySYActivity extends Base2Activity implements
		View.OnClickListener {

	private TextView tv_huoqi, tv_redgift, tv_month_syl, tv_month;
	private String pre_money;
	private String cur_shouyi;
	private String mon_shouyi;
	private String hb_shouyi;
	private Button ljSyBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yesterday_sy);
		// initData and findViewById must both run before initUI, which writes the extras into the
		// looked-up views; reordering leaves those fields null.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// A missing extra comes back as null, which the "+ " concatenation in initUI shows as the
		// text "null".
		pre_money = intent.getStringExtra("pre_money");
		cur_shouyi = intent.getStringExtra("cur_shouyi");
		mon_shouyi = intent.getStringExtra("mon_shouyi");
		hb_shouyi = intent.getStringExtra("hb_shouyi");
	}

	@Override
	protected void findViewById() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_center_text)).setText("昨日收益");
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_huoqi = (TextView) findViewById(R.id.tv_huoqi);
		tv_redgift = (TextView) findViewById(R.id.tv_redgift);
		tv_month_syl = (TextView) findViewById(R.id.tv_month_syl);
		// 累计收益
		ljSyBtn = (Button) findViewById(R.id.reset_btn);
		ljSyBtn.setText("累计收益");
		ljSyBtn.setVisibility(View.VISIBLE);
		ljSyBtn.setOnClickListener(this);
	}

	@Override
	protected void initUI() {
		tv_huoqi.setText("+ " + cur_shouyi);
		tv_redgift.setText("+ " + hb_shouyi);
		tv_month.setText("+ " + mon_shouyi);
		tv_month_syl.setText(pre_money);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.layout_back:
			finish();
			break;
		// Opens the cumulative earnings screen without passing on any of the figures shown here.
		case R.id.reset_btn: {
			Intent intent = new Intent(this, GrandTotalEarn2Activity.class);
			this.startActivity(intent);
		}
			break;
		default:
			break;
		}
	}

}
