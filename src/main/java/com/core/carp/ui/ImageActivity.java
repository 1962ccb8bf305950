/*
 * Shows a launch screen for three seconds, then starts MainActivity and finishes. An ad picture,
 * whose path, title and link come from the "start_ad" preferences, is shown when the path is
 * non-empty: it is decoded from ImageLoader's disc cache file if one exists and fetched otherwise.
 * An empty path shows the no-ad layout instead. Tapping the picture opens WebViewActivity, and the
 * timer then only finishes this screen.
 */
package com.core.carp.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.WebViewActivity;
import com.core.carp.config.UrlConfig;
import com.core.carp.utils.PreferencesUtils;
import com.core.carp.utils.StringDealUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class ImageActivity extends Activity implements OnClickListener{
	
	/**
	 * Read by the delayed task in onCreate to choose between finishing alone and starting
	 * MainActivity.
	 */
	private boolean isClick=false;
	
	private SharedPreferences preferences;
	private ImageView imgLogo;
	private LinearLayout noADLayout;
	
	//广告图片地址
	private String Adadress; 
	
	private String title,url;

	//图片缓存配置
	private DisplayImageOptions options;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_image);
		initData();
		findViewById();
		
	
		// Runs on the main thread after 3000 ms, whether or not the ad image has loaded.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(isClick)
					finish();
				else
				{//界面跳转
					Intent it = new Intent(ImageActivity.this,
							MainActivity.class);
					startActivity(it);
					finish();
				}

			}

		}, 3000);
	}

	protected void initData() {
		// 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
        
		// Both flags are reset to false on each launch.
		PreferencesUtils.putBooleanToSPMap(ImageActivity.this,"forgetpass", false);
		PreferencesUtils.putBooleanToSPMap(ImageActivity.this,"sendyzm", false);
		// Used only when the ad is not yet in the disc cache; cacheOnDisc lets the next launch
		// read its file directly.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.considerExifParams(false).build();
		preferences = getSharedPreferences("start_ad", MODE_PRIVATE);
	}

	/**
	 * Must run after initData, since preferences is null until then.
	 */
	protected void findViewById() {
		
		Adadress = preferences.getString("ad_photo", "");
		title=preferences.getString("ad_title", "");
		url=preferences.getString("ad_url", "");
		
		noADLayout=(LinearLayout)findViewById(R.id.lin_noAD);
		imgLogo = (ImageView) findViewById(R.id.img_AD);
		imgLogo.setOnClickListener(this);
		//有广告
		if(!StringDealUtil.isEmpty(Adadress))
		{
			// The cache key is the same full URL that displayImage below uses.
			File imageLoadFile = ImageLoader.getInstance().getDiscCache().get(UrlConfig.IP+Adadress);  
			if(imageLoadFile.exists())  
			{  
				imgLogo.setVisibility(View.VISIBLE); 
				noADLayout.setVisibility(View.GONE);
				Bitmap bm = BitmapFactory.decodeFile(imageLoadFile.getAbsolutePath());
				imgLogo.setImageBitmap(bm); 
			}  
			else
			{
				imgLogo.setVisibility(View.VISIBLE); 
				noADLayout.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(UrlConfig.IP+Adadress,imgLogo,options);
			}
		}
		else
		{
			imgLogo.setVisibility(View.GONE); 
			noADLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void initUI() {
	}

	@Override
	public void onClick(View v) {
		// Set first so the pending timer task finishes this screen instead of opening
		// MainActivity.
		isClick=true;
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("path", url);
		intent.putExtra("isFromStartAd", true);
		startActivity(intent);
	}

}
