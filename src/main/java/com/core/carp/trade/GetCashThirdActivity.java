/*
 * Shows the result screen after a transfer out succeeds. onCreate reads the amount, an arrival
 * flag and banner details from the launching Intent, fills the layout with fixed texts, and sizes
 * its progress block and banner from the screen height. The flag chooses between two progress
 * images and the label colours. The back icon and the done button just close the screen. A click
 * on the banner opens WebViewActivity with the banner's title and url and then closes this one.
 */
package com.core.carp.trade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 【转出成功界面】
 */
public class GetCashThirdActivity extends Activity implements View.OnClickListener {

	private ImageView bannerImage;
	private ImageView title_left_img;
	/**
	 * Built once in onCreate and used only for the banner image.
	 */
	private DisplayImageOptions options;                              //更新图片选项配置器
	
	private LinearLayout tradeFinishLayout;
	private ImageView progressImage;
	/**
	 * Read from the "isArrive" extra, which defaults to false when the extra is absent.
	 */
	private boolean isArrive;
	
	private String banner;
	private String url;
	private String title;
	
	private String show_info ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//图片显示配置
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(false)
		.build();
		
		setContentView(R.layout.activity_get_cash_second);
		
		//获取字符串,由上个界面传递过来的
		show_info=getIntent().getExtras().getString("show_info");
		
		title_left_img = (ImageView) findViewById(R.id.title_left_img);
		title_left_img.setOnClickListener(this);
		
		// The banner's click handler uses title and url, which are read later in onCreate. They
		// are set before any click can arrive.
		bannerImage = (ImageView) findViewById(R.id.img_cashFinish);
		bannerImage.setOnClickListener(this);
		
		((TextView) findViewById(R.id.title_center_text)).setText("转出成功");
		((TextView) findViewById(R.id.tv_disp_midle)).setText("到达活期时间");
		((TextView) findViewById(R.id.have_money_tv)).setText("成功转出"+show_info+"元");
		
		tradeFinishLayout = (LinearLayout) findViewById(R.id.lin_tradeLayout);
		progressImage = (ImageView) findViewById(R.id.img_tradeFinish);
		
		isArrive = getIntent().getBooleanExtra("isArrive", false);
		// When true, the progress picture becomes the speed-up drawable and the middle and first
		// date labels take the main progress colour. Otherwise the finish drawable is shown and
		// the label colours stay as the layout gives them.
		if(isArrive){
			progressImage.setImageResource(R.drawable.property_ic_speed_up);
			((TextView) findViewById(R.id.tv_disp_midle)).setTextColor(getResources().getColor(R.color.main_progress_color));
			((TextView) findViewById(R.id.date_fir)).setTextColor(getResources().getColor(R.color.main_progress_color));
		}else{
			progressImage.setImageResource(R.drawable.cash_finish);
		}
		
		url = getIntent().getStringExtra("url");
		banner = getIntent().getStringExtra("banner");
		title = getIntent().getStringExtra("title");
		
		// Heights come from integer arithmetic on the screen height. For 1920 px the progress
		// block gets 1920*3/7 = 822 px and the banner 1920/9 = 213 px. Both take the full screen
		// width, and the banner sits 20 px below its neighbour.
		tradeFinishLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)*3/7));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)/9);
		params.setMargins(0, 20, 0, 0);
		bannerImage.setLayoutParams(params);
		// The banner extra is a path appended to the server base address. The image is cached in
		// memory and on disc, and it is decoded as RGB_565, which uses two bytes per pixel instead
		// of four.
		ImageLoader.getInstance().displayImage(UrlConfig.IP+banner, bannerImage, options); 
		
		((Button) findViewById(R.id.reset_btn)).setText("完成");
		((Button) findViewById(R.id.reset_btn)).setOnClickListener(this);
		((Button) findViewById(R.id.reset_btn)).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		// Finishing right after starting the web page means that going back from it skips this
		// result screen.
		case R.id.img_cashFinish:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("path", url);
			startActivity(intent);
			finish();
			break;
		case R.id.reset_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
