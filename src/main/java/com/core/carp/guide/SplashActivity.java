/*
 * Shows the first-run guide as a ViewPager of text pages taken from a string array, each page a
 * TextView tinted from a repeating list of colours. The start button appears only while the last
 * page is selected. Tapping it runs enterHome, which records that the guide has been seen, sets
 * UrlConfig.isShowGuide, opens MainActivity and closes this activity.
 */
package com.core.carp.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.core.carp.MainActivity;
import com.core.carp.R;
import com.core.carp.config.UrlConfig;

/**
 * 首次启动的引导页：几页介绍，最后一页"立即体验"进入首页。
 */
public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Page colours repeat in order: with three colours, page index 3 gets guide_1 again.
	 */
	private static final int[] PAGE_COLORS = { R.color.guide_1, R.color.guide_2, R.color.guide_3 };

	private ViewPager viewPager;
	private Button startBtn;
	private String[] pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// Read before the adapter is set, since getCount and instantiateItem index into it.
		pages = getResources().getStringArray(R.array.guide_pages);
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		startBtn = (Button) findViewById(R.id.btn_guide_start);
		startBtn.setOnClickListener(this);
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The button shows only on the final index; with three pages that is position 2,
				// and moving to any other page hides it again.
				startBtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_guide_start) {
			enterHome();
		}
	}

	/** Ends the guide: later starts go straight home, and this first home shows the login guide. */
	private void enterHome() {
		SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes before returning, so the flag is stored before MainActivity starts.
		editor.commit();
		UrlConfig.isShowGuide = true;
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the guide, so back from the home page does not return to it.
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = (TextView) LayoutInflater.from(SplashActivity.this)
					.inflate(R.layout.item_guide_page, container, false);
			page.setText(pages[position]);
			page.setBackgroundColor(getResources().getColor(PAGE_COLORS[position % PAGE_COLORS.length]));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
