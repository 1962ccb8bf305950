/*
 * Shows the result screen after a transfer-in: initData reads the amount, two dates, banner path,
 * link target and flags from the launching Intent, then initUI fills the views, sizes the banner
 * and success panel from the screen size and loads the banner. onCreate must keep this order,
 * because initUI reads the fields and image options that initData sets. The back key is swallowed,
 * so the screen closes only through the back area, the title arrow, the 完成 button or a banner tap.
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
import com.core.carp.menu.InviteFriendActivity;
import com.core.carp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 交易完成
 */
public class TradeFinishActivity extends Base2Activity implements View.OnClickListener {
	private ImageView title_left_img;//返回
    private TextView title_center_text;//标题
	private ImageView bannerImage,tradeFinishImage;//banner图,交易完成成功图片
	private LinearLayout tradeFinishLayout;
	private TextView show_info_tv;//转入用户信息
	private  String show_info,start_date,income_date,banner,url,title;
	private DisplayImageOptions options;
	/**
	 * isArrive picks the success picture; isTrunIn is read from the "isTurnIn" extra and picks
	 * where a banner tap goes.
	 */
	private boolean isArrive, isTrunIn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_cash_finish);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so it never reaches the default handler that
		// would close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initData() {
		// getExtras() must be non-null, so the launching Intent has to carry at least one extra or
		// this line throws.
		show_info = getIntent().getExtras().getString("show_info");
		start_date = getIntent().getExtras().getString("start_date");
		income_date = getIntent().getExtras().getString("income_date");
		// Wraps the raw amount in the display sentence, so "100" becomes "成功转入100元"; a missing
		// amount shows as "null" through string concatenation.
		show_info = "成功转入" + show_info + "元";
		banner = getIntent().getExtras().getString("banner");
		url = getIntent().getExtras().getString("url");
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(false)
				.build();
		isArrive = getIntent().getBooleanExtra("isArrive",false);
		isTrunIn = getIntent().getBooleanExtra("isTurnIn" , false);
		title = getIntent().getStringExtra("title");
	}
	@Override
	protected void findViewById() {

	}

	@Override
	protected void initUI() {
		title_center_text = ((TextView) findViewById(R.id.title_center_text));
		title_center_text.setText(getResources().getString(R.string.title_purchase));
		show_info_tv = (TextView) findViewById(R.id.have_money_tv);
		show_info_tv.setText(show_info);
		((TextView) findViewById(R.id.date_fir)).setText(start_date);
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setOnClickListener(this);
		((TextView) findViewById(R.id.date_sec)).setText(income_date);
		
		((Button) findViewById(R.id.reset_btn)).setText("完成");
		((Button) findViewById(R.id.reset_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.reset_btn)).setVisibility(View.VISIBLE);
		bannerImage = (ImageView) findViewById(R.id.img_cashFinish);
		bannerImage.setOnClickListener(this);
		tradeFinishImage = (ImageView) findViewById(R.id.img_hqzr);
		if (isArrive){
			tradeFinishImage.setImageResource(R.drawable.property_ic_speed_up);
		} else {
			tradeFinishImage.setImageResource(R.drawable.cash_finish);
		}
		// The banner spans the full screen width and a ninth of the screen height, so a 1080×1920
		// screen gives 1080×213 px, with a 20 px gap above.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this) / 9);
		layoutParams.setMargins(0, 20, 0, 0);
		bannerImage.setLayoutParams(layoutParams);
		tradeFinishLayout = (LinearLayout) findViewById(R.id.lin_tradeFinish);
		// Multiplying before dividing keeps integer precision: 1920 * 3 / 7 = 822 px, whereas 3 /
		// 7 evaluated first would give 0.
		tradeFinishLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this) * 3 / 7));
		// banner is a path relative to the server base in UrlConfig.IP and is loaded with the
		// options built in initData.
		ImageLoader.getInstance().displayImage(UrlConfig.IP + banner, bannerImage,options);
	}
	
	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.reset_btn://完成按钮
			finish();
			break;
		case R.id.title_left_img:
			finish();
			break;
		case R.id.img_cashFinish:
			Intent intent = new Intent();
			// A transfer-in result sends the banner tap to the invite screen. Otherwise the banner
			// link opens in the web view under the passed title, and this screen closes after
			// starting the next one.
			if (isTrunIn) {
				intent.setClass(TradeFinishActivity.this, InviteFriendActivity.class);
			} else {
				intent.setClass(TradeFinishActivity.this, WebViewActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("path", url);
			}
			startActivity(intent);
			finish();
		default:
			break;
		}
	}

}
