/*
 * A custom bar that inflates its layout into itself. Through setData it sets a fixed left width at
 * once, grows a background section from zero to a target width, and shows a percentage label.
 */
package com.core.carp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.carp.R;

public class MySeekBar extends LinearLayout{
	
	private RelativeLayout rl_left_w,rl_bg;
	private TextView tv_fraction;
	private int bgWidth;
	
	public MySeekBar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.myseekbar, this);
		rl_left_w=(RelativeLayout)view.findViewById(R.id.rl_left_w);
		rl_bg=(RelativeLayout)view.findViewById(R.id.rl_bg);
		tv_fraction=(TextView)view.findViewById(R.id.tv_fraction);
	}

	/**
	 * A fraction of exactly "0.00" hides the background section. Growth is 3 px per 10 ms tick up
	 * to 3/5 of bg, 2 px up to 4/5, then 1 px. For bg = 100 the width goes 0, 3 … 63, 65 … 81, 82
	 * … 100, and it stops when the next step reaches 101.
	 */
	public void setData(final int left_w,final int bg,String fraction){
		bgWidth = 0;
		//当分数是0的时候，底色应该隐藏
		if (fraction.equals("0.00")) {
			rl_bg.setVisibility(View.GONE);
		}else {
			rl_bg.setVisibility(View.VISIBLE);
		}
		tv_fraction.setText(fraction+"%");
		rl_bg.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (bgWidth>bg*4/5) {
					bgWidth++;
				}else if(bgWidth>bg*3/5){
					bgWidth=bgWidth+2;
				}else {
					bgWidth=bgWidth+3;
				}
				if (bgWidth<=bg) {
					ViewGroup.LayoutParams paramsbg = rl_bg.getLayoutParams();
					paramsbg.width = bgWidth;
					rl_bg.setLayoutParams(paramsbg);
					rl_bg.postDelayed(this, 10);
				}
			}
		},0);
		
		ViewGroup.LayoutParams params = rl_left_w.getLayoutParams();
		params.width = left_w;
		rl_left_w.setLayoutParams(params);
	}
	
}
