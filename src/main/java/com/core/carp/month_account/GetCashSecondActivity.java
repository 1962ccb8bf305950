/*
 * Shows the confirmation screen after money is transferred out. initData reads the amount, dates,
 * banner path, link and title from the launching intent. findViewById fills the header texts,
 * loads the banner and sizes the layouts to the screen, and initUI writes the two dates. onCreate
 * must keep this order, because the view setup reads show_info, banner and options, which initData
 * prepares. The back key is swallowed, so the screen closes only through the done button, the
 * title image or the banner, which opens the link in WebViewActivity.
 */
package com.core.carp.month_account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.base.Base2Activity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GetCashSecondActivity extends Base2Activity implements View.OnClickListener {
	private Button butNext;
	private ImageView title_left_img;
	private DisplayImageOptions options;
	private ImageView bannerImage;
	private String banner ,url;
	private LinearLayout tradeFinishLayout;
	private String title,show_info,start_date,income_date;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_cash_second);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	protected void initData() {
		// getExtras() is used directly, so the launching intent must carry an extras bundle
		// holding show_info, start_date and income_date.
		show_info = getIntent().getExtras().getString("show_info");
		start_date=getIntent().getExtras().getString("start_date");
		income_date=getIntent().getExtras().getString("income_date");
		// Wraps the amount in the fixed text, so "100.00" becomes 成功转出100.00元 before it is shown.
		show_info="成功转出"+show_info+"元";
		// RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT shrinks the
		// decoded banner by a whole-number factor, keeping memory low.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(false).build();
		banner = getIntent().getStringExtra("banner");
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void findViewById() {
		((TextView) this.findViewById(R.id.title_center_text)).setText("转出成功");
		((TextView) this.findViewById(R.id.have_money_tv)).setText(show_info);
		((TextView) this.findViewById(R.id.tv_zcdz)).setText("到账时间");
		title_left_img = (ImageView) this.findViewById(R.id.title_left_img);
		((Button)findViewById(R.id.reset_btn)).setText("完成");
		((Button)findViewById(R.id.reset_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.reset_btn)).setVisibility(View.VISIBLE);
		title_left_img.setOnClickListener(this);
		bannerImage = (ImageView)findViewById(R.id.img_cashFinish);
		// The image address is the server base joined directly with the banner path from the
		// intent.
		ImageLoader.getInstance().displayImage(UrlConfig.IP+banner, bannerImage, options);
		bannerImage.setOnClickListener(this);
		// Full screen width and a ninth of the height with integer division, so on a 1080x1920
		// screen the banner is 1080x213, placed 20 pixels below the view above it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this)/9);
		layoutParams.setMargins(0, 20, 0, 0);
		bannerImage.setLayoutParams(layoutParams);
		tradeFinishLayout = (LinearLayout)this.findViewById(R.id.lin_tradeLayout);
		// Three sevenths of the screen height with integer division, e.g. 1920*3/7 = 822 pixels.
		tradeFinishLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenHeight(this)*3/7));

	}

	@Override
	protected void initUI() {
		((TextView) this.findViewById(R.id.date_fir)).setText(start_date);
		((TextView) this.findViewById(R.id.date_sec)).setText(income_date);
	}

	@Override
	protected void setListener() {
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the system does not close the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_cashFinish:
			Intent intent = new Intent(GetCashSecondActivity.this,WebViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("path", url);
			startActivity(intent);
            // Finishing here means leaving the web page goes back past this screen rather than to
            // it.
            finish();
			break;
		case R.id.reset_btn:
			finish();
			break;
		case R.id.title_left_img:
			finish();
			break;
		default:
			break;
		}
		
	}

}
