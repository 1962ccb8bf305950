/*
 * Lists six help topics. Tapping a row opens WebViewActivity with a fixed "title" and a "path"
 * built from UrlConfig.IP plus the problem-detail page for that topic's id. The back area closes
 * the screen. All click wiring happens in findViewById, so initUI and setListener stay empty.
 */
package com.core.carp.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.base.Base2Activity;

/**
 * 常见问题
 *
 */
public class CommonProblmActivity extends Base2Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_problm);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViewById() {
		// The activity itself listens for the back area and all six rows, and onClick tells them
		// apart by view id.
		findViewById(R.id.layout_back).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_center_text);
		titleText.setText("常见问题");
		findViewById(R.id.common_problm_layout1).setOnClickListener(this);
		findViewById(R.id.common_problm_layout2).setOnClickListener(this);
		findViewById(R.id.common_problm_layout3).setOnClickListener(this);
		findViewById(R.id.common_problm_layout4).setOnClickListener(this);
		findViewById(R.id.common_problm_layout5).setOnClickListener(this);
		findViewById(R.id.common_problm_layout6).setOnClickListener(this);
	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// The rows differ only in the title and the id query value, which runs from 30 to 35 in
		// row order; every request also carries device=1. A row starts a new screen without
		// finishing this one, so back returns to the list.
		case R.id.common_problm_layout1:
			 Intent licai = new Intent(CommonProblmActivity.this, WebViewActivity.class);
			 licai.putExtra("title", "理财产品");
			 licai.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=30&device=1");
			 startActivity(licai);
			break;
		case R.id.common_problm_layout2:
			 Intent regist = new Intent(CommonProblmActivity.this, WebViewActivity.class);
			 regist.putExtra("title", "注册绑卡");
			 regist.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=31&device=1");
			 startActivity(regist);
			break;
		case R.id.common_problm_layout3:
			 Intent touzi = new Intent(CommonProblmActivity.this, WebViewActivity.class);
			 touzi.putExtra("title", "投资提现");
			 touzi.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=32&device=1");
			 startActivity(touzi);
			break;
		case R.id.common_problm_layout4:
			 Intent shouyi = new Intent(CommonProblmActivity.this, WebViewActivity.class);
			 shouyi.putExtra("title", "收益计算");
			 shouyi.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=33&device=1");
			 startActivity(shouyi);
			break;
		case R.id.common_problm_layout5:
			 Intent anquan = new Intent(CommonProblmActivity.this, WebViewActivity.class);
			 anquan.putExtra("title", "安全保障");
			 anquan.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=34&device=1");
			 startActivity(anquan);
			break;
		case R.id.common_problm_layout6:
			 Intent fuli = new Intent(CommonProblmActivity.this, WebViewActivity.class);
			 fuli.putExtra("title", "用户福利");
			 fuli.putExtra("path", UrlConfig.IP + "/m/set/problem_detail?id=35&device=1");
			 startActivity(fuli);
			break;
		default:
			break;
		}
	}
}
